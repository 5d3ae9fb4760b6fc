/*
 * Stand-in back end (see StubServer): the paper endpoints. Pre-tests, exams and evaluations per
 * course come from stubs/data/paper.json; a submit is scored from the right answers and kept per
 * user, so that the papers then come back answered.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PaperApi {

    private final JsonObject courses;
    private final CourseApi courseApi;
    /** The answered papers: "kind/userId/courseId" to {answers, score, passed, usedMakeups, rating}. */
    private final Map<String, JsonObject> records = new HashMap<>();

    private PaperApi(JsonObject seed, CourseApi courseApi) {
        courses = seed.getAsJsonObject("courses");
        this.courseApi = courseApi;
    }

    static void register(StubServer server, CourseApi courseApi) {
        PaperApi api = new PaperApi(server.seed("paper"), courseApi);
        server.route("els/paper/pretest/submit", r -> api.submitPretest(r));
        server.route("els/paper/pretest", r -> api.paper(r, "pretest", false));
        server.route("els/paper/exam/submit", r -> api.submitExam(r));
        server.route("els/paper/exam", r -> api.paper(r, "exam", "examine_answer".equals(r.param("type"))));
        server.route("els/paper/evaluate/submit", r -> api.submitEvaluate(r));
        server.route("els/paper/evaluate", r -> api.paper(r, "evaluate", false));
    }

    private JsonObject seedPaper(StubServer.Request r, String kind) throws StubServer.ApiError {
        if (r.param("userId", "").isEmpty()) {
            throw new StubServer.ApiError(401, 4010, "请先登录");
        }
        JsonObject course = courses.getAsJsonObject(r.param("courseId", ""));
        if (course == null || !course.has(kind)) {
            throw new StubServer.ApiError(404, 4040, "该课程没有此试卷");
        }
        return course.getAsJsonObject(kind);
    }

    private static String key(StubServer.Request r, String kind) {
        return kind + "/" + r.param("userId") + "/" + r.param("courseId");
    }

    /** The paper for the user: with his answers, score and make-up state once answered. */
    private JsonObject paper(StubServer.Request r, String kind, boolean answeredOnly) throws StubServer.ApiError {
        JsonObject seed = seedPaper(r, kind);
        JsonObject record = records.get(key(r, kind));
        if (answeredOnly && record == null) {
            throw new StubServer.ApiError(404, 4041, "还没有考试记录");
        }
        JsonObject paper = seed.deepCopy();
        paper.remove("passScore");
        paper.remove("makeupTimes");
        if (!answeredOnly) {
            paper.remove("makeupPercent");
        }
        paper.addProperty("examUserId", r.param("userId"));
        paper.addProperty("hasAnswers", record != null);
        if (record != null) {
            Map<String, Set<String>> chosen = chosen(record.getAsJsonArray("answers"));
            for (JsonElement q : paper.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                Set<String> answers = chosen.getOrDefault(question.get("questionId").getAsString(), new HashSet<>());
                for (JsonElement item : question.getAsJsonArray("questionItems")) {
                    item.getAsJsonObject().addProperty("selected", answers.contains(item.getAsJsonObject().get("itemId").getAsString()));
                }
                if ("QUESTION_ANSWER".equals(question.get("itemType").getAsString()) && !answers.isEmpty()) {
                    question.addProperty("userAnswer", answers.iterator().next());
                }
            }
            for (String name : new String[]{"score", "passed", "pretestComment"}) {
                if (record.has(name)) {
                    paper.add(name, record.get(name));
                }
            }
            if (record.has("rating")) {
                paper.add("score", record.get("rating"));
            }
        }
        if (seed.has("makeupTimes")) {
            int used = record == null ? 0 : record.get("usedMakeups").getAsInt();
            paper.addProperty("leftMakeupCount", seed.get("makeupTimes").getAsInt() - used);
            paper.addProperty("makeupCount", used + 1);
        }
        return paper;
    }

    /** The answers of a submit by question: the chosen item ids, or the text of a subjective one. */
    private static Map<String, Set<String>> chosen(JsonArray answers) {
        Map<String, Set<String>> chosen = new HashMap<>();
        for (JsonElement a : answers) {
            JsonObject answer = a.getAsJsonObject();
            if (answer.has("answer") && answer.has("questionId")) {
                chosen.computeIfAbsent(answer.get("questionId").getAsString(), k -> new HashSet<>()).add(answer.get("answer").getAsString());
            }
        }
        return chosen;
    }

    /** The sum of the scores of the objective questions whose chosen items are exactly the right ones. */
    static double score(JsonObject paper, Map<String, Set<String>> chosen) {
        double score = 0;
        for (JsonElement q : paper.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            Set<String> right = new HashSet<>();
            for (JsonElement item : question.getAsJsonArray("questionItems")) {
                if (item.getAsJsonObject().has("rightAnswer") && item.getAsJsonObject().get("rightAnswer").getAsBoolean()) {
                    right.add(item.getAsJsonObject().get("itemId").getAsString());
                }
            }
            if (!right.isEmpty() && right.equals(chosen.get(question.get("questionId").getAsString()))) {
                score += question.get("score").getAsDouble();
            }
        }
        return score;
    }

    private static JsonArray answers(StubServer.Request r) throws StubServer.ApiError {
        try {
            return JsonParser.parseString(r.param("answers", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(4000, "答案格式错误");
        }
    }

    private Object submitPretest(StubServer.Request r) throws StubServer.ApiError {
        JsonObject seed = seedPaper(r, "pretest");
        if (records.containsKey(key(r, "pretest"))) {
            throw new StubServer.ApiError(409, 4090, "已参加过课前测试");
        }
        JsonArray answers = answers(r);
        double score = score(seed, chosen(answers));
        JsonObject record = new JsonObject();
        record.add("answers", answers);
        record.addProperty("score", score);
        record.addProperty("pretestComment", seed.get(score >= seed.get("passScore").getAsDouble() ? "goodComment" : "poorComment").getAsString());
        records.put(key(r, "pretest"), record);
        courseApi.completeStep(r.param("userId"), r.param("courseId"), "COURSE_PRETEST");
        JsonObject result = new JsonObject();
        result.addProperty("submitSuccess", true);
        result.add("score", record.get("score"));
        result.add("pretestComment", record.get("pretestComment"));
        return result;
    }

    /** A first submit, or a make-up after a fail while make-ups are left (each uses one). */
    private Object submitExam(StubServer.Request r) throws StubServer.ApiError {
        JsonObject seed = seedPaper(r, "exam");
        JsonObject record = records.get(key(r, "exam"));
        int used = 0;
        if (record != null) {
            if (record.get("passed").getAsBoolean()) {
                throw new StubServer.ApiError(409, 4091, "已通过考试");
            }
            used = record.get("usedMakeups").getAsInt() + 1;
            if (used > seed.get("makeupTimes").getAsInt()) {
                throw new StubServer.ApiError(409, 4092, "没有补考机会了");
            }
        }
        JsonArray answers = answers(r);
        double score = score(seed, chosen(answers));
        boolean passed = score >= seed.get("passScore").getAsDouble();
        record = new JsonObject();
        record.add("answers", answers);
        record.addProperty("score", score);
        record.addProperty("passed", passed);
        record.addProperty("usedMakeups", used);
        records.put(key(r, "exam"), record);
        if (passed) {
            courseApi.completeStep(r.param("userId"), r.param("courseId"), "COURSE_EXAM");
        }
        JsonObject result = new JsonObject();
        result.addProperty("submitSuccess", true);
        result.addProperty("score", score);
        result.addProperty("passed", passed);
        result.addProperty("transAmount", passed ? seed.get("transAmount").getAsDouble() : 0);
        result.addProperty("coinAmount", passed ? seed.get("coinAmount").getAsDouble() : 0);
        return result;
    }

    private Object submitEvaluate(StubServer.Request r) throws StubServer.ApiError {
        JsonObject seed = seedPaper(r, "evaluate");
        if (records.containsKey(key(r, "evaluate"))) {
            throw new StubServer.ApiError(409, 4093, "已评估过该课程");
        }
        float rating = Float.parseFloat(r.param("score", "0"));
        if (rating <= 0) {
            throw new StubServer.ApiError(4001, "请为课程评分");
        }
        JsonObject record = new JsonObject();
        record.add("answers", answers(r));
        record.addProperty("rating", rating);
        records.put(key(r, "evaluate"), record);
        courseApi.completeStep(r.param("userId"), r.param("courseId"), "COURSE_EVALUATE");
        JsonObject result = new JsonObject();
        result.addProperty("submitSuccess", true);
        result.add("transAmount", seed.get("transAmount"));
        result.add("coinAmount", seed.get("coinAmount"));
        return result;
    }
}
