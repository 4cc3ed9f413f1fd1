// Stand-in for the Superera (Jodo) SDK payment callback: a store SDK's billing service, not rebuilt.
package com.superera.sdk.purchase;

import com.superera.core.info.SupereraSDKError;

public interface SupereraSDKPaymentCallback {
    void paymentProcessing(SupereraSDKPaymentInfo info);

    void paymentFailed(SupereraSDKPaymentInfo info, SupereraSDKError error);
}
