/*
 * Runs one token request on whichever thread executes it. It builds a signed JSON body from the
 * credentials, the request arguments and ConfigStore's device, network and client fields, posts it
 * synchronously to HostConfig's host, and reports through the ResponseSender that wraps the
 * listener. A reply code of 0 first stores the token and expiry in ConfigStore and then reports
 * success; any other code, or an exception from any step, reports failure.
 */
package response;

import app.auth.common.HttpClient;
import auth.util.ConfigStore;
import auth.util.CryptoUtils;
import auth.util.HostConfig;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 向认证网关请求token，结果经 ResponseSender 返回
 */
public class RequestTask implements Runnable {
    public interface ResponseListener {
        void onResult(String json);
    }

    private final String appId, appSecret, phoneNumber;
    private final int type, flag;
    private final ResponseSender sender;

    public RequestTask(String appId, String appSecret, int type, int flag, String phoneNumber, ResponseListener listener) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.type = type;
        this.flag = flag;
        this.phoneNumber = phoneNumber;
        this.sender = new ResponseSender(listener);
    }

    @Override
    public void run() {
        try {
            // The same msgId goes into the body and into the MD5 sign input, so both must come
            // from this one value for the sign to match the body.
            String msgId = CryptoUtils.generateMsgId(System.currentTimeMillis() + "");
            JSONObject body = new JSONObject().put("appId", appId).put("msgId", msgId)
                    .put("sign", CryptoUtils.md5(appId + msgId + appSecret))
                    .put("type", type).put("flag", flag).put("phone", phoneNumber)
                    .put("deviceId", ConfigStore.getDeviceId()).put("networkType", ConfigStore.getNetworkType())
                    .put("clientInfo", ConfigStore.getClientInfo());
            // Blocks the running thread until the reply arrives or the 10000 timeout passes;
            // TaskDispatcher runs each task on its own background thread.
            JSONObject rsp = new JSONObject(HttpClient.postSync(
                    Collections.singletonMap("Content-Type", "application/json;charset=utf-8"),
                    HostConfig.getInstance().getHost() + "/cu/auth/token", body.toString(), 10000));
            // A reply without a code reads as -1, so it is reported as a failure with its msg.
            int code = rsp.optInt("code", -1);
            if (code != 0) {
                sender.fail(code, rsp.optString("msg"));
                return;
            }
            // getJSONObject throws when data is absent, and the catch reports that as code 10000.
            JSONObject data = rsp.getJSONObject("data");
            // The token is saved before success is reported, so a listener that reads ConfigStore
            // sees the new value; a missing expires_in is stored as 0.
            ConfigStore.setToken(data.optString("access_token"), data.optLong("expires_in"));
            sender.succeed("获取token成功", data.toString());
        } catch (Exception e) {
            // 网络或解析失败
            sender.fail(10000, String.valueOf(e.getMessage()));
        }
    }
}
