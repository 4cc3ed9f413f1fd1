/*
 * Only logs the outcome of the role-creation report. The log text is the same as in the other
 * report callbacks, and nothing reaches the game.
 */
package cn.elrero.gamesdk.impl.channel.oppo

import cn.elrero.gamesdk.base.utils.Logger
import com.nearme.game.sdk.callback.ApiCallback

class RoleCreateCallback : ApiCallback {
    override fun onSuccess(resultMsg: String?) {
        Logger.d("doReportUserGameInfoData onSuccess, resultMsg: $resultMsg")
    }

    override fun onFailure(resultMsg: String?, resultCode: Int) {
        Logger.d("doReportUserGameInfoData onFailure, resultCode: $resultCode, resultMsg: $resultMsg")
    }
}
