/*
 * Builds device and request identifiers from MD5 hex digests, and describes the device as a small
 * JSON text.
 */
package auth.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.security.MessageDigest;

public class CryptoUtils {
    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // %02x keeps leading zeros, so a successful digest is 32 lowercase hex characters.
                // Any failure returns an empty string instead.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备标识：ANDROID_ID 与包名的摘要 */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same ANDROID_ID and package name always give the same id. A null ANDROID_ID is
        // concatenated as the text null.
        return md5(androidId + context.getPackageName());
    }

    public static String getClientInfo(Context context) {
        try {
            // Any JSON failure returns an empty string rather than partial data.
            return new JSONObject().put("model", Build.MODEL).put("os", Build.VERSION.RELEASE)
                    .put("pkg", context.getPackageName()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 由时间戳生成消息id */
    public static String generateMsgId(String seed) {
        // Appending System.nanoTime makes repeated calls with the same seed give different ids.
        return md5(seed + System.nanoTime());
    }
}
