/*
 * Stand-in for the app's back end (README, "Stand-ins"): a small HTTP server on loopback that
 * serves the endpoints the app's Retrofit interfaces declare. Each area registers its routes
 * (LoginApi, CourseApi, PaperApi, which moves the courses' steps on, DownloadApi); its seed data
 * comes from stubs/data/<area>.json and is kept in memory. A success is status 200 with the bare JSON; an error is a 4xx status with
 * {"code": .., "message": .., ...}.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final File dataDir;

    /** What a route answers: an object turned into JSON, or raw bytes. */
    public interface Route {
        Object handle(Request request) throws ApiError;
    }

    public static class Request {
        public final Map<String, String> params = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }
    }

    /** An error answer: the code and message the app reads, with extra fields where needed. */
    public static class ApiError extends Exception {
        public final int status;
        public final JsonObject body = new JsonObject();

        public ApiError(int code, String message) {
            this(400, code, message);
        }

        public ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            body.addProperty("code", code);
            body.addProperty("message", message);
        }

        public ApiError with(String name, String value) {
            body.addProperty(name, value);
            return this;
        }
    }

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LoginApi.register(this);
        PaperApi.register(this, CourseApi.register(this));
        DownloadApi.register(this);
        http.start();
    }

    /** Starts on the given port (0: a free one) with the seed data of stubs/data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File("stubs/data"));
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The seed data of one area, read fresh, so that each server starts from the same state. */
    public JsonObject seed(String area) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, area + ".json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("no seed data for " + area, e);
        }
    }

    public void route(String path, Route route) {
        http.createContext("/" + path, exchange -> answer(exchange, route));
    }

    private void answer(HttpExchange exchange, Route route) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Request request = new Request();
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), request.params);
            }
            Object result = route.handle(request);
            if (result instanceof byte[]) {
                out = (byte[]) result;
                // a range request ("bytes=a-b" or "bytes=a-") answers those bytes with 206, as a file server does
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null && range.matches("bytes=\\d+-\\d*")) {
                    String[] bounds = range.substring(6).split("-", -1);
                    int length = out.length;
                    int from = Integer.parseInt(bounds[0]);
                    int to = bounds[1].isEmpty() ? length - 1 : Math.min(Integer.parseInt(bounds[1]), length - 1);
                    if (from > to) {
                        throw new ApiError(416, 416, "请求的范围无效");
                    }
                    status = 206;
                    out = Arrays.copyOfRange(out, from, to + 1);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
                }
                type = "application/octet-stream";
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = GSON.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = ("{\"code\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** README: runs the server on its own, on the port of the app's server_base_url (8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
