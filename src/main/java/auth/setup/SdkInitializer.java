/*
 * Drops the cached token through ConfigStore and logs the host package name. The context must be
 * non-null.
 */
package auth.setup;

import android.content.Context;

import auth.util.ConfigStore;
import auth.util.Logger;

/**
 * SDK首次初始化：清除上次进程遗留的token缓存
 */
public class SdkInitializer {
    public static void init(Context context) {
        ConfigStore.clear();
        Logger.log("sdk init " + context.getPackageName());
    }
}
