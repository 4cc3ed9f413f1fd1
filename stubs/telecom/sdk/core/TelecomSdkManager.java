// Stand-in for the telecom carrier's one-click sign-in SDK (not rebuilt): answers each call at once
// through its listener with {"result":0|error,"msg":..,"data":{..}} made from the input. A pre-login
// is kept for EXPIRES seconds and can be used once by oneClickLoginCached.
package telecom.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

import telecom.sdk.config.TelecomRequestConfig;

public class TelecomSdkManager {
    public static final int NOT_INIT = -8001, NO_PRE_LOGIN = -8002, NO_TOKEN = -8003, EXPIRES = 600;
    private static final TelecomSdkManager instance = new TelecomSdkManager();
    private String appId, appSecret, preAccessCode;
    private long preDeadline;

    public static TelecomSdkManager getInstance() {
        return instance;
    }

    private static String id(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes()).toString().replace("-", "");
    }

    private static void answer(TelecomTokenListener l, int result, String msg, JSONObject data) {
        try {
            l.onTokenResult(new JSONObject().put("result", result).put("msg", msg).put("data", data).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void init(Context context, String appId, String appSecret, boolean debug) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public synchronized void preLogin(TelecomRequestConfig config, TelecomTokenListener l) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            answer(l, NOT_INIT, "appId或appSecret为空", null);
            return;
        }
        preAccessCode = id(appId + appSecret + System.nanoTime());
        preDeadline = System.currentTimeMillis() + EXPIRES * 1000L;
        // The masked number is built from the hash of appId, so every device using the same appId
        // gets the same number, unlike a real carrier sign-in, which returns the masked number of
        // the SIM in use.
        int h = Math.abs(appId.hashCode());
        try {
            answer(l, 0, "成功", new JSONObject().put("accessCode", preAccessCode)
                    .put("number", String.format("1%02d****%04d", 30 + h % 70, h % 10000)).put("expiredTime", EXPIRES));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void login(String code, TelecomTokenListener l) {
        try {
            answer(l, 0, "成功", new JSONObject().put("accessCode", id(code + System.nanoTime())).put("authCode", id("auth" + code)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in with the pre-login kept by preLogin. */
    public synchronized void oneClickLoginCached(TelecomTokenListener l) {
        String code = preAccessCode;
        preAccessCode = null;
        if (code == null || System.currentTimeMillis() > preDeadline) {
            answer(l, NO_PRE_LOGIN, "预取号已失效", null);
            return;
        }
        login(code, l);
    }

    /** Logs in again with the token of an earlier login. */
    public void oneClickLogin(String token, TelecomRequestConfig config, TelecomTokenListener l) {
        if (TextUtils.isEmpty(token)) {
            answer(l, NO_TOKEN, "token为空", null);
            return;
        }
        login(token, l);
    }
}
