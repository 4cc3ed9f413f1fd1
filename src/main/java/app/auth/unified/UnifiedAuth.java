/*
 * Obtains the app id, key and secret that the carrier logins need and stores them, with the
 * carrier name, in AuthConfig. The values come either from the caller through setAppInfo or from a
 * backend through checkInit. checkInit rejects an empty package name, an unknown or missing
 * operator, an unknown network and Wi-Fi, each with its own code, before posting the package name
 * and carrier as JSON. The HTTP reply or failure returns through onResult to parseResult, which
 * validates the data block as setAppInfo validates its arguments.
 */
package app.auth.unified;

import android.content.Context;
import android.text.TextUtils;

import app.auth.AuthConfig;
import app.auth.common.AppContext;
import app.auth.common.AuthCallback;
import app.auth.common.AuthResult;
import app.auth.common.HttpCallback;
import app.auth.common.HttpClient;
import app.auth.common.Logger;
import app.auth.common.LogUtil;
import app.auth.common.NetworkUtil;
import app.auth.common.OperatorType;
import app.auth.common.NetworkType;
import app.auth.common.ThreadUtil;
import auth.util.HostConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedAuth {

    /**
     * Single funnel for both HTTP outcomes: json is "" and exception is set on failure, and
     * exception is null on success.
     */
    public static void onResult(String json, final Exception exception, final AuthCallback callback) {
        parseResult(json, exception, callback);
    }

    public static <T> void postResult(final T token, final AuthResult error, final AuthCallback callback) {
        ThreadUtil.runOnMainThread(new ThreadUtil.MainTask() {
            @Override
            public void run() {
                callback.handler(token, error);
            }
        });
    }

    /**
     * Asks the PackageManager for this app's own package info and returns its packageName. Any
     * exception yields "", which checkInit reports as 90003.
     */
    public static String getAppPackageName(Context context) {
        String pkg = "";
        try {
            pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
        }
        return pkg;
    }

    public static void checkInit(final AuthCallback callback) {
        try {
            String packageName = getAppPackageName(AppContext.context);
            if (TextUtils.isEmpty(packageName)) {
                AuthResult authResult = new AuthResult("90003");
                LogUtil.log("即验Init检查", authResult);
                postResult(null, authResult, callback);
                return;
            }
            final OperatorType operatorType = NetworkUtil.getOperatorType();
            // UNKNOW and NOSIM operators stop here with 10004, before the network type is even
            // read.
            if (operatorType == OperatorType.UNKNOW ||
                    operatorType == OperatorType.NOSIM) {
                AuthResult authResult = new AuthResult("10004");
                LogUtil.log("即验Init检查",authResult);
                postResult(null, authResult, callback);
                return;
            }
            NetworkType networkType = NetworkUtil.getNetworkType();
            // An UNKNOW network gives 10001 and WIFI gives 10003, so the request is sent only on
            // the remaining network types.
            if (networkType == NetworkType.UNKNOW) {
                AuthResult authResult = new AuthResult("10001");
                LogUtil.log("即验Init检查",authResult);
                postResult(null,authResult, callback);
                return;
            }
            if (networkType == NetworkType.WIFI) {
                AuthResult authResult = new AuthResult("10003");
                LogUtil.log("即验Init检查",authResult);
                postResult(null,authResult, callback);
                return;
            }

            // AuthConfig.init runs only after every check has passed, just before the request body
            // is built.
            AuthConfig.init();
            // The carrier name sent to the server comes from the same operator value that was
            // checked above.
            final String carrier = OperatorType.getName(operatorType);

            Map<String, Object> params = new HashMap<String, Object>() ;
            params.put("packageName", packageName);
            params.put("type", "0");
            params.put("carrier", carrier);
            final JSONObject jsonObject = new JSONObject(params);
            LogUtil.log("即验Init输入", jsonObject);

            // Headers are built with an anonymous HashMap subclass whose instance initializer adds
            // the JSON content type.
            Map<String, String> headers = new HashMap<String, String>() {
                {
                    put("Content-Type", "application/json;charset=utf-8");
                }
            };

            // The host comes from HostConfig.fromSettings for the app context, and the getApp path
            // is appended to it.
            String url = HostConfig.fromSettings(AppContext.context) + "/api/v1.0.0/loginToken/getApp";
            // Both outcomes go through onResult; a failure passes an empty body with the
            // exception, which parseResult reports as 10002.
            HttpClient.post(headers, url, jsonObject.toString(), new HttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    onResult("", e, callback);
                }

                @Override
                public void onSuccess(String json) {
                    onResult(json, null, callback);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while checking, building or sending is posted with an empty
            // code and the exception's message.
            AuthResult error = new AuthResult("",e.getMessage(),"");
            postResult(null, error, callback);
        }
    }

    public static void setAppInfo(String appId, String appKey, String appSecret, final AuthCallback callback) {
        // 全部为默认值时从服务器获取应用信息
        if (!("DEFAULT_APP_INFO").equals(appId) || !("DEFAULT_APP_INFO").equals(appKey) || !("DEFAULT_APP_INFO").equals(appSecret)) {
            AuthResult error = null;
            if (TextUtils.isEmpty(appId)) {
                error = new AuthResult("90007","","appId不能为空");
            } else if (TextUtils.isEmpty(appKey) && TextUtils.isEmpty(appSecret)) {
                error = new AuthResult("90006","","appKey和appSecret不能同时为空");
            } else {
                AuthConfig.setAppId(appId);
                AuthConfig.setAppKey(appKey);
                AuthConfig.setAppSecret(appSecret);
                // The carrier name is taken from the operator in effect at the time of this call.
                AuthConfig.setCarrier(OperatorType.getName(NetworkUtil.getOperatorType()));
                // On this path error is still null, so success reaches the callback with both
                // arguments null.
                postResult(null, error, callback);
                return;
            }
            postResult(null, error, callback);
            return;
        }

        checkInit(callback);
    }

    public static void parseResult(String json, final Exception error, final AuthCallback callback) {
        LogUtil.log("即验Init输出",json, error);
        if (error == null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString gives "" for a missing code, which is not "0", so the reply is
                // returned as an error with an empty code.
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                // data is read before the code check but used only on success. If it is absent
                // while code is "0", the null leads to 99999.
                JSONObject jsonAppInfo = jsonObject.optJSONObject("data");
                if (!"0".equals(code)) {
                    AuthResult authResult = new AuthResult(code,msg,json);
                    postResult(null, authResult, callback);
                    return;
                }

                String appId = jsonAppInfo.optString("appId");
                String appKey = jsonAppInfo.optString("appKey");
                String appSecret = jsonAppInfo.optString("appSecret");
                AuthResult authResult = null;
                // Same validation order as setAppInfo, but the raw reply is passed as the data
                // field instead of a fixed message.
                if (TextUtils.isEmpty(appId)) {
                    authResult = new AuthResult("90007","",json);
                } else if (TextUtils.isEmpty(appKey) && TextUtils.isEmpty(appSecret)) {
                    authResult = new AuthResult("90006","",json);
                } else {
                    AuthConfig.setAppId(appId);
                    AuthConfig.setAppKey(appKey);
                    AuthConfig.setAppSecret(appSecret);
                    AuthConfig.setCarrier(OperatorType.getName(NetworkUtil.getOperatorType()));
                }
                // One post covers all three branches: a validation error, or, after the values are
                // stored, a null error.
                postResult(null, authResult, callback);
            } catch (Exception e) {
                Logger.error("com.xuanwu.jiyansdk.jiyan.AuthHelper",e.getMessage(),1);
                if (e instanceof JSONException) {
                    AuthResult authResult = new AuthResult("90011",e.getMessage(),json);
                    postResult(null, authResult, callback);
                } else {
                    AuthResult authResult = new AuthResult("99999", e.getMessage(),json);
                    postResult(null, authResult, callback);
                }
            }
        } else {
            // Transport failures use 10002, with the exception message in both the message and the
            // raw field.
            AuthResult authResult = new AuthResult("10002",error.getMessage(),error.getMessage());
            postResult(null, authResult, callback);
        }
    }

}
