/*
 * Logs any number of values, nested arrays included, at debug level under the AuthSdk tag.
 */
package app.auth.common;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {
    public static void log(Object... items) {
        Log.d("AuthSdk", Arrays.deepToString(items));
    }
}
