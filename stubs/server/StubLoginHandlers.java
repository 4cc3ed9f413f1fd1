// Stand-in for the game server's user service (core SDK login, channel "1"): SMS codes, phone, guest,
// account and carrier one-key logins, logout. Registered by StubGameServer's static block.
package stubs.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubLoginHandlers {
    /** account name -> {account, password, mobile, open_id} */
    private static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<>();
    /** mobile -> last code sent (the "phone inbox") */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** open_id -> current game_token */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String loginNotice = "";
    private static volatile String afterLoginNotice = "";

    static void register() {
        StubGameServer.register("/v1/sms/send", (p, b, q) -> {
            String mobile = b.optString("mobile");
            if (!mobile.matches("1[3-9]\\d{9}")) throw new StubGameServer.Failure(1, "手机号格式错误");
            SMS.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return null;
        });
        StubGameServer.register("/v1/user/phone_login", (p, b, q) -> {
            String mobile = b.optString("mobile");
            String code = SMS.get(mobile);
            if (code == null || !code.equals(b.optString("code"))) throw new StubGameServer.Failure(1, "验证码错误");
            SMS.remove(mobile);
            return login(mobile, null, mobile);
        });
        StubGameServer.register("/v1/user/guest", (p, b, q) -> {
            String device = b.optString("android_id");
            if (device.isEmpty()) device = StubGameServer.newToken();
            return login("g" + StubGameServer.openIdFor("guest:" + device).substring(0, 10), null, "");
        });
        StubGameServer.register("/v1/user/account_register", (p, b, q) -> {
            String account = b.optString("account");
            if (account.isEmpty() || ACCOUNTS.containsKey(account)) throw new StubGameServer.Failure(1, "账号已存在");
            if (b.optString("password").length() < 6) throw new StubGameServer.Failure(1, "密码至少6位");
            return login(account, b.optString("password"), "");
        });
        StubGameServer.register("/v1/user/account_login", (p, b, q) -> {
            JSONObject a = ACCOUNTS.get(b.optString("account"));
            if (a == null || !a.optString("password").equals(b.optString("password")))
                throw new StubGameServer.Failure(1, "账号或密码错误");
            return login(a.getString("account"), null, "");
        });
        StubGameServer.register("/v1/user/cmcc_login", (p, b, q) -> {
            if (b.optString("token").isEmpty()) throw new StubGameServer.Failure(1, "token无效");
            return login("c" + StubGameServer.openIdFor(b.optString("operator") + ":" + b.optString("token")).substring(0, 10), null, "");
        });
        StubGameServer.register("/v1/user/loginout", (p, b, q) -> {
            String openId = b.optString("open_id");
            if (openId.isEmpty() || !b.optString("game_token").equals(TOKENS.get(openId)))
                throw new StubGameServer.Failure(1, "登录已失效");
            TOKENS.remove(openId);
            return new JSONObject().put("open_id", openId);
        });
    }

    /** Logs the account in, creating it first (login_type 1) when new. */
    private static JSONObject login(String account, String password, String mobile) throws Exception {
        JSONObject a = ACCOUNTS.get(account);
        int type = 2;
        if (a == null) {
            type = 1;
            a = new JSONObject().put("account", account).put("password", password == null ? "" : password)
                    .put("mobile", mobile).put("open_id", StubGameServer.openIdFor("account:" + account));
            ACCOUNTS.put(account, a);
        }
        String token = StubGameServer.newToken();
        TOKENS.put(a.getString("open_id"), token);
        return new JSONObject().put("open_id", a.getString("open_id")).put("game_token", token)
                .put("account", account).put("mobile", a.optString("mobile")).put("login_type", type)
                .put("login_notice", loginNotice).put("after_login_notice", afterLoginNotice);
    }

    /** The code last sent to this mobile (what the phone would receive), or null. */
    public static String smsCodeFor(String mobile) {
        return SMS.get(mobile);
    }

    /** Binds a mobile to an account, as the server's bind-mobile service would. */
    public static void bindMobile(String account, String mobile) throws Exception {
        ACCOUNTS.get(account).put("mobile", mobile);
    }

    /** Notices the next logins carry (text shown in a dialog; page URL shown after login). */
    public static void setNotices(String login, String afterLogin) {
        loginNotice = login;
        afterLoginNotice = afterLogin;
    }
}
