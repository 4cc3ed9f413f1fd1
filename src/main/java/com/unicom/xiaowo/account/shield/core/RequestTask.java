/*
 * execute registers the task with TaskManager, clears the last error, and posts the request on its
 * own thread with a 10000 timeout value. The reply's code picks the outcome. On 0, the data,
 * tagged with operatorType, is saved as the cache and success is reported. Any other code, or any
 * exception, reports failure, and exceptions use code 10000. The reporter is volatile so that
 * cancel on another thread can drop it. stop reports a timeout failure through the current
 * reporter.
 */
package com.unicom.xiaowo.account.shield.core;

import android.content.Context;

import app.auth.common.HttpClient;
import auth.util.HostConfig;

import com.unicom.xiaowo.account.shield.utils.MsgIdEncoder;
import com.unicom.xiaowo.account.shield.utils.SessionStore;
import com.unicom.xiaowo.account.shield.utils.TaskManager;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 向取号网关请求，成功的结果同时存为缓存，结果经 ResultReporter 返回
 */
public class RequestTask {
    public interface ResponseCallback {
        void onResponse(String rsp);
    }

    private volatile ResultReporter reporter;

    public void execute(final Context context, final int sdkVersion, final int flag, final String paramKey,
            ResponseCallback callback) {
        reporter = new ResultReporter(callback);
        SessionStore.setLastErrorMessage(null);
        TaskManager.getInstance().setCurrentTask(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject().put("sdkVersion", sdkVersion).put("flag", flag)
                            .put("paramKey", paramKey).put("msgId", MsgIdEncoder.encode("" + System.currentTimeMillis()));
                    JSONObject rsp = new JSONObject(HttpClient.postSync(
                            Collections.singletonMap("Content-Type", "application/json;charset=utf-8"),
                            HostConfig.fromSettings(context) + "/cu/shield/token", body.toString(), 10000));
                    // A missing code counts as -1, so it is a failure.
                    int code = rsp.optInt("code", -1);
                    if (code != 0) {
                        answer().fail(code, rsp.optString("msg"));
                    } else {
                        JSONObject data = rsp.getJSONObject("data").put("operatorType", "CU");
                        SessionStore.saveCache(context, data);
                        answer().succeed("调用成功", data.toString());
                    }
                } catch (Exception e) {
                    SessionStore.setLastErrorMessage(String.valueOf(e.getMessage()));
                    answer().fail(10000, SessionStore.getLastErrorMessage());
                }
                // Reached after both success and handled failure, since the catch does not
                // rethrow.
                TaskManager.getInstance().finish(RequestTask.this);
            }
        }, "shield-request").start();
    }

    private ResultReporter answer() {
        ResultReporter r = reporter;
        // After cancel, results go to a fresh reporter made with a null callback instead of the
        // caller's.
        return r != null ? r : new ResultReporter(null);
    }

    /** 停止等待：以超时结束 */
    public void stop() {
        answer().fail(10000, "请求超时");
    }

    /** 取消：结果不再返回 */
    public void cancel() {
        reporter = null;
    }
}
