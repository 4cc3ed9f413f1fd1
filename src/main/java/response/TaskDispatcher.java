/*
 * Holds the app credentials and a single-thread executor, and wraps each dispatch in a RequestTask
 * that runs there, so requests execute one at a time in submission order. initialize must run
 * before dispatch, because dispatch uses the executor that initialize creates.
 */
package response;

import android.content.Context;

import auth.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求分发器：在后台线程逐个执行取号请求
 */
public class TaskDispatcher {
    private static final TaskDispatcher instance = new TaskDispatcher();
    private ExecutorService executor;
    private String appId;
    private String appSecret;

    public static TaskDispatcher getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        // A repeated initialize replaces only the credentials; the existing executor and its queue
        // are kept.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void dispatch(Context context, int type, int flag, String phoneNumber, final ResultCallback callback) {
        // Credentials are read when the task is built, so a later initialize only affects tasks
        // dispatched after it.
        executor.execute(new RequestTask(appId, appSecret, type, flag, phoneNumber, new RequestTask.ResponseListener() {
            @Override
            public void onResult(String json) {
                callback.onResult(json);
            }
        }));
    }
}
