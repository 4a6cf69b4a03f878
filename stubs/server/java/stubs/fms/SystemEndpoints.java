// Stand-in for the face-management server's system service (remoteSystemService): login, password change,
// face login and its activation, saved acquisitions, and the update check (app.action).
package stubs.fms;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static stubs.fms.FmsServer.REST;
import static stubs.fms.FmsServer.fail;
import static stubs.fms.FmsServer.ok;
import static stubs.fms.FmsServer.sha256;
import static stubs.fms.FmsServer.urlDecoded;

class SystemEndpoints {

    static final int WRONG_PASSWORD = 50002;
    static final int LOCKED = 50003;
    static final int ACCOUNT_EXPIRED = 50004;
    static final int PASSWORD_EXPIRED = 50007;
    static final int FIRST_LOGIN = 50011;
    static final int FACE_NOT_MATCHED = 50012;
    /** Likeness a face login needs against the user's seed picture. */
    static final double FACE_THRESHOLD = 0.8;

    static void register(FmsServer server) {
        String sys = REST + "remoteSystemService/";
        server.on(sys + "login", r -> login(server, r.str("name"), r.str("password")));
        server.on(sys + "modifyPwd", r -> modifyPwd(server, r.json()));
        server.on(sys + "faceLogin", r -> faceLogin(server, r.json()));
        server.on(sys + "faceLoginActivate", r -> faceLoginActivate(server, r.json()));
        server.on(sys + "saveMobileAcquisition", r -> saveAcquisition(server, r.json()));
        server.on("/app.action", r -> version(server));
    }

    /** The offered version; a download path of the seed becomes a URL on this server. */
    static Object version(FmsServer server) {
        Map<String, Object> version = new LinkedHashMap<>(server.seed.version);
        Object url = version.get("downloadUrl");
        if (url instanceof String && ((String) url).startsWith("/")) {
            version.put("downloadUrl", "http://" + server.getAddress() + url);
        }
        return ok("data", version);
    }

    private static Object check(FmsServer server, Map<String, String> user, String passwordHash) {
        if (user == null || !passwordHash(user).equals(passwordHash)) {
            return fail(WRONG_PASSWORD, "用户名或密码错误");
        }
        switch (String.valueOf(user.get("status"))) {
            case "locked":
                return fail(LOCKED, "用户已被锁定");
            case "expired":
                return fail(ACCOUNT_EXPIRED, "账号已过期");
            case "pwdExpired":
                return fail(PASSWORD_EXPIRED, "密码已过期，请修改密码");
            case "firstLogin":
                return fail(FIRST_LOGIN, "首次登录，请修改密码");
            default:
                return null;
        }
    }

    static Object login(FmsServer server, String name, String passwordHash) {
        Map<String, String> user = server.seed.user(name);
        Object refused = check(server, user, passwordHash);
        return refused != null ? refused : ok("data", loginReply(server, user));
    }

    static Map<String, Object> loginReply(FmsServer server, Map<String, String> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokenIssued(token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.get("id"));
        data.put("name", user.get("name"));
        data.put("realName", user.get("realName"));
        data.put("permissions", user.get("permissions"));
        data.put("token", token);
        data.put("mssIP", "127.0.0.1");
        data.put("mssPort", String.valueOf(server.getMssPort()));
        data.put("storageIP", "127.0.0.1");
        data.put("storagePort", String.valueOf(server.getPort()));
        data.put("updateIp", "127.0.0.1");
        data.put("updatePort", String.valueOf(server.getPort()));
        data.put("imgUrl", user.get("face") == null ? "" : FmsServer.PICTURES + user.get("face"));
        data.put("activeStatus", user.get("activeStatus") == null ? "0" : user.get("activeStatus"));
        data.put("userStatus", "1");
        data.put("pwdStrength", "2");
        data.put("cardId", user.get("cardId"));
        data.put("phone", user.get("phone"));
        return data;
    }

    private static String passwordHash(Map<String, String> user) {
        return user.containsKey("passwordHash") ? user.get("passwordHash") : sha256(user.get("password"));
    }

    private static void setPassword(Map<String, String> user, String hash) {
        user.put("passwordHash", hash);
        if (!"locked".equals(user.get("status")) && !"expired".equals(user.get("status"))) {
            user.put("status", "normal");
        }
    }

    static Object modifyPwd(FmsServer server, JsonObject req) {
        Map<String, String> user = server.seed.user(req.get("name").getAsString());
        if (user == null || !passwordHash(user).equals(req.get("encryptedOldPwd").getAsString())) {
            return fail(WRONG_PASSWORD, "原密码错误");
        }
        setPassword(user, req.get("encryptedNewPwd").getAsString());
        return ok("data", new LinkedHashMap<>());
    }

    /** Checks the name and password, then the face against the user's seed picture. */
    static Object faceLogin(FmsServer server, JsonObject req) throws Exception {
        Map<String, String> user = server.seed.user(req.get("name").getAsString());
        Object refused = check(server, user, req.get("password").getAsString());
        if (refused != null && !isPasswordChangeDue(refused)) {
            return refused;
        }
        byte[] face = Base64.getMimeDecoder().decode(req.get("imgStr").getAsString());
        byte[] seedFace = user.get("face") == null ? null : server.picture(user.get("face"));
        if (seedFace == null || Likeness.of(face, seedFace) < FACE_THRESHOLD) {
            return fail(FACE_NOT_MATCHED, "人脸比对不通过");
        }
        return refused != null ? refused : ok("data", loginReply(server, user));
    }

    private static boolean isPasswordChangeDue(Object reply) {
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) ((Map<String, Object>) reply).get("result");
        int ret = (Integer) result.get("ret");
        return ret == PASSWORD_EXPIRED || ret == FIRST_LOGIN;
    }

    /** Sets the new password and marks face login active. */
    static Object faceLoginActivate(FmsServer server, JsonObject req) {
        Map<String, String> user = server.seed.user(req.get("name").getAsString());
        if (user == null || !passwordHash(user).equals(req.get("oldPwd").getAsString())) {
            return fail(WRONG_PASSWORD, "原密码错误");
        }
        setPassword(user, req.get("newPwd").getAsString());
        user.put("activeStatus", req.has("activeStatus") ? req.get("activeStatus").getAsString() : "1");
        return ok("data", new LinkedHashMap<>());
    }

    /** Stores what was collected; the fields the app URL-encodes are kept decoded. */
    static Object saveAcquisition(FmsServer server, JsonObject req) {
        for (String field : new String[]{"name", "licensePlate", "remark", "disposalMethod"}) {
            if (req.has(field) && !req.get(field).isJsonNull()) {
                req.addProperty(field, urlDecoded(req.get(field).getAsString()));
            }
        }
        server.acquisitions.add(req);
        return ok("data", "");
    }
}
