/*
 * Reads the cache_time entry through SessionStore.prefs, passing 0 as the default.
 */
package com.unicom.xiaowo.account.shield.utils;

import android.content.Context;

public class TimeHelper {
    /** 缓存写入的时间（毫秒），没有缓存时为 0 */
    public static long getCacheTime(Context context) {
        return SessionStore.prefs(context).getLong("cache_time", 0);
    }
}
