/*
 * Posts a MainTask to the main looper, so it runs later on the UI thread even when called from the
 * UI thread itself.
 */
package app.auth.common;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    public interface MainTask {
        void run();
    }

    public static void runOnMainThread(final MainTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
