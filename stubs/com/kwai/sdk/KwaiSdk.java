// Stand-in for the Kwai game SDK entry: a store SDK's sign-in/billing service, not rebuilt.
package com.kwai.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.kwai.sdk.callback.KwaiSdkCallback;
import com.kwai.sdk.subbus.account.login.bean.AccountModel;
import com.kwai.sdk.subbus.pay.model.KwaiPayInfo;

public final class KwaiSdk {
    private static String appId;
    private static boolean inited, privacyAgreed, testPaid;
    private static AccountModel user;
    private static KwaiSdkCallback callback;
    private static int seq;

    private KwaiSdk() {}

    /** Test hook: only a test's own call makes pay answer paid. */
    public static void setPaidForTest(boolean paid) { testPaid = paid; }

    // The channel handed back on success is made from the app id.
    public static void init(KwaiSdkInitConfig config) {
        appId = config.appInfo == null ? null : config.appInfo.appId;
        inited = config.application != null && !TextUtils.isEmpty(appId);
        if (config.initListener == null) return;
        if (inited) config.initListener.onSuccess("ks_" + appId);
        else config.initListener.onError("application or app id missing");
    }

    public static void setCallback(KwaiSdkCallback cb) { callback = cb; }

    public static void setPrivacyAgree() { privacyAgreed = true; }

    public static void login(OnLoginResultListener listener) {
        if (!inited) { listener.onFail(-1); return; }
        String id = appId + "_" + (++seq);
        // Signs in at once with no login page, unlike the real SDK.
        user = new AccountModel(id, Long.toHexString(id.hashCode() * 31L + System.nanoTime()));
        listener.onSuccess(user);
    }

    public static void logoff(OnLogoffResultListener listener) {
        if (!inited) { listener.onFail(-1); return; }
        user = null;
        listener.onSuccess();
    }

    public static void pay(KwaiPayInfo info, KwaiPayResultListener listener) {
        // No payment page is shown, and price and sign go unchecked; the answer rests only on
        // login and the test flag.
        if (user == null) listener.onPayFailed(new KwaiPayResultListener.DataFailed(-2, "not logged in"));
        else if (!testPaid) listener.onPayFailed(new KwaiPayResultListener.DataFailed(-1, "cancelled"));
        else listener.onPaySucceed(new KwaiPayResultListener.DataSucceed(info.orderId));
    }

    public static void onNewIntent(Activity activity, Intent intent) {}

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
