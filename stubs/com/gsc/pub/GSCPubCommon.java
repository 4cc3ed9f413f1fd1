// Stand-in for the bilibili game SDK entry (gsc.pub): a store SDK's sign-in/billing service, not rebuilt.
package com.gsc.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

public final class GSCPubCommon {
    private static final GSCPubCommon INSTANCE = new GSCPubCommon();
    private static Application app;
    private static boolean testPaid;
    private String appId;
    private boolean inited, online, heart;
    private long uid;
    private int seq;
    private AccountCallBackListener accountListener;
    private String roleId = "", zone = "";

    public static GSCPubCommon getInstance() { return INSTANCE; }

    public static void applicationAttach(Application application) { app = application; }

    /** Test hook: only a test's own call makes pay answer paid. */
    public static void setPaidForTest(boolean paid) { testPaid = paid; }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener listener, ExitCallbackListener exitListener) {
        inited = app != null && !TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(appKey);
        this.appId = appId;
        if (inited) listener.onSuccess(); else listener.onFailed();
    }

    public void setAccountListener(AccountCallBackListener listener) { accountListener = listener; }

    // The user's uid is made from the app id and a login count.
    public void login(CallbackListener listener) {
        if (!inited) { listener.onFailed(new BSGameSdkError(-1, "not initialised")); return; }
        // Login succeeds at once without any sign-in page, unlike the real SDK, which shows one.
        uid = Math.abs((long) (appId + ":" + (++seq)).hashCode()) + 1;
        Bundle b = new Bundle();
        b.putString("uid", String.valueOf(uid));
        b.putString("username", "bili_" + uid);
        b.putString("access_token", Long.toHexString(uid * 31 + System.nanoTime()));
        listener.onSuccess(b);
    }

    public void logout(CallbackListener listener) {
        uid = 0;
        listener.onSuccess(new Bundle());
    }

    public void pay(long uid, String username, String roleName, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extension, String notifyUrl,
                    String sign, OrderCallbackListener listener) {
        // No payment page is shown, and the fee, sign and notify URL are ignored; the answer rests
        // only on the logged-in uid and the test flag.
        if (this.uid == 0 || uid != this.uid) listener.onError(outTradeNo, new BSGameSdkError(-2, "not logged in"));
        else if (!testPaid) listener.onFailed(outTradeNo, new BSGameSdkError(-1, "cancelled"));
        else listener.onSuccess(outTradeNo, "bs" + outTradeNo);
    }

    // The exit dialog reports confirm.
    public void exit(ExitCallbackListener listener) { listener.onExit(); }

    public void createRole(String roleName, String roleId) { this.roleId = roleId; }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        this.zone = serverId;
        this.roleId = roleId;
    }

    public void startHeart(Activity activity) { heart = true; }

    public void stopHeart(Activity activity) { heart = false; }

    public boolean isHeartRunning() { return heart; }

    public void appOnline(Activity activity) { online = true; }

    public void appOffline(Activity activity) { online = false; }

    public void appDestroy(Activity activity) {
        online = false;
        inited = false;
    }
}
