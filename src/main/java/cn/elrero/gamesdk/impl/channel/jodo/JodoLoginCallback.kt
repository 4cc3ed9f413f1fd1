/*
 * Turns login-view events into results: a login reports 0, real-name completion is only logged,
 * and an account switch goes to the channel's float-logout callback.
 */
package cn.elrero.gamesdk.impl.channel.jodo

import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.utils.Logger

import com.ui.core.CommonLoginListener
import com.ui.core.login.SupereraSDKUILoginAccessToken

import org.json.JSONObject

class JodoLoginCallback(private val callback: IImplCallback, private val channel: JodoChannel) : CommonLoginListener {

    override fun onLoginSuccess(token: SupereraSDKUILoginAccessToken) {
        Logger.d("onLoginSuccess")
        // The message is JSON holding only the token, for example {"sessionToken":"abc"}.
        val data=JSONObject().apply {
            put("sessionToken",token.sessionToken)
        }
        callback.onResult(0,data.toString())
    }

    override fun onReaNameSuccess() {
        Logger.d("onReaNameSuccess")
    }

    override fun onSwitchCount() {
        // If no logout callback is registered, the switch is dropped silently.
        channel.logoutCallback?.onResult(0,"切换账号")
    }
}
