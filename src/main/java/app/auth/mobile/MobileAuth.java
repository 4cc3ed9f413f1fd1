/*
 * Drives a phone-number login through the SDK's AuthnHelper and reports each outcome to an
 * AuthCallback on the main thread. startPreLogin reads the app id and key from AuthConfig and runs
 * preLogin, and only when that reports no error does it run login. oneClickLogin later sends the
 * token that a successful login left in AuthConfig. Each SDK listener logs the JSON reply and
 * hands it to a parser that treats resultCode 103000 as success, writes phone, token, access code
 * and expire time into the shared AuthConfig, and ends in postResult.
 */
package app.auth.mobile;

import app.auth.AuthConfig;
import app.auth.common.AppContext;
import app.auth.common.AuthCallback;
import app.auth.common.AuthResult;
import app.auth.common.Logger;
import app.auth.common.LogUtil;
import app.auth.common.ThreadUtil;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动认证
 */
public class MobileAuth {

    /**
     * Created once, when the class is first used, from whatever AppContext.context holds at that
     * moment; every method below shares this one helper.
     */
    public static AuthnHelper authnHelper = AuthnHelper.getInstance(AppContext.context);

    /**
     * Entry point for the pre-login listener; it forwards the reply unchanged to parseResult.
     */
    public static void handleResult(JSONObject jsonObject, final AuthCallback callback) {
        parseResult(jsonObject, callback);
    }

    /**
     * Moves the callback onto the main thread through ThreadUtil, so SDK listener threads never
     * call it directly. Success is signalled by a null error; the token can still be null on
     * success, as on the pre-login path.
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
     * Pre登录
     *
     * @param callback 回调
     */
    public static void preLogin(final String appid, final String appkey, final AuthCallback callback) {
        LogUtil.log("移动PreLogin输入", appid);
        authnHelper.getPhoneInfo(appid, appkey, new TokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, final JSONObject jsonObject) {
                LogUtil.log("移动PreLogin输出", jsonObject);
                // Pre-login only reports whether it succeeded; nothing from this reply is stored
                // in AuthConfig.
                handleResult(jsonObject, callback);
            }
        }, -1);
    }

    /**
     * 登录
     *
     * @param callback 回调
     */
    public static void login(String appid, String appkey, final AuthCallback callback) {
        LogUtil.log("移动Login输入", appid);
        authnHelper.loginAuth(appid, appkey, new TokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, final JSONObject jsonObject) {
                LogUtil.log("移动Login输出", jsonObject);
                handleLoginResult(jsonObject, callback);
            }
        }, -1);
    }

    /**
     * 一键登录
     * @param callback 回调
     */
    public static void oneClickLogin(final AuthCallback callback) {
        // Uses the token that handleLoginResult stored, so this is meant to follow a successful
        // login; otherwise whatever AuthConfig holds is sent as is.
        String token = AuthConfig.getToken();
        LogUtil.log("移动OneClickLogin输入", token);
        authnHelper.oneClickLogin(token, new TokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, final JSONObject jsonObject) {
                LogUtil.log("移动OneClickLogin输出", jsonObject);
                handleOneClickResult(jsonObject, callback);
            }
        });
    }


    /**
     * 解析移动Pre登录返回的数据
     *
     * @param callback 回调
     */
    public static void parseResult(JSONObject jsonObject, AuthCallback callback) {
        try {
            // getInt throws JSONException when resultCode is missing or not numeric, which the
            // catch below turns into 90011.
            int resultCode = jsonObject.getInt("resultCode");
            // Only 103000 counts as success; any other code is passed back as the error code, with
            // the whole reply as both message and raw data.
            if (resultCode == 103000) {
                postResult(null, null, callback);
            } else {
                AuthResult authResult = new AuthResult(String.valueOf(resultCode), jsonObject.toString(), jsonObject.toString());
                postResult(null, authResult, callback);
            }
        } catch (Exception e) {
            Logger.error("com.xuanwu.jiyansdk.mobile.AuthHelper",e.getMessage(),1);
            // JSON problems map to 90011 and every other exception maps to 99999, both carrying
            // the reply text as raw data.
            if (e instanceof JSONException) {
                AuthResult authResult = new AuthResult("90011",e.getMessage(),jsonObject.toString());
                postResult(null, authResult, callback);
            } else {
                AuthResult authResult = new AuthResult("99999", e.getMessage(),jsonObject.toString());
                postResult(null, authResult, callback);
            }
        }
    }

    /**
     * 解析移动登录返回的数据
     *
     * @param callback 回调
     */
    public static void handleLoginResult(JSONObject jsonObject, AuthCallback callback) {
        try {
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 103000) {
                // getString throws when securityphone or token is absent, giving 90011. If only
                // token is missing, the phone, the empty access code and the expire time have
                // already been written when that error is posted.
                AuthConfig.setPhone(jsonObject.getString("securityphone"));
                AuthConfig.setAccessCode("");
                // The expire time is set to the fixed string "600" here, not to a value taken from
                // the reply.
                AuthConfig.setExpireTime("600");
                // The login token is stored for oneClickLogin and passed on.
                AuthConfig.setToken(jsonObject.getString("token"));
                // Reads the token back from AuthConfig, so the caller gets exactly the value just
                // stored.
                postResult(AuthConfig.getToken(), null, callback);
            } else {
                AuthResult authResult = new AuthResult(String.valueOf(resultCode), jsonObject.toString(), jsonObject.toString());
                postResult(null, authResult, callback);
            }
        } catch (Exception e) {
            Logger.error("com.xuanwu.jiyansdk.mobile.AuthHelper",e.getMessage(),1);
            if (e instanceof JSONException) {
                AuthResult authResult = new AuthResult("90011",e.getMessage(),jsonObject.toString());
                postResult(null, authResult, callback);
            } else {
                AuthResult authResult = new AuthResult("99999", e.getMessage(),jsonObject.toString());
                postResult(null, authResult, callback);
            }
        }
    }

    /**
     * 解析移动一键登录返回的数据
     * @param callback 回调
     */
    public static void handleOneClickResult(JSONObject jsonObject, AuthCallback callback) {
        try {
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 103000) {
                // optString returns an empty string instead of throwing when token is absent, so a
                // 103000 reply without a token still posts success and overwrites the stored token
                // with "".
                String token = jsonObject.optString("token");
                AuthConfig.setToken(token);
                AuthConfig.setExpireTime("");
                AuthConfig.setAccessCode("");
                postResult(token, null, callback);
            } else {
                // Unlike the other two parsers, the message is left empty; the reply text is only
                // in the raw field.
                AuthResult authResult = new AuthResult(String.valueOf(resultCode), "", jsonObject.toString());
                postResult(null, authResult, callback);
            }
        } catch (Exception e) {
            // This parser prints the stack trace rather than using Logger, and its non-JSON
            // fallback uses an empty code instead of 99999.
            e.printStackTrace();
            if (e instanceof JSONException) {
                AuthResult authResult = new AuthResult("90011",e.getMessage(),jsonObject.toString());
                postResult(null, authResult, callback);
            } else {
                AuthResult authResult = new AuthResult("", e.getMessage(),jsonObject.toString());
                postResult(null, authResult, callback);
            }
        }
    }

    /**
     * 预登录成功后登录
     *
     * @param callback 回调信息
     */
    public static void startPreLogin(final AuthCallback callback) {
        String appId = AuthConfig.getAppId();
        String appKey = AuthConfig.getAppKey();
        // The inner callback chains the two steps. A pre-login error is forwarded to the caller as
        // is; otherwise login runs with the same id and key and reports straight to the original
        // callback.
        preLogin(appId, appKey, new AuthCallback() {
            @Override
            public <T> void handler(T response, AuthResult error) {
                if (error != null) {
                    postResult(response, error, callback);
                } else {
                    login(appId, appKey, callback);
                }
            }
        });
    }

}
