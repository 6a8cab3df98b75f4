// Stand-in for the app's servers: accounts (visitor ids, SMS/WeChat/one-click sign-in, cancel), privileges, push alias.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * /taiji_user/** (also under /taiji_user/open/**), /trade/privilege/info, /cocoon/alias/gen and
 * /message/advice/addGidBaseInfo. Sign-in is a plain stand-in: a phone login needs the code sent to
 * that phone; WeChat and one-click logins sign in the account bound to the code/token, binding it
 * to the visitor's account the first time. Billing answers unpaid: nobody is VIP unless a test
 * calls {@link AppServer#setVip}.
 */
final class UserApi {
    static final int ERR_PARAM = 1;
    static final int ERR_PHONE = 10002;
    static final int ERR_CODE = 10003;
    static final int ERR_USER = 10004;
    static final int ERR_TOKEN = 10005;
    static final int SMS_CODE_LENGTH = 6;
    /** The keys the app encrypts the phone with ("data" of sendSms, loginByPhone, checkDelUser). */
    static final String[] AES_KEYS = {"AES_KEY_PLACEHOLDER", "YOUR_AES_KEY"};
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    static final class User {
        String user_id;
        String zyeid;
        String accessToken;
        String name;
        String nick = "";
        String avatar = "";
        String phone = "";
        int sex;
        int status;
        String session_id = "";
        String wechat;
        String oneClick;
        boolean vip;
    }

    private final AppServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> visitorByDevice = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sent = new HashMap<>();
    private String lastCode;
    private final Map<String, String> delTokens = new HashMap<>();
    private final Map<String, String> aliases = new HashMap<>();
    private long nextId = 10000001;

    UserApi(AppServer server) {
        this.server = server;
    }

    synchronized void reset() {
        users.clear();
        visitorByDevice.clear();
        codes.clear();
        sent.clear();
        lastCode = null;
        delTokens.clear();
        aliases.clear();
    }

    boolean handle(Call c) throws IOException {
        String p = c.path.replace("/taiji_user/open/", "/taiji_user/");
        switch (p) {
            case "/taiji_user/user/getVisitor": visitor(c); return true;
            case "/taiji_user/user/getSimpleUser": simpleUser(c); return true;
            case "/taiji_user/sms/sendSms": sendSms(c); return true;
            case "/taiji_user/login/loginByPhone": loginByPhone(c); return true;
            case "/taiji_user/login/loginByOAuthWithCode": loginBound(c, "wechat", c.param("code")); return true;
            case "/taiji_user/login/loginByOneClick": loginBound(c, "oneclick", c.param("token")); return true;
            case "/taiji_user/user/checkDelUser": checkDelUser(c); return true;
            case "/taiji_user/user/checkThirdDelUser": checkThirdDelUser(c); return true;
            case "/taiji_user/user/delUser": delUser(c); return true;
            case "/trade/privilege/info": privilege(c); return true;
            case "/cocoon/alias/gen": alias(c); return true;
            case "/message/advice/addGidBaseInfo": c.ok(new JsonObject()); return true;
            default: return false;
        }
    }

    /** A visitor account per device (device_no, else p7); a new one for a request naming no device. */
    private synchronized void visitor(Call c) throws IOException {
        String device = c.param("device_no");
        if (empty(device)) device = c.param("p7");
        User u = empty(device) ? null : users.get(visitorByDevice.get(device));
        if (u == null) {
            u = newUser();
            if (!empty(device)) visitorByDevice.put(device, u.user_id);
        }
        c.ok(info(u, false));
    }

    private synchronized void simpleUser(Call c) throws IOException {
        String id = c.param("user_id");
        User u = users.get(empty(id) ? c.usr() : id);
        if (u == null) c.fail(ERR_USER, "用户不存在");
        else c.ok(info(u, false));
    }

    private synchronized void sendSms(Call c) throws IOException {
        String phone = phoneOf(c);
        if (phone == null) {
            c.fail(ERR_PHONE, "手机号格式错误");
            return;
        }
        // Unlike a real SMS endpoint, nothing is sent to the phone; the code is only stored, and a
        // test reads it back through lastCode.
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < SMS_CODE_LENGTH; i++) code.append(random.nextInt(10));
        codes.put(phone, code.toString());
        sent.put(phone, code.toString());
        lastCode = code.toString();
        c.ok(new JsonObject());
    }

    /** Signs in the account bound to the phone, else binds the visitor's account, else a new one. */
    private synchronized void loginByPhone(Call c) throws IOException {
        String phone = phoneOf(c);
        if (phone == null) {
            c.fail(ERR_PHONE, "手机号格式错误");
            return;
        }
        if (!checkCode(phone, c.param("p_code"))) {
            c.fail(ERR_CODE, "验证码错误");
            return;
        }
        User u = find(x -> phone.equals(x.phone));
        if (u == null) {
            u = bindable(c.param("visitor_id"), x -> empty(x.phone));
            u.phone = phone;
        }
        signIn(c, u);
    }

    /** WeChat (code) and one-click (token) sign-in: the account bound to it, else the visitor's. */
    private synchronized void loginBound(Call c, String kind, String key) throws IOException {
        if (empty(key)) {
            c.fail(ERR_PARAM, "wechat".equals(kind) ? "缺少参数 code" : "缺少参数 token");
            return;
        }
        boolean wechat = "wechat".equals(kind);
        User u = find(x -> key.equals(wechat ? x.wechat : x.oneClick));
        if (u == null) {
            u = bindable(c.param("visitor_id"), x -> (wechat ? x.wechat : x.oneClick) == null);
            if (wechat) u.wechat = key;
            else u.oneClick = key;
        }
        signIn(c, u);
    }

    private void signIn(Call c, User u) throws IOException {
        u.status = 1;
        u.session_id = UUID.randomUUID().toString().replace("-", "");
        if (u.nick.isEmpty()) u.nick = u.name;
        c.ok(info(u, true));
    }

    private synchronized void checkDelUser(Call c) throws IOException {
        User u = users.get(c.param("user_id"));
        String phone = phoneOf(c);
        if (u == null) c.fail(ERR_USER, "用户不存在");
        else if (phone == null || !phone.equals(u.phone)) c.fail(ERR_PHONE, "手机号与账号不符");
        else if (!checkCode(phone, c.param("p_code"))) c.fail(ERR_CODE, "验证码错误");
        else c.ok(delToken(u));
    }

    private synchronized void checkThirdDelUser(Call c) throws IOException {
        User u = users.get(c.param("user_id"));
        if (u == null) c.fail(ERR_USER, "用户不存在");
        else if (empty(c.param("code"))) c.fail(ERR_PARAM, "缺少参数 code");
        else if (u.wechat == null) c.fail(ERR_USER, "账号未绑定第三方平台");
        else c.ok(delToken(u));
    }

    private JsonObject delToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        delTokens.put(token, u.user_id);
        JsonObject b = new JsonObject();
        b.addProperty("token", token);
        return b;
    }

    /** Deletes the account the token was issued for, with its records and counters. */
    private void delUser(Call c) throws IOException {
        String id;
        synchronized (this) {
            id = delTokens.remove(c.param("token") == null ? "" : c.param("token"));
            if (id == null || (!empty(c.param("user_id")) && !id.equals(c.param("user_id")))) {
                c.fail(ERR_TOKEN, "注销凭证无效");
                return;
            }
            users.remove(id);
            visitorByDevice.values().remove(id);
            aliases.remove(id);
        }
        server.play.forget(id);
        c.ok(new JsonObject());
    }

    private synchronized void privilege(Call c) throws IOException {
        User u = users.get(c.usr());
        if (u == null) {
            c.fail(ERR_USER, "用户不存在");
            return;
        }
        long expire = u.vip ? System.currentTimeMillis() / 1000 + 30L * 24 * 3600 : 0;
        JsonObject b = Call.obj(
                "status", u.vip ? 1 : 0,
                "is_vip", u.vip,
                "expire_time", expire,
                "vip_expire", expire,
                "refund_switch", false,
                "refund_url", "");
        c.ok(b);
    }

    /** One alias per user, kept until the account goes. */
    private synchronized void alias(Call c) throws IOException {
        String usr = c.usr();
        if (usr.isEmpty()) {
            c.fail(ERR_PARAM, "缺少参数 usr");
            return;
        }
        String a = aliases.computeIfAbsent(usr, k -> "alias_" + k + "_" + Integer.toHexString(random.nextInt(0x10000)));
        c.ok(a);
    }

    private JsonObject info(User u, boolean withSession) {
        JsonObject b = Call.obj(
                "accessToken", u.accessToken,
                "avatar", u.avatar,
                "name", u.name,
                "nick", u.nick,
                "phone", u.phone,
                "sex", u.sex,
                "status", u.status,
                "user_id", u.user_id,
                "zyeid", u.zyeid);
        if (withSession) {
            b.addProperty("session_id", u.session_id);
            b.addProperty("zysid", u.session_id);
        }
        return b;
    }

    private User newUser() {
        User u = new User();
        u.user_id = String.valueOf(nextId++);
        u.zyeid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        u.accessToken = UUID.randomUUID().toString().replace("-", "");
        u.name = "用户" + u.user_id.substring(u.user_id.length() - 4);
        users.put(u.user_id, u);
        return u;
    }

    /** The visitor's account if it passes the test, else a new account. */
    private User bindable(String visitorId, java.util.function.Predicate<User> free) {
        User v = visitorId == null ? null : users.get(visitorId);
        return v != null && free.test(v) ? v : newUser();
    }

    private User find(java.util.function.Predicate<User> p) {
        for (User u : users.values()) if (p.test(u)) return u;
        return null;
    }

    /** A code is good once: the last one sent to the phone. */
    private boolean checkCode(String phone, String code) {
        if (empty(code) || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    /** The phone in the request's "data" ({"phone":...}, AES-encrypted by the app), if well-formed. */
    private static String phoneOf(Call c) {
        String data = c.param("data");
        if (empty(data)) return null;
        String json = decrypt(data);
        if (json == null) return null;
        try {
            String phone = JsonParser.parseString(json).getAsJsonObject().get("phone").getAsString();
            return PHONE.matcher(phone).matches() ? phone : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Undoes the app's AESUtils.encrypt: AES/ECB/PKCS5Padding, key text cut or zero-padded to 16
     *  bytes, Base64; tries each key the app uses. Null when none fits. */
    static String decrypt(String data) {
        byte[] raw;
        try {
            raw = Base64.getDecoder().decode(data.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String k : AES_KEYS) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k.getBytes(StandardCharsets.UTF_8), 16), "AES"));
                String text = new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
                if (text.startsWith("{")) return text;
            } catch (Exception ignored) {
                // not this key
            }
        }
        return null;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    // ---- for AppServer's test API ----

    synchronized String lastCode(String phone) {
        return phone == null ? lastCode : sent.get(phone);
    }

    synchronized void setVip(String userId, boolean vip) {
        User u = users.get(userId);
        if (u != null) u.vip = vip;
    }

    synchronized boolean isVip(String userId) {
        User u = users.get(userId);
        return u != null && u.vip;
    }

    synchronized boolean exists(String userId) {
        return users.containsKey(userId);
    }

    synchronized String phoneOf(String userId) {
        User u = users.get(userId);
        return u == null || u.phone.isEmpty() ? null : u.phone;
    }

    synchronized String aliasOf(String userId) {
        return aliases.get(userId);
    }
}
