/*
 * Runs the carrier SDK's pre-login and one-click login and reports each outcome to an AuthCallback
 * on the main thread. preLogin initialises the SDK manager with the app id and secret from
 * AuthConfig and requests an access code. parsePreLoginResult stores that access code, the phone
 * number and the expiry in AuthConfig. oneClickLogin reads the token and expire time back and
 * chooses the SDK's cached login or its network login. parseLoginResult turns the reply into a
 * stored token and auth code; replies are JSON strings in which result 0 means success.
 */
package app.auth.telecom;

import android.text.TextUtils;

import telecom.sdk.config.TelecomRequestConfig;
import telecom.sdk.core.TelecomSdkManager;
import telecom.sdk.core.TelecomTokenListener;

import app.auth.AuthConfig;
import app.auth.common.AppContext;
import app.auth.common.AuthCallback;
import app.auth.common.AuthResult;
import app.auth.common.Logger;
import app.auth.common.LogUtil;
import app.auth.common.ThreadUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomAuth {

    /**
     * The only entry for the pre-login listener; it forwards the raw reply string to
     * parsePreLoginResult.
     */
    public static void handleAuthResponse(String result, final AuthCallback callback) {
        parsePreLoginResult(result, callback);
    }

    /**
     * The callback runs on the main thread through ThreadUtil, and a null error means success.
     */
    public static <T> void postResult(final T token, final AuthResult error, final AuthCallback callback) {
        ThreadUtil.runOnMainThread(new ThreadUtil.MainTask() {
            @Override
            public void run() {
                callback.handler(token, error);
            }
        });
    }

    /**
     * PreLogin
     *
     * @param callback 回调
     */
    public static void preLogin(final AuthCallback callback) {
        String appId = AuthConfig.getAppId();
        String appSecret = AuthConfig.getAppSecret();
        LogUtil.log("电信PreLogin输入", appId);
        // init runs on every preLogin call, right before the request, and takes the app secret,
        // not the app key, from AuthConfig.
        TelecomSdkManager.getInstance().init(AppContext.context, appId, appSecret, false);
        // The same TelecomRequestConfig values are used again for the network branch of
        // oneClickLogin.
        TelecomSdkManager.getInstance().preLogin(new TelecomRequestConfig(3000, 3000, 10000),
                new TelecomTokenListener() {
                    @Override
                    public void onTokenResult(String result) {
                        LogUtil.log("电信PreLogin输出", result);
                        handleAuthResponse(result, callback);
                    }
                });
    }

    /**
     * 一键登录
     *
     * @param callback 回调
     */
    public static void oneClickLogin(final AuthCallback callback) {
        String token = AuthConfig.getToken();
        LogUtil.log("电信OneClickLogin输入", token);
        // Compares wall-clock milliseconds since the epoch with AuthConfig.getExpireTime(). While
        // now is at or before that value, the cached login runs without the stored token; once it
        // is past, a network login is made with the token.
        long currentTime = new Date().getTime();
        if (currentTime <= AuthConfig.getExpireTime()) {
            TelecomSdkManager.getInstance().oneClickLoginCached(new TelecomTokenListener() {
                @Override
                public void onTokenResult(String result) {
                    LogUtil.log("电信OneClickLogin输出", result);
                    parseLoginResult(result, callback);
                }
            });
        } else {
            TelecomSdkManager.getInstance().oneClickLogin(token,
                    new TelecomRequestConfig(3000, 3000, 10000),
                    new TelecomTokenListener() {
                        @Override
                        public void onTokenResult(String result) {
                            LogUtil.log("电信OneClickLogin输出", result);
                            parseLoginResult(result, callback);
                        }
                    });
        }
    }

    /**
     * 解析电信Pre登录返回的数据
     *
     * @param response 响应结果
     * @param callback 回调
     */
    public static void parsePreLoginResult(String response, AuthCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.optString("msg");
            // optInt returns 0 when result is missing or not a number, so such a reply takes the
            // success branch. optJSONObject returns null when data is absent, and the
            // NullPointerException that follows is reported as 99999.
            int result = jsonObject.optInt("result");
            if (result == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                String accessCode = data.optString("accessCode");
                String number = data.optString("number");
                int expiredTime = data.optInt("expiredTime");
                AuthConfig.setAccessCode(accessCode);
                AuthConfig.setPhone(number);
                // expiredTime is stored as the decimal string of the returned number; a missing
                // value is stored as "0".
                AuthConfig.setExpireTime(String.valueOf(expiredTime));
                // Success posts the access code just stored, read back from AuthConfig.
                postResult(AuthConfig.getAccessCode(), null, callback);
            } else {
                // The error code is the numeric result, with msg as the message and the untouched
                // reply string as raw data.
                AuthResult authResult = new AuthResult(String.valueOf(result), msg, response);
                postResult(null, authResult, callback);
            }
        } catch (Exception e) {
            Logger.error("com.xuanwu.jiyansdk.telecom.AuthHelper",e.getMessage(),1);
            if (e instanceof JSONException) {
                AuthResult authResult = new AuthResult("90011",e.getMessage(),response);
                postResult(null, authResult, callback);
            } else {
                AuthResult authResult = new AuthResult("99999", e.getMessage(),response);
                postResult(null, authResult, callback);
            }
        }
    }

    /**
     * 解析电信登录返回的数据
     *
     * @param response 响应结果
     * @param callback 回调
     */
    public static void parseLoginResult(String response, AuthCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.optString("msg");
            int result = jsonObject.optInt("result");
            // A non-zero result returns early with the server's own code and msg, before data is
            // touched.
            if (result != 0) {
                AuthResult authResult = new AuthResult(String.valueOf(result), msg, jsonObject.toString());
                postResult(null, authResult, callback);
                return;
            }

            JSONObject data = jsonObject.optJSONObject("data");
            String accessCode = data.optString("accessCode");
            String authCode = data.optString("authCode");
            // The token and auth code are stored, and success posted, only when both are
            // non-empty; else 90011 is posted.
            if (!TextUtils.isEmpty(accessCode) && !TextUtils.isEmpty(authCode)) {
                // The accessCode from this reply becomes the stored token. The stored access code
                // and expire time are then cleared, so pre-login values do not carry over.
                AuthConfig.setToken(accessCode);
                AuthConfig.setAuthCode(authCode);
                AuthConfig.setExpireTime("");
                AuthConfig.setAccessCode("");
                postResult(accessCode, null, callback);
            } else {
                // An empty accessCode or authCode posts 90011, the same code used for JSON that
                // cannot be parsed, together with the server's msg.
                postResult(null, new AuthResult("90011", msg, jsonObject.toString()), callback);
            }
        } catch (Exception e) {
            // Exceptions are split the same way as in parsePreLoginResult: JSONException gives
            // 90011 and anything else gives 99999, with the raw reply attached.
            Logger.error("com.xuanwu.jiyansdk.telecom.AuthHelper",e.getMessage(),1);
            if (e instanceof JSONException) {
                AuthResult authResult = new AuthResult("90011",e.getMessage(),response);
                postResult(null, authResult, callback);
            } else {
                AuthResult authResult = new AuthResult("99999", e.getMessage(),response);
                postResult(null, authResult, callback);
            }
        }
    }

}
