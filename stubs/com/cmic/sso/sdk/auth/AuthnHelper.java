// Stand-in for the mobile carrier's one-click sign-in SDK (not rebuilt): answers each call at once
// through its listener with resultCode (103000 = success), securityphone and token made from the input.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {
    public static final int OK = 103000, BAD_PARAM = 102203, NO_PRE_LOGIN = 200020;
    private static AuthnHelper instance;
    private String preLogin; // appId+appKey of the last successful pre-login

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) instance = new AuthnHelper();
        return instance;
    }

    static String id(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes()).toString().replace("-", "");
    }

    static String phone(String s) {
        return String.format("1%02d****%04d", 30 + Math.abs(s.hashCode()) % 70, Math.abs(s.hashCode()) % 10000);
    }

    private static void answer(TokenListener l, int code, String token, String phone) {
        try {
            JSONObject o = new JSONObject().put("resultCode", code);
            if (token != null) o.put("token", token);
            if (phone != null) o.put("securityphone", phone);
            l.onGetTokenComplete(code, o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void getPhoneInfo(String appId, String appKey, TokenListener l, int timeout) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            answer(l, BAD_PARAM, null, null);
            return;
        }
        preLogin = appId + appKey;
        answer(l, OK, null, phone(appId));
    }

    /**
     * The timeout argument is ignored in this stub. In the carrier's SDK it bounds the wait in
     * milliseconds, and loginAuth shows the carrier's sign-in page before answering.
     */
    public synchronized void loginAuth(String appId, String appKey, TokenListener l, int timeout) {
        if (preLogin == null || !preLogin.equals(appId + appKey)) {
            answer(l, NO_PRE_LOGIN, null, null);
            return;
        }
        preLogin = null;
        answer(l, OK, id(appId + appKey + System.nanoTime()), phone(appId));
    }

    /** Exchanges an earlier token for a new one. */
    public void oneClickLogin(String token, TokenListener l) {
        if (TextUtils.isEmpty(token)) {
            answer(l, BAD_PARAM, null, null);
            return;
        }
        answer(l, OK, id(token + System.nanoTime()), null);
    }
}
