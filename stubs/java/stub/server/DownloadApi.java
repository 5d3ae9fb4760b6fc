/* Stand-in back end (see StubServer): the download endpoints. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class DownloadApi {

    static void register(StubServer server) {
        JsonObject seed = server.seed("download");
        JsonObject courses = seed.getAsJsonObject("courses");
        JsonObject files = seed.getAsJsonObject("files");
        // a course's items, each with the address of its file on this server
        server.route("els/download/scoList", request -> {
            String courseId = request.param("courseId", "");
            if (!courses.has(courseId)) {
                throw new StubServer.ApiError(404, 404, "课程不存在");
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : courses.getAsJsonArray(courseId)) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.addProperty("courseId", courseId);
                item.addProperty("videoUrl", server.baseUrl() + "download/file?scoId=" + item.get("scoId").getAsString());
                items.add(item);
            }
            return items;
        });
        server.route("download/file", request -> {
            String scoId = request.param("scoId", "");
            if (!files.has(scoId)) {
                throw new StubServer.ApiError(404, 404, "文件不存在");
            }
            return files.get(scoId).getAsString().getBytes(StandardCharsets.UTF_8);
        });
    }
}
