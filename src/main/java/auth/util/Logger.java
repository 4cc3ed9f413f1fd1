/*
 * Writes debug messages to logcat under the AuthManager tag.
 */
package auth.util;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("AuthManager", msg);
    }
}
