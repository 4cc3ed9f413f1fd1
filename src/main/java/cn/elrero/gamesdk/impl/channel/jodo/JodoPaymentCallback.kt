/*
 * Maps the payment SDK's two outcomes to result codes: paymentProcessing reports 0 with a success
 * message, and paymentFailed reports -1.
 */
package cn.elrero.gamesdk.impl.channel.jodo

import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.utils.Logger

import com.superera.core.info.SupereraSDKError
import com.superera.sdk.purchase.SupereraSDKPaymentCallback
import com.superera.sdk.purchase.SupereraSDKPaymentInfo

class JodoPaymentCallback(private val callback: IImplCallback) : SupereraSDKPaymentCallback {
    override fun paymentProcessing(info: SupereraSDKPaymentInfo?) {
        Logger.d("paymentProcessing, info: $info")
        // The info and error only go to the log.
        callback.onResult(0, "支付成功")
    }

    override fun paymentFailed(info: SupereraSDKPaymentInfo?, error: SupereraSDKError?) {
        Logger.d("paymentFailed, info: $info, error: $error")
        // As on the success path, the caller receives only a fixed message and no order or error
        // detail.
        callback.onResult(-1, "支付失败")
    }
}
