/*
 * Wraps one-tap login by phone number through the carriers' auth SDKs. init registers app info
 * with UnifiedAuth, records the outcome in initState, and starts the CU SDK entry when the
 * configured carrier is CU. oneKeyLogin picks the flow for the SIM's operator, turns its result
 * into a token, and hands that token to V6LoginViewModel; any failure to get a token is reported
 * as -1. release shuts the CU SDK entry down.
 */
package cn.elrero.gamesdk.core.impl.login

import android.app.Activity
import android.app.Application
import app.auth.AuthConfig
import app.auth.common.AppContext
import app.auth.common.AuthCallback
import app.auth.common.AuthResult
import app.auth.common.NetworkUtil
import app.auth.common.OperatorType
import app.auth.common.ThreadUtil
import app.auth.mobile.MobileAuth
import app.auth.telecom.TelecomAuth
import app.auth.unified.UnifiedAuth
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginViewModel
import com.unicom.xiaowo.account.shield.ResultListener
import com.unicom.xiaowo.account.shield.core.SdkEntry
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 本机号码一键登录：启动时取应用凭证，登录时按 SIM 卡运营商取号，再用取得的 token 登录
 */
object LoginInitializer {
    private const val DEFAULT = "DEFAULT_APP_INFO"
    /**
     * False until the app-info callback reports no error; reset on each init, so a second init is
     * not seen as ready before it completes.
     */
    private val initState = AtomicBoolean(false)

    @JvmStatic
    fun getInitState(): AtomicBoolean = initState

    /**
     * Adapts a two-argument lambda to AuthCallback by casting the generic token to String?.
     */
    private fun callback(block: (String?, AuthResult?) -> Unit) = object : AuthCallback {
        override fun <T> handler(token: T, error: AuthResult?) = block(token as String?, error)
    }

    @JvmStatic
    fun init(application: Application) {
        // Stored before any auth call so the auth code and release can use the application
        // context.
        AppContext.context = application
        initState.set(false)
        UnifiedAuth.setAppInfo(DEFAULT, DEFAULT, DEFAULT, callback { _, error ->
            initState.set(error == null)
            // The CU entry is started only on success and only when the carrier is CU, with
            // AuthConfig's app id and key.
            if (error == null && AuthConfig.getCarrier() == "CU")
                SdkEntry.getInstance().init(application, AuthConfig.getAppId(), AuthConfig.getAppKey())
        })
    }

    /** cb: 0 登录成功，大于 0 为服务器错误码，小于 0 为取号失败 */
    @JvmStatic
    fun oneKeyLogin(activity: Activity, viewModel: V6LoginViewModel, cb: (Int, String) -> Unit) {
        // The operator is read from the device at call time, not taken from the carrier setting
        // that init checks.
        val operator = NetworkUtil.getOperatorType()
        // Shared last step for all three operators: an error or empty token gives -1 with the
        // error message or an empty one; otherwise the token goes to the view model with the
        // operator's name.
        val login = callback { token, error ->
            if (error != null || token.isNullOrEmpty()) cb(-1, error?.msg ?: "")
            else viewModel.oneKeyLogin(activity, token, OperatorType.getName(operator), cb)
        }
        // Any operator other than these three fails at once with -1 and an empty message.
        when (operator) {
            // CMCC takes its token straight from pre-login.
            OperatorType.CMCC -> MobileAuth.startPreLogin(login)
            // CTCC needs two steps, preLogin and then oneClickLogin, whose result goes to login; a
            // preLogin error goes to login as a failure.
            OperatorType.CTCC -> TelecomAuth.preLogin(callback { _, error ->
                if (error != null) login.handler(null, error) else TelecomAuth.oneClickLogin(login)
            })
            // sdkVersion 1；flag 1 可用缓存的取号结果
            OperatorType.CUCC -> SdkEntry.getInstance().fetchWithParam(activity, 1, 1, AuthConfig.getAppKey(), ResultListener { rsp ->
                val jo = JSONObject(rsp)
                // Any resultCode other than 0 becomes an AuthResult error carrying the raw reply;
                // accessCode from resultData is used as the token.
                val error = if (jo.optInt("resultCode") == 0) null else AuthResult(jo.optString("resultCode"), jo.optString("resultMsg"), rsp)
                // Posted to the main thread so login and the view model run there.
                ThreadUtil.runOnMainThread { login.handler(jo.optJSONObject("resultData")?.optString("accessCode"), error) }
            })
            else -> cb(-1, "")
        }
    }

    @JvmStatic
    fun release() {
        // Goes to the CU entry whatever operator or carrier was used for login.
        SdkEntry.getInstance().shutdown(AppContext.context)
    }
}
