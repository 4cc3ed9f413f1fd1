// Stand-in for vivo's union game SDK: sign-in, billing, exit dialog, role report (not rebuilt).
// Payments answer unpaid unless a test calls setPaidForTest(true).
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import java.util.UUID;

public class VivoUnionSDK {
    public interface VivoPayCallback { void onVivoPayResult(int code, OrderResultInfo info); }

    static String appId;
    static boolean paid;
    static VivoAccountCallback accountCallback;

    /** Test hook only: whether the pay page answers paid. */
    public static void setPaidForTest(boolean isPaid) { paid = isPaid; }

    public static void initSdk(Context context, String id, boolean debug, VivoConfigInfo info) {
        appId = id;
    }

    /** Consent noted; the stand-in reads no device data. */
    public static void onPrivacyAgreed(Activity activity) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /** Signs in a user made from the app id and package; without an app id the sign-in is cancelled. */
    public static void login(Activity activity) {
        if (accountCallback == null) return;
        if (appId == null || appId.isEmpty()) {
            accountCallback.onVivoAccountLoginCancel();
            return;
        }
        String openId = UUID.nameUUIDFromBytes((appId + activity.getPackageName()).getBytes()).toString();
        accountCallback.onVivoAccountLogin("vivo_" + openId.substring(0, 8), openId, UUID.randomUUID().toString());
    }

    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        OrderResultInfo result = new OrderResultInfo(info.cpOrderNo, paid ? UUID.randomUUID().toString() : "", info.orderAmount);
        callback.onVivoPayResult(paid ? 0 : -1, result);
    }

    /** The exit dialog answers confirm. */
    public static void exit(Activity activity, VivoExitCallback callback) { callback.onExitConfirm(); }

    /** Role reports are accepted. */
    public static void reportRoleInfo(VivoRoleInfo info) {
    }
}
