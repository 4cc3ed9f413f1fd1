package auth.util;

import android.util.Log;

public class Logger2 {
    public static void log(String msg) {
        Log.d("AuthManager", msg);
    }
}
