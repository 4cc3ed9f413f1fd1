/*
 * Each public method builds the body for one login kind and passes it, with its endpoint, to the
 * shared private login. That method shows a loading dialog styled by the configured skin, posts
 * the request, and dismisses the dialog on the reply. A nonzero code shows the message as a toast
 * while the activity is alive, and goes only to the caller's callback. On code 0 the reply data
 * fills SdkLoginInfo and is reported to LoginManager first, then to the caller.
 */
package cn.elrero.gamesdk.core.impl.login.v6

import android.app.Activity
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.ext.showToast
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.network.ApiEndpoints
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.widget.dialog.ScaleLoadingDialog
import org.json.JSONObject

/**
 * 各种登录方式的请求，成功后保存登录信息并把登录结果交给 LoginManager
 */
class V6LoginViewModel {

    /**
     * The guest body starts empty; SdkRequest adds the shared parameters before sending.
     */
    fun guestLogin(activity: Activity, callback: (Int, String) -> Unit) =
        login(activity, ApiEndpoints.getGuestLoginUrl(), JSONObject(), callback)

    fun loginByMobile(activity: Activity, mobile: String, code: String, type: String, callback: (Int, String) -> Unit) =
        login(activity, ApiEndpoints.getPhoneLoginUrl(), JSONObject().put("mobile", mobile).put("code", code).put("type", type), callback)

    fun accountLogin(activity: Activity, account: String, password: String, callback: (Int, String) -> Unit) =
        login(activity, ApiEndpoints.getAccountLoginUrl(), JSONObject().put("account", account).put("password", password), callback)

    fun accountRegister(activity: Activity, account: String, password: String, callback: (Int, String) -> Unit) =
        login(activity, ApiEndpoints.getAccountRegisterUrl(), JSONObject().put("account", account).put("password", password), callback)

    fun oneKeyLogin(activity: Activity, token: String, operator: String, callback: (Int, String) -> Unit) =
        login(activity, ApiEndpoints.getCmccLoginUrl(), JSONObject().put("token", token).put("operator", operator), callback)

    private fun login(activity: Activity, url: String, params: JSONObject, callback: (Int, String) -> Unit) {
        val loading = ScaleLoadingDialog(activity, "登录中...", LoginManager.instance.config.skin)
        loading.show()
        SdkRequest.instance.login(activity, url, params, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                loading.dismiss()
                if (resultInfo.code != 0) {
                    // The finishing check keeps a toast from showing for a page that is already
                    // closing. An empty message shows no toast but still reaches the callback.
                    if (!activity.isFinishing && !TextUtils.isEmpty(resultInfo.msg)) showToast(activity, resultInfo.msg)
                    callback(resultInfo.code, resultInfo.msg)
                    return
                }
                // Data must be JSON object text here; the JSONObject constructor throws otherwise,
                // before either result is sent.
                SdkLoginInfo.instance.fill(JSONObject(resultInfo.data))
                // LoginManager is told before the caller. By the time the caller finishes the
                // activity, the pending callback is already cleared, so the cancel sent from
                // onDestroy is dropped.
                LoginManager.instance.onLoginResult(0, resultInfo.data)
                callback(0, resultInfo.data)
            }
        })
    }
}
