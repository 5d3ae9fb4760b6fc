/*
 * Stand-in back end (see StubServer): the login endpoints. Wrong passwords are counted per login
 * session (accessLoginId); from the second failure on, the answer carries a verify code, Base64
 * encoded as the app expects, and the next try of that session must send it.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class LoginApi {

    private final StubServer server;
    private final JsonObject seed;
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Random random = new Random();

    private LoginApi(StubServer server) {
        this.server = server;
        this.seed = server.seed("login");
    }

    static void register(StubServer s) {
        LoginApi api = new LoginApi(s);
        s.route("login/login", api::login);
        s.route("login/ssoLogin", api::ssoLogin);
        s.route("login/wxLogin", api::wxLogin);
        s.route("login/fastLogin", r -> {
            JsonObject answer = new JsonObject();
            JsonObject user = api.checkPassword(r);
            answer.addProperty("loginCheckType", user.has("loginCheckType") ? user.get("loginCheckType").getAsInt() : 0);
            return answer;
        });
        s.route("login/validateCode", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("validateCode", api.newVerifyCode(r.param("accessLoginId", "")));
            return answer;
        });
        s.route("login/necessaryData", api::necessaryData);
        s.route("login/adImage", r -> {
            try {
                return Files.readAllBytes(Paths.get("stubs/data", "login_ad.png"));
            } catch (IOException e) {
                throw new StubServer.ApiError(404, 404, "no ad image");
            }
        });
        s.route("login/adContent", r -> page("安全生产月", "活动详情"));
        s.route("login/agreement", r -> page(r.param("appName", "") + "服务协议", "使用本应用即同意本协议。"));
        s.route("login/privacyPolicy", r -> page(r.param("appName", "") + "隐私政策", "我们只收集登录与学习所需的信息。"));
    }

    private synchronized Object login(StubServer.Request r) throws StubServer.ApiError {
        JsonObject user;
        if ("phone_code".equals(r.param("type"))) {
            String phone = r.param("phone", "");
            user = find("phone", phone);
            JsonElement code = seed.getAsJsonObject("phoneCodes").get(phone);
            if (user == null || code == null || !code.getAsString().equals(r.param("phoneValidateCode"))) {
                throw new StubServer.ApiError(10004, "手机验证码错误");
            }
        } else {
            user = checkPassword(r);
        }
        if (user.has("changePassword")) {
            throw new StubServer.ApiError(20001, "请修改初始密码");
        }
        if (user.has("doubleVerifyPhone")) {
            throw new StubServer.ApiError(2011, encode(user.get("doubleVerifyPhone").getAsString()));
        }
        return answer(user);
    }

    /** The user of corpCode and loginName if the password (and a pending verify code) match. */
    private synchronized JsonObject checkPassword(StubServer.Request r) throws StubServer.ApiError {
        String session = r.param("accessLoginId", "");
        String expected = verifyCodes.get(session);
        if (expected != null && !expected.equals(r.param("verifyCode"))) {
            throw withVerifyCode(new StubServer.ApiError(10002, "验证码错误"), session);
        }
        JsonObject user = find("loginName", r.param("loginName", ""));
        if (user == null || !user.get("corpCode").getAsString().equals(r.param("corpCode"))
                || !user.get("password").getAsString().equals(r.param("password"))) {
            StubServer.ApiError error = new StubServer.ApiError(10001, "用户名或密码错误");
            throw failures.merge(session, 1, Integer::sum) >= 2 ? withVerifyCode(error, session) : error;
        }
        failures.remove(session);
        verifyCodes.remove(session);
        return user;
    }

    private Object ssoLogin(StubServer.Request r) throws StubServer.ApiError {
        JsonObject user = find("loginName", r.param("loginName", ""));
        if (user == null || !user.has("ssoSign") || !user.get("ssoSign").getAsString().equals(r.param("sign"))) {
            throw new StubServer.ApiError(10005, "单点登录验证失败");
        }
        return answer(user);
    }

    /** Bound: that user; bound to another user than the one named: 20002; not bound: 20003. */
    private Object wxLogin(StubServer.Request r) throws StubServer.ApiError {
        JsonObject user = find("wxUnionId", r.param("unionId", ""));
        if (user == null) {
            throw new StubServer.ApiError(20003, "该微信未绑定账号");
        }
        String loginName = r.param("loginName", "");
        if (!loginName.isEmpty() && !loginName.equals(user.get("loginName").getAsString())) {
            throw new StubServer.ApiError(20002, "该微信已绑定其他账号");
        }
        return answer(user);
    }

    private Object necessaryData(StubServer.Request r) {
        JsonObject user = find("userId", r.param("userId", ""));
        JsonObject ad = user == null ? null : user.getAsJsonObject("ad");
        JsonObject answer = new JsonObject();
        answer.addProperty("adImageUrl", ad == null ? "" : server.baseUrl() + ad.get("image").getAsString());
        answer.addProperty("adContentUrl", ad == null ? "" : server.baseUrl() + ad.get("contentUrl").getAsString());
        answer.addProperty("adContentTitle", ad == null ? "" : ad.get("title").getAsString());
        return answer;
    }

    private synchronized String newVerifyCode(String session) {
        String code;
        do {
            code = String.valueOf(1000 + random.nextInt(9000));
        } while (code.equals(verifyCodes.get(session)));
        verifyCodes.put(session, code);
        return code;
    }

    private StubServer.ApiError withVerifyCode(StubServer.ApiError error, String session) {
        return error.with("verifyCode", encode(newVerifyCode(session)));
    }

    private JsonObject find(String field, String value) {
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has(field) && user.get(field).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject answer(JsonObject user) {
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"userId", "userName", "loginName", "corpCode"}) {
            answer.add(field, user.get(field));
        }
        answer.addProperty("override", user.has("override"));
        return answer;
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] page(String title, String body) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
