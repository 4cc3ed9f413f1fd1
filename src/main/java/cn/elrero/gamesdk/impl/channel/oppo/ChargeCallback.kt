/*
 * Turns the OPPO pay result into an IImplCallback result: code 0 on success and -1 on failure,
 * each with a fixed message.
 */
package cn.elrero.gamesdk.impl.channel.oppo

import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.utils.Logger
import com.nearme.game.sdk.callback.ApiCallback

class ChargeCallback(private val callback: IImplCallback) : ApiCallback {
    override fun onSuccess(resultMsg: String?) {
        Logger.d("doPay onSuccess, resultMsg: $resultMsg")

        callback.onResult(0, "支付流程完成")
    }

    override fun onFailure(resultMsg: String?, resultCode: Int) {
        Logger.d("doPay onFailure, resultCode: $resultCode, resultMsg: $resultMsg")

        // The SDK's resultCode and resultMsg only reach the log, so the caller cannot tell failure
        // causes apart.
        callback.onResult(-1, "支付失败")
    }
}
