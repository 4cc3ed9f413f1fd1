/*
 * Holds the login page settings and the caller's result callback for one pending login. login
 * stores both and then opens the login activity. onLoginResult hands the code and data to the
 * stored callback and clears it, so the first report wins and later ones, such as the cancel sent
 * when the page closes, are dropped. logout is a separate server call whose result code is reduced
 * to 0 or -1.
 */
package cn.elrero.gamesdk.core.impl.login

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.network.SdkRequest

/**
 * 打开登录页，登录页结束时把结果交给 login 的回调（只回调一次）
 */
class LoginManager private constructor() {

    var config = LoginParams()
        private set

    /**
     * Null when no login is pending or when its result has already been delivered.
     */
    private var callback: ((Int, String) -> Unit)? = null

    fun getLoginConfig() = config

    fun login(activity: Activity, params: LoginParams, callback: (Int, String) -> Unit) {
        config = params
        this.callback = callback
        activity.startActivity(Intent(activity, V6LoginActivity::class.java))
    }

    fun onLoginResult(code: Int, data: String) {
        // The field is cleared before the invoke, so a report made from inside the callback finds
        // it null and is ignored.
        val cb = callback
        callback = null
        cb?.invoke(code, data)
    }

    fun logout(activity: Activity, callback: (Int, String) -> Unit) {
        val info = SdkBackgroundInfo.instance
        SdkRequest.instance.logout(activity, info.openId, info.gameToken, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                callback(if (resultInfo.code == 0) 0 else -1, resultInfo.msg)
            }
        })
    }

    companion object {
        @JvmField
        val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
