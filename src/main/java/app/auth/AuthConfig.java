/*
 * Keeps the app credentials and the outcome of one authentication in static fields, so every
 * caller in the process sees the same values. Call init first to wipe the previous run. The
 * setters then fill in values in any order. setExpireTime turns a lifetime given in seconds into
 * an absolute deadline, which getExpireTime returns.
 */
package app.auth;

/**
 * 认证配置：应用凭证与本次认证得到的取号结果，进程内保存
 */
public class AuthConfig {
    /**
     * Every string starts as null, and init resets all of them together.
     */
    private static String appId, appKey, appSecret, carrier, token, accessCode, phone, authCode;
    // 过期时刻（毫秒时间戳），0 表示没有有效期
    private static long expireTime;

    /** 清空上次的凭证和取号结果 */
    public static synchronized void init() {
        // The chained assignment nulls all eight strings in one statement. expireTime is a long,
        // so it is reset on the next line.
        appId = appKey = appSecret = carrier = token = accessCode = phone = authCode = null;
        expireTime = 0;
    }

    public static String getAppId() { return appId; }
    public static void setAppId(String v) { appId = v; }
    public static String getAppKey() { return appKey; }
    public static void setAppKey(String v) { appKey = v; }
    public static String getAppSecret() { return appSecret; }
    public static void setAppSecret(String v) { appSecret = v; }
    public static String getCarrier() { return carrier; }
    public static void setCarrier(String v) { carrier = v; }
    public static String getToken() { return token; }
    public static void setToken(String v) { token = v; }
    public static String getAccessCode() { return accessCode; }
    public static void setAccessCode(String v) { accessCode = v; }
    public static String getPhone() { return phone; }
    public static void setPhone(String v) { phone = v; }
    public static void setAuthCode(String v) { authCode = v; }

    /**
     * 有效期以秒给出，保存为过期时刻；空值或非数字表示已过期
     */
    public static void setExpireTime(String seconds) {
        try {
            // Example: "7200" gives now plus 7,200,000 ms, and " 60 " works because of trim. A
            // null argument throws on trim and lands in the catch, just like non-numeric text.
            expireTime = System.currentTimeMillis() + Long.parseLong(seconds.trim()) * 1000;
        } catch (Exception e) {
            expireTime = 0;
        }
    }

    /**
     * Returns the deadline in epoch milliseconds, or 0 after init or after an unparsable lifetime.
     */
    public static long getExpireTime() { return expireTime; }
}
