/*
 * Logs an error message prefixed with its numeric level in brackets.
 */
package app.auth.common;

import android.util.Log;

public class Logger {
    public static void error(String tag, String msg, int level) {
        Log.e(tag, "[" + level + "] " + msg);
    }
}
