/*
 * Keeps app settings and one cached access token in static fields for the whole process. setToken
 * records the token together with the moment it was stored. hasToken and isExpired let callers
 * decide whether to reuse it.
 */
package auth.util;

/**
 * SDK配置与token缓存（进程内）
 */
public class ConfigStore {
    private static String appId, appSecret, deviceId, networkType, clientInfo, accessToken;
    private static long expiresIn, tokenTime;
    private static int requestType;

    public static String getAppId() { return appId; }
    public static void setAppId(String v) { appId = v; }
    public static String getAppSecret() { return appSecret; }
    public static void setAppSecret(String v) { appSecret = v; }
    public static String getDeviceId() { return deviceId; }
    public static void setDeviceId(String v) { deviceId = v; }
    public static String getNetworkType() { return networkType; }
    public static void setNetworkType(String v) { networkType = v; }
    public static String getClientInfo() { return clientInfo; }
    public static void setClientInfo(String v) { clientInfo = v; }
    public static void setRequestType(int v) { requestType = v; }
    public static String getAccessToken() { return accessToken; }
    public static long getExpiresIn() { return expiresIn; }

    /** 缓存网关返回的token，有效期单位为秒 */
    public static synchronized void setToken(String token, long expires) {
        accessToken = token;
        expiresIn = expires;
        // The local receive time is stored so that isExpired counts the lifetime from when the
        // token arrived.
        tokenTime = System.currentTimeMillis();
    }

    public static boolean hasToken() {
        // An empty string counts as no token, the same as null.
        return accessToken != null && accessToken.length() > 0;
    }

    public static boolean isExpired() {
        // Example: a token stored at t = 1,000,000 ms with expires 60 is expired once t passes
        // 1,060,000. After clear both fields are 0, so any current time counts as expired.
        return System.currentTimeMillis() > tokenTime + expiresIn * 1000;
    }

    /** 只清除token缓存，应用信息保留 */
    public static synchronized void clear() {
        accessToken = null;
        expiresIn = tokenTime = 0;
    }
}
