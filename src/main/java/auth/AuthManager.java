/*
 * Gives the process one shared entry point for the login flow. init checks the credentials and, on
 * its first successful call only, stores them with device details in ConfigStore and sets up the
 * host and TaskDispatcher. requestAuth and requestAuthInternal report an error unless init has
 * run; otherwise they cache the request type and pass the call to TaskDispatcher, which answers
 * through the ResultCallback. fetchToken reads the cached token once, answers with a JSON result
 * and then clears the store. Each result built here is a JSON string with resultCode, resultMsg,
 * resultData and operatorType.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;

import response.TaskDispatcher;
import auth.setup.SdkInitializer;
import auth.util.ConfigStore;
import auth.util.CryptoUtils;
import auth.util.DeviceInfo;
import auth.util.HostConfig;
import auth.util.Logger;

import org.json.JSONObject;

/**
 * 取号认证SDK
 */
public class AuthManager {
    public Context context = null;

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built object.
     */
    public volatile static AuthManager instance;

    public static AuthManager getInstance() {
        //双重检查锁
        if (instance == null) {
            synchronized (AuthManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     * @param context       上下文
     * @param appId         分配给商户的APPID
     * @param appSecret     分配给商户的APPSECRET
     * @return 参数有效时返回 true
     */
    public boolean init(Context context, String appId, String appSecret) {
        // A null context or an empty id or secret returns false before any state is touched, so a
        // bad call leaves an earlier setup intact.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            Logger.log("\u521d\u59cb\u5316\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        // The stored application context marks setup as done. A repeat call only logs and still
        // returns true, and it keeps the first id and secret.
        if (this.context != null) {
            //重复初始化
            Logger.log("\u91cd\u590d\u521d\u59cb\u5316");
        } else {
            //第一次初始化
            this.context = context.getApplicationContext();
            ConfigStore.setAppId(appId);
            ConfigStore.setAppSecret(appSecret);
            SdkInitializer.init(context);
            HostConfig.getInstance().setHost(HostConfig.fromSettings(this.context));
            //保存设备信息
            ConfigStore.setDeviceId(CryptoUtils.getDeviceId(this.context));
            ConfigStore.setNetworkType(DeviceInfo.getNetworkType(this.context));
            ConfigStore.setClientInfo(CryptoUtils.getClientInfo(this.context));

            // 分发器初始化
            TaskDispatcher.getInstance().initialize(this.context, appId, appSecret);
        }
        return true;
    }

    /**
     * SDK错误回调
     * @param cb  SDK回调接口
     * @param errorMsg 错误详情
     */
    public final void reportError(ResultCallback cb, String errorMsg) {
        // Builds a failure payload with resultCode 1 and an empty resultData and traceId. With a
        // null callback the message is still logged, but nothing is sent.
        Logger.log(errorMsg);
        try {
            JSONObject object = new JSONObject();
            object.put("resultCode", 1);
            object.put("resultMsg", errorMsg);
            object.put("resultData", "");
            object.put("traceId", "");
            object.put("operatorType", "CU");
            if (cb != null) {
                // 调用回调接口将失败信息返回
                cb.onResult(object.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取本地缓存的token，随后清除缓存
     * @param cb 回调接口
     */
    public void fetchToken(ResultCallback cb) {
        try {
            // 获取本地缓存
            String token = ConfigStore.getAccessToken();
            long expiresIn = ConfigStore.getExpiresIn();
            JSONObject outer;
            // The token is served only if one is present and not expired. Otherwise the reply
            // carries code 10007 with an empty resultData.
            if (ConfigStore.hasToken() && !ConfigStore.isExpired()) {
                // token存在且有效
                outer = new JSONObject();
                outer.put("resultCode", 0);
                outer.put("resultMsg", "登录成功");

                JSONObject inner = new JSONObject();
                inner.put("access_token", token);
                inner.put("expires_in", expiresIn);
                // msgId is made from the current time in milliseconds, turned into a string.
                inner.put("msgId", CryptoUtils.generateMsgId(System.currentTimeMillis() + ""));
                outer.put("resultData", inner);
                outer.put("operatorType", "CU");
            } else {
                // token不存在或已过期
                outer = new JSONObject();
                outer.put("resultCode", 10007);
                outer.put("resultMsg", "预取号过期");
                outer.put("resultData", "");
                outer.put("operatorType", "CU");
            }
            // Clear runs on both branches after the values were read, so the reply reflects the
            // state from before clearing.
            ConfigStore.clear();
            cb.onResult(outer.toString());

        } catch (Exception e) {
            // On any exception the callback receives an empty string instead of JSON.
            e.printStackTrace();
            cb.onResult("");
        }
    }

    /**
     * 一键登录
     * @param type 请求参数，原样传给 requestAuthInternal
     * @param callback 回调接口
     */
    public void requestAuth(final int type, ResultCallback callback) {
        // Passes no phone number, so the dispatcher receives null in that slot.
        requestAuthInternal(type, null, callback);
    }

    /**
     *
     * @param type 请求参数，会被缓存并传给分发器
     * @param phoneNumber 手机号
     * @param callback 回调接口
     */
    public void requestAuthInternal(final int type, String phoneNumber, ResultCallback callback) {
        // SDK未初始化错误提示
        if (context == null || TextUtils.isEmpty(ConfigStore.getAppId())) {
            // This check and the secret check below send the same message, so a caller cannot tell
            // which value was missing.
            reportError(callback, "sdk未初始化");
            return;
        }
        if (TextUtils.isEmpty(ConfigStore.getAppSecret())) {
            reportError(callback, "sdk未初始化");
            return;
        }

        // 缓存请求类型
        ConfigStore.setRequestType(type);

        // 分发请求
        TaskDispatcher.getInstance().dispatch(context,
                type,   // 请求类型
                1,
                phoneNumber,    // 手机号
                callback);    // 回调接口
    }
}
