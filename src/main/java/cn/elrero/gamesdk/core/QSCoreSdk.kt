/*
 * Connects a game host to the SDK's login, charge, analytics, floating-window and exit-dialog
 * modules through one lazily created singleton. The host calls initApplication from its
 * Application, then initialize and installConfig, and afterwards login, charge and the role hooks.
 * installConfig and charge read SdkBackgroundInfo.instance.initBean with !!, so they throw if it
 * is still null. Results return through ICallback codes, and the shown branches treat 0 as
 * success. Activity lifecycle calls go to the floating window and analytics, and onDestroy stops
 * the order poller that installConfig started and dismisses any exit dialog still held.
 */
package cn.elrero.gamesdk.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.core.entity.CacheOrder
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsManager
import cn.elrero.gamesdk.core.impl.charge.ChargeManager
import cn.elrero.gamesdk.core.impl.charge.PollingOrder
import cn.elrero.gamesdk.core.impl.floating.FloatingCenterServiceManager
import cn.elrero.gamesdk.core.impl.login.LoginInitializer
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.LoginParams
import cn.elrero.gamesdk.core.network.NetworkBootstrap
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.widget.dialog.AfterLoginNoticeDialog
import cn.elrero.gamesdk.core.widget.dialog.ExitDialog
import cn.elrero.gamesdk.core.widget.dialog.LoginNoticeDialog
import org.json.JSONException

class QSCoreSdk private constructor() {

    /**
     * Holds the exit dialog now shown, so openExitView can replace it and onDestroy can dismiss
     * it; each button also clears it after dismissing.
     */
    private var exitDialog: ExitDialog? = null

    private fun stopPollingOrderJob() {
        PollingOrder.instance.stop()
    }

    /**
     * Starts loading the float icon and web loading images, skipping blank URLs; both load
     * callbacks ignore their result.
     */
    private fun checkLocalImageResource(activity: Activity) {
        if (!TextUtils.isEmpty(SdkBackgroundInfo.instance.initBean!!.floatIconUrl))
            SdkRequest.instance.loadImage(activity, SdkBackgroundInfo.instance.initBean!!.floatIconUrl) { _ -> }
        if (!TextUtils.isEmpty(SdkBackgroundInfo.instance.initBean!!.webLoadingUrl))
            SdkRequest.instance.loadImage(activity, SdkBackgroundInfo.instance.initBean!!.webLoadingUrl) { _ -> }
    }

    /**
     * Each order the poller reports as successful goes to analytics as a charge, with ChargeInfo
     * rebuilt from the JSON cached on that order.
     */
    private fun startPollingOrderJob(context: Context) {
        PollingOrder.instance.start(context) { cacheOrder, success -> if (success) AnalyticsManager.instance.reportCharge(context, cacheOrder.orderId, ChargeInfo.fromJson(cacheOrder.infoJson)) }
    }

    fun attachBaseContext(application: Application, context: Context) {}

    fun charge(activity: Activity, chargeInfo: ChargeInfo, callback: ICallback) {
        val cOrder = CacheOrder()
        // The same cOrder is captured by every call of this callback. A result of 1 or more
        // carries an order id in data and fills cOrder without telling the caller. A result of 0
        // hands cOrder to PollingOrder.reportOrder and then tells the caller. A negative result is
        // only forwarded. For example, (1, "A1") followed by (0, msg) reports an order whose
        // orderId is A1, and the caller sees only (0, msg).
        ChargeManager.instance.charge(activity, chargeInfo.oContent, SdkBackgroundInfo.instance.initBean!!.webLoadingUrl) { result, data ->
            if (result < 1) {
                if (result == 0) PollingOrder.instance.reportOrder(activity, cOrder) { cacheOrder, success ->
                    if (success) {
                        Logger.d(cacheOrder.infoJson)
                        AnalyticsManager.instance.reportCharge(activity, cacheOrder.orderId, ChargeInfo.fromJson(cacheOrder.infoJson))
                    }
                }
                callback.onResult(result, data)
                return@charge
            }
            Logger.d("order id ---->> $data")
            cOrder.orderId = data
            // Keeps the whole charge info as JSON so the reported order can be turned back into
            // ChargeInfo with fromJson.
            cOrder.infoJson = chargeInfo.toJsonString()
            cOrder.time = System.currentTimeMillis()
            Logger.d(cOrder.toString())
        }
    }

    /**
     * Declared for Java callers, which must handle the checked JSONException.
     */
    @Throws(JSONException::class)
    fun initApplication(application: Application) {
        NetworkBootstrap.init(application)
        LoginInitializer.init(application)
        AnalyticsManager.instance.init(application)
    }

    /**
     * Only stores the analytics sub channel in SdkDrive under sub_channel, and always reports code
     * 0.
     */
    fun initialize(activity: Activity, callback: ICallback) {
        SdkDrive.setParams("sub_channel", AnalyticsManager.instance.subChannel())
        callback.onResult(0, "初始化成功")
    }

    /**
     * Must run after initBean is set, because checkLocalImageResource dereferences it with !!.
     */
    fun installConfig(activity: Activity, config: String) {
        AnalyticsManager.instance.onInstallConfig(activity)
        FloatingCenterServiceManager.instance.attach(activity)
        checkLocalImageResource(activity)
        startPollingOrderJob(activity)
    }

    fun login(activity: Activity, callback: ICallback) {
        // Unlike charge and installConfig, login checks initBean first and reports -1 instead of
        // throwing; the !! reads below depend on this check.
        if (SdkBackgroundInfo.instance.initBean == null) {
            callback.onResult(-1, "登录失败，SDK还未初始化")
            return
        }
        val params = LoginParams()
        params.skin = SdkBackgroundInfo.instance.initBean!!.skin
        params.isLandscape = SdkBackgroundInfo.instance.isLandscape
        params.customerServiceUrl = SdkBackgroundInfo.instance.initBean!!.customerServiceUrl
        params.userAgreementUrl = SdkBackgroundInfo.instance.initBean!!.userAgreementUrl
        params.forgetPasswordUrl = SdkBackgroundInfo.instance.initBean!!.forgetPasswordUrl
        params.isOneKeyLogin = SdkBackgroundInfo.instance.initBean!!.oneKeyLogin
        params.isAccountRegOn = SdkBackgroundInfo.instance.initBean!!.isAccountRegOn
        params.isHideLoginAgreement = SdkBackgroundInfo.instance.initBean!!.hideLoginAgreement
        // 登录
        LoginManager.instance.login(activity, params) { result, data ->
            if (result == 0) {
                // A loginType of 1 adds a first-login event before the regular login event; both
                // use the account read from SdkLoginInfo.
                if (SdkLoginInfo.instance.loginType == 1)
                    AnalyticsManager.instance.onFirstLogin(activity, SdkLoginInfo.instance.account)
                AnalyticsManager.instance.onLogin(activity, SdkLoginInfo.instance.account)
                // Each notice dialog opens only when its text is non-empty, so zero, one or both
                // may appear.
                if (!TextUtils.isEmpty(SdkLoginInfo.instance.loginNotice)) LoginNoticeDialog(activity, SdkLoginInfo.instance.loginNotice).show()
                if (!TextUtils.isEmpty(SdkLoginInfo.instance.afterLoginNotice)) AfterLoginNoticeDialog(activity, SdkLoginInfo.instance.afterLoginNotice).show()
            }
            // The caller gets every result, and only after the success-side effects above.
            callback.onResult(result, data)
        }
    }

    fun logout(activity: Activity, callback: ICallback) {
        LoginManager.instance.logout(activity) { result, data ->
            if (result == 0) {
                // Only a successful logout hides the floating window, clears the stored login info
                // and reports the logout; a failure goes straight to the callback.
                FloatingCenterServiceManager.instance.pause()
                SdkLoginInfo.instance.clear()
                AnalyticsManager.instance.onLogout(activity)
            }
            callback.onResult(result, data)
        }
    }

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {}

    /**
     * Releases the floating window, stops the order poller and drops any exit dialog, so none is
     * kept after the activity is destroyed.
     */
    fun onDestroy(activity: Activity) {
        FloatingCenterServiceManager.instance.release()
        AnalyticsManager.instance.onDestroy(activity)
        stopPollingOrderJob()
        exitDialog?.dismiss()
        exitDialog = null
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {}

    fun onPause(activity: Activity) {
        FloatingCenterServiceManager.instance.pause()
        AnalyticsManager.instance.onPause(activity)
    }

    fun onRequestAgreement(isGranted: Boolean) {
        AnalyticsManager.instance.onRequestAgreement(isGranted)
    }

    fun onRestart(activity: Activity) {}

    fun onResume(activity: Activity) {
        FloatingCenterServiceManager.instance.resume()
        AnalyticsManager.instance.onResume(activity)
    }

    fun onStart(activity: Activity) {}

    fun onStop(activity: Activity) {}

    fun openExitView(activity: Activity, callback: ICallback) {
        // Falls back to skin 8 when initBean is null, so the exit dialog can open before
        // initialization.
        val skin = if (SdkBackgroundInfo.instance.initBean == null) 8 else SdkBackgroundInfo.instance.initBean!!.skin
        // Dismisses any earlier exit dialog so at most one is held.
        if (exitDialog != null) {
            exitDialog?.dismiss()
            exitDialog = null
        }
        val dialog = ExitDialog(activity, skin)
        exitDialog = dialog
        val btnExit = dialog.btnExit
        // Each button ignores further taps for 1000 ms
        btnExit.setOnClickListener {
            btnExit.isClickable = false
            btnExit.postDelayed({ btnExit.isClickable = true }, 1000L)
            exitDialog?.dismiss()
            exitDialog = null
            // The exit button reports 0 and the cancel button reports -1, both with an empty
            // message.
            callback.onResult(0, "")
        }
        val btnCancel = dialog.btnCancel
        btnCancel.setOnClickListener {
            btnCancel.isClickable = false
            btnCancel.postDelayed({ btnCancel.isClickable = true }, 1000L)
            exitDialog?.dismiss()
            exitDialog = null
            callback.onResult(-1, "")
        }
        dialog.show()
    }

    fun registerFloatLogoutCallback(activity: Activity, callback: ICallback) {
        // Stored in the companion field, so the latest registration replaces any earlier one and
        // outlives this call.
        sFloatLogoutCallback = callback
    }

    /**
     * Each role hook only forwards the role info to the matching analytics method.
     */
    fun roleCreate(activity: Activity, roleInfo: RoleInfo, callback: ICallback) {
        AnalyticsManager.instance.roleCreate(activity, roleInfo)
    }

    fun roleLauncher(activity: Activity, roleInfo: RoleInfo, callback: ICallback) {
        AnalyticsManager.instance.roleLauncher(activity, roleInfo)
    }

    fun roleUpgrade(activity: Activity, roleInfo: RoleInfo, callback: ICallback) {
        AnalyticsManager.instance.roleUpgrade(activity, roleInfo)
    }

    companion object {
        @JvmStatic
        val instance: QSCoreSdk
            get() = InstanceHolder.sdk
        /**
         * Internal so other code in the module can read the callback set through
         * registerFloatLogoutCallback; it stays null until that call.
         */
        internal var sFloatLogoutCallback: ICallback? = null
    }

    /**
     * The holder is initialized on first access to instance, and JVM class initialization makes
     * that creation happen once, even across threads.
     */
    private object InstanceHolder {
        val sdk = QSCoreSdk()
    }
}
