/*
 * Stand-in back end (see StubServer): the course endpoints. Per user it keeps the selected and
 * collected courses, the steps' statuses, the completed scos and the scos' last positions, which the
 * study records that the app sends and the papers' results update; comments and replies are kept per course.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class CourseApi {

    private static final String[] STEPS = { "COURSE_PRETEST", "COURSE_COURSE_STUDY", "COURSE_EVALUATE", "COURSE_EXAM" };

    /** one user's state */
    private static class UserState {
        final Set<String> selected = new HashSet<>();
        final Set<String> collected = new HashSet<>();
        final Set<String> completedScos = new HashSet<>();
        final Set<String> completedCourses = new HashSet<>();
        final Map<String, Integer> positions = new HashMap<>();
        final Map<String, JsonObject> steps = new HashMap<>();
    }

    private final StubServer server;
    private final JsonObject seed;
    private final Map<String, UserState> users = new HashMap<>();
    private int nextCommentId = 100;

    private CourseApi(StubServer server) {
        this.server = server;
        this.seed = server.seed("course");
    }

    static CourseApi register(StubServer server) {
        CourseApi api = new CourseApi(server);
        server.route("els/course/info", request -> api.info(api.course(request), request.param("userId", "")));
        server.route("els/course/select", request -> api.select(request));
        server.route("els/course/collect", request -> api.collect(request));
        server.route("els/course/chapter", request -> api.chapter(request));
        server.route("els/course/playData", request -> api.playData(request));
        server.route("els/course/comments", request -> api.comments(api.course(request).get("id").getAsString()));
        server.route("els/course/comment", request -> api.comment(request));
        server.route("els/course/comment/delete", request -> api.deleteComment(request));
        server.route("els/course/studyRecord", request -> api.studyRecord(request));
        server.route("els/course/page", request -> api.seed.getAsJsonObject("pages").get(request.param("id", ""))
                .getAsString().getBytes(StandardCharsets.UTF_8));
        return api;
    }

    private synchronized UserState user(String userId) {
        UserState state = users.get(userId);
        if (state == null) {
            state = new UserState();
            JsonObject selected = seed.getAsJsonObject("selected");
            if (selected.has(userId)) {
                for (JsonElement courseId : selected.getAsJsonArray(userId)) {
                    state.selected.add(courseId.getAsString());
                }
            }
            users.put(userId, state);
        }
        return state;
    }

    private JsonObject course(StubServer.Request request) throws StubServer.ApiError {
        JsonObject courses = seed.getAsJsonObject("courses");
        String courseId = request.param("courseId", "");
        if (!courses.has(courseId)) {
            throw new StubServer.ApiError(404, 404, "课程不存在");
        }
        return courses.getAsJsonObject(courseId);
    }

    private String absolute(String path) {
        return path == null || path.isEmpty() ? path : server.baseUrl() + path;
    }

    private synchronized JsonObject info(JsonObject course, String userId) {
        JsonObject info = course.deepCopy();
        info.addProperty("courseStatus", user(userId).selected.contains(course.get("id").getAsString()) ? "SELECTED" : "UNCHECKED");
        for (String name : new String[] { "courseUrl", "videoUrl", "coverImgUrl" }) {
            if (info.has(name)) {
                info.addProperty(name, absolute(info.get(name).getAsString()));
            }
        }
        return info;
    }

    /** SELECT makes the course selected; REMOVE makes it UNCHECKED and drops the user's progress in it */
    private synchronized JsonObject select(StubServer.Request request) throws StubServer.ApiError {
        JsonObject course = course(request);
        String courseId = course.get("id").getAsString();
        UserState state = user(request.param("userId", ""));
        if ("REMOVE".equals(request.param("type"))) {
            state.selected.remove(courseId);
            state.steps.remove(courseId);
            state.completedCourses.remove(courseId);
            for (Map.Entry<String, JsonElement> sco : seed.getAsJsonObject("scos").entrySet()) {
                if (sco.getValue().getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                    state.completedScos.remove(sco.getKey());
                    state.positions.remove(sco.getKey());
                }
            }
        } else if (state.selected.add(courseId)) {
            course.addProperty("selectCount", course.get("selectCount").getAsInt() + 1);
        }
        return info(course, request.param("userId", ""));
    }

    private synchronized Boolean collect(StubServer.Request request) throws StubServer.ApiError {
        String courseId = course(request).get("id").getAsString();
        Set<String> collected = user(request.param("userId", "")).collected;
        if ("COLLECT".equals(request.param("type"))) {
            collected.add(courseId);
        } else {
            collected.remove(courseId);
        }
        return collected.contains(courseId);
    }

    private JsonObject steps(UserState state, String courseId) {
        JsonObject steps = state.steps.get(courseId);
        if (steps == null) {
            steps = seed.getAsJsonObject("steps").getAsJsonObject(courseId).deepCopy();
            state.steps.put(courseId, steps);
        }
        return steps;
    }

    /** a paper's result: a submitted pre-test or evaluation, or a passed exam, completes its step */
    synchronized void completeStep(String userId, String courseId, String step) {
        JsonObject steps = steps(user(userId), courseId);
        if (steps.has(step)) {
            steps.addProperty(step, "COMPLETE");
        }
    }

    private synchronized JsonObject chapter(StubServer.Request request) throws StubServer.ApiError {
        String courseId = course(request).get("id").getAsString();
        UserState state = user(request.param("userId", ""));
        JsonObject steps = steps(state, courseId);
        JsonArray stepList = new JsonArray();
        for (String step : STEPS) {
            if (steps.has(step)) {
                JsonObject item = new JsonObject();
                item.addProperty("appType", step);
                item.addProperty("finishStatus", steps.get(step).getAsString());
                stepList.add(item);
            }
        }
        JsonArray items = seed.getAsJsonObject("chapters").getAsJsonArray(courseId).deepCopy();
        for (JsonElement item : items) {
            markFinished(item.getAsJsonObject(), state);
        }
        JsonObject chapter = new JsonObject();
        chapter.add("step", stepList);
        chapter.add("items", items);
        chapter.addProperty("hasCollection", state.collected.contains(courseId));
        return chapter;
    }

    /** a leaf is COMPLETED when its sco (or, for a course studied as a whole, the course) is; a chapter when all its children are */
    private boolean markFinished(JsonObject item, UserState state) {
        boolean finished;
        if (item.has("children")) {
            finished = true;
            for (JsonElement child : item.getAsJsonArray("children")) {
                finished &= markFinished(child.getAsJsonObject(), state);
            }
        } else {
            String id = item.get("resourceId").getAsString();
            finished = state.completedScos.contains(id) || state.completedCourses.contains(id);
        }
        if (finished) {
            item.addProperty("finishStatus", "COMPLETED");
        }
        return finished;
    }

    private synchronized JsonObject playData(StubServer.Request request) throws StubServer.ApiError {
        JsonObject course = course(request);
        String userId = request.param("userId", "");
        JsonObject result = new JsonObject();
        JsonObject info = info(course, userId);
        result.add("elsCourseInfo", info);
        JsonObject verification = new JsonObject();
        verification.addProperty("canStudy", "SELECTED".equals(info.get("courseStatus").getAsString()));
        result.add("elsCourseVerification", verification);
        JsonObject scos = seed.getAsJsonObject("scos");
        String scoId = request.param("scoId", "");
        if (scos.has(scoId) && scos.getAsJsonObject(scoId).get("courseId").equals(course.get("id"))) {
            JsonObject sco = scos.getAsJsonObject(scoId).deepCopy();
            for (String name : new String[] { "videoUrl", "lectureUrl", "scoUrl" }) {
                if (sco.has(name)) {
                    sco.addProperty(name, absolute(sco.get(name).getAsString()));
                }
            }
            result.add("elsScoInfo", sco);
            JsonObject record = new JsonObject();
            record.addProperty("scoId", scoId);
            record.addProperty("courseId", course.get("id").getAsString());
            record.addProperty("currentPosition", user(userId).positions.getOrDefault(scoId, 0));
            record.addProperty("studyComplete", user(userId).completedScos.contains(scoId));
            result.add("elsScoStudyRecord", record);
        }
        return result;
    }

    private synchronized JsonArray comments(String courseId) {
        JsonObject comments = seed.getAsJsonObject("comments");
        if (!comments.has(courseId)) {
            comments.add(courseId, new JsonArray());
        }
        return comments.getAsJsonArray(courseId);
    }

    /** a comment (content not empty, at most 140 characters) goes on top; with commentId a reply goes under that comment */
    private synchronized JsonObject comment(StubServer.Request request) throws StubServer.ApiError {
        String content = request.param("content", "").trim();
        if (content.isEmpty() || content.length() > 140) {
            throw new StubServer.ApiError(1001, "评论内容应为1到140个字");
        }
        String userId = request.param("userId", "");
        JsonArray comments = comments(course(request).get("id").getAsString());
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "M" + nextCommentId++);
        comment.addProperty("content", content);
        comment.addProperty("creatorId", userId);
        JsonObject names = seed.getAsJsonObject("users");
        comment.addProperty("creatorName", names.has(userId) ? names.get(userId).getAsString() : userId);
        comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        String parentId = request.param("commentId");
        if (parentId == null) {
            comments.asList().add(0, comment);
            return comment;
        }
        for (JsonElement element : comments) {
            JsonObject parent = element.getAsJsonObject();
            if (parent.get("id").getAsString().equals(parentId)) {
                if (!parent.has("discussList")) {
                    parent.add("discussList", new JsonArray());
                }
                parent.getAsJsonArray("discussList").add(comment);
                return comment;
            }
        }
        throw new StubServer.ApiError(404, 404, "评论不存在");
    }

    /** only one's own comment or reply can be deleted */
    private synchronized Boolean deleteComment(StubServer.Request request) throws StubServer.ApiError {
        String commentId = request.param("commentId", "");
        JsonArray comments = comments(course(request).get("id").getAsString());
        JsonArray[] lists = new JsonArray[comments.size() + 1];
        lists[0] = comments;
        for (int i = 0; i < comments.size(); i++) {
            JsonObject comment = comments.get(i).getAsJsonObject();
            lists[i + 1] = comment.has("discussList") ? comment.getAsJsonArray("discussList") : new JsonArray();
        }
        for (JsonArray list : lists) {
            for (int i = 0; i < list.size(); i++) {
                JsonObject comment = list.get(i).getAsJsonObject();
                if (comment.get("id").getAsString().equals(commentId)) {
                    if (!comment.get("creatorId").getAsString().equals(request.param("userId"))) {
                        throw new StubServer.ApiError(403, 403, "只能删除自己的评论");
                    }
                    list.remove(i);
                    return true;
                }
            }
        }
        throw new StubServer.ApiError(404, 404, "评论不存在");
    }

    /**
     * The app's study records: completed scos are kept; a rate of 100 completes the study step, opens
     * the evaluation and exam, and, on a course scored by study, grants its credit, points and coins once.
     */
    private synchronized JsonObject studyRecord(StubServer.Request request) throws StubServer.ApiError {
        JsonObject course = course(request);
        String courseId = course.get("id").getAsString();
        UserState state = user(request.param("userId", ""));
        for (JsonElement element : JsonParser.parseString(request.param("scoRecords", "[]")).getAsJsonArray()) {
            JsonObject record = element.getAsJsonObject();
            if (record.has("studyComplete") && record.get("studyComplete").getAsBoolean()) {
                state.completedScos.add(record.get("scoId").getAsString());
            }
            if (record.has("currentPosition")) {
                state.positions.put(record.get("scoId").getAsString(), record.get("currentPosition").getAsInt());
            }
        }
        double rate = Double.parseDouble(request.param("studyRate", "0"));
        JsonObject steps = steps(state, courseId);
        JsonObject grant = new JsonObject();
        grant.addProperty("score", 0);
        grant.addProperty("transAmount", 0);
        grant.addProperty("coinAmount", 0);
        if (rate >= 100 && state.completedCourses.add(courseId)) {
            steps.addProperty("COURSE_COURSE_STUDY", "COMPLETE");
            for (String step : new String[] { "COURSE_EVALUATE", "COURSE_EXAM" }) {
                if (steps.has(step) && "NOT_START".equals(steps.get(step).getAsString())) {
                    steps.addProperty(step, "DOING");
                }
            }
            if ("COURSE_COURSE_STUDY".equals(course.get("stepToGetScore").getAsString())) {
                for (String name : new String[] { "score", "transAmount", "coinAmount" }) {
                    grant.add(name, course.get(name));
                }
            }
        } else if (rate > 0 && "NOT_START".equals(steps.get("COURSE_COURSE_STUDY").getAsString())) {
            steps.addProperty("COURSE_COURSE_STUDY", "DOING");
        }
        return grant;
    }
}
