// Stand-in for the Superera (Jodo) SDK payment manager: a store SDK's billing service, not rebuilt.
package com.superera.sdk.purchase;

import android.app.Activity;

import com.superera.core.SupereraSDKCore;
import com.superera.core.info.SupereraSDKError;

public final class SupereraSDKPaymentManager {
    private static final SupereraSDKPaymentManager INSTANCE = new SupereraSDKPaymentManager();
    private static boolean testPaid;

    public static SupereraSDKPaymentManager getInstance() { return INSTANCE; }

    /** Test hook: only a test's own call makes payments go through. */
    public static void setPaidForTest(boolean paid) { testPaid = paid; }

    public void startPayment(Activity activity, SupereraSDKPaymentInfo info, SupereraSDKPaymentCallback cb) {
        if (!SupereraSDKCore.getInstance().isInited()) cb.paymentFailed(info, new SupereraSDKError(-2, "not initialised"));
        else if (testPaid) cb.paymentProcessing(info);
        else cb.paymentFailed(info, new SupereraSDKError(-1, "cancelled"));
    }
}
