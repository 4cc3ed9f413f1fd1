/*
 * Keeps session fields in static memory. It also persists the last successful reply as JSON text
 * in a private SharedPreferences file, with the save time beside it. loadCache treats the cache as
 * valid until expires seconds after the time that TimeHelper.getCacheTime returns. The expires
 * value is read from the cached JSON. Missing, unreadable or stale data gives null.
 */
package com.unicom.xiaowo.account.shield.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 当前会话的取号信息，以及上次请求结果的缓存（SharedPreferences）
 */
public class SessionStore {
    private static String accessCode, mobile, lastErrorMessage;
    private static long expires, cacheTime;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shield_session", Context.MODE_PRIVATE);
    }

    /** 缓存在 expires 秒内有效，过期或没有时返回 null */
    public static JSONObject loadCache(Context context) {
        try {
            // A missing entry fails to parse and lands in the catch, which returns null.
            JSONObject cache = new JSONObject(prefs(context).getString("cache", ""));
            // Example: expires 3600 with a cache time T stays valid until T plus 3600000 ms. A
            // missing expires counts as 0, so the cache is valid only up to the saved instant.
            if (System.currentTimeMillis() > TimeHelper.getCacheTime(context) + cache.optLong("expires") * 1000) {
                return null;
            }
            return cache;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveCache(Context context, JSONObject data) {
        // commit writes to disk before returning, unlike apply.
        prefs(context).edit().putString("cache", data.toString())
                .putLong("cache_time", System.currentTimeMillis()).commit();
    }

    public static void clearCache(Context context) {
        prefs(context).edit().remove("cache").remove("cache_time").commit();
    }

    public static void setAccessCode(String v) { accessCode = v; }
    public static void setMobile(String v) { mobile = v; }
    public static void setExpires(long v) { expires = v; }
    public static void setCacheTime(long v) { cacheTime = v; }
    public static String getLastErrorMessage() { return lastErrorMessage; }
    public static void setLastErrorMessage(String v) { lastErrorMessage = v; }
}
