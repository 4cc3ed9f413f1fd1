/*
 * Connects the game SDK's channel interfaces to the com.superera SDK: lifecycle calls go straight
 * to SupereraSDKCore, and login, payment and initialization results come back through the
 * Jodo*Callback classes to the caller's IImplCallback. The order of calls matters.
 * initWelcomeActivity must show the guide page successfully before initialize will start the SDK.
 * JodoLoginCallback is handed this channel so it can reach the callback stored by
 * registerFloatLogoutCallback.
 */
package cn.elrero.gamesdk.impl.channel.jodo

import android.app.Activity
import android.content.Intent

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IWelcome
import cn.yyxx.support.AppUtils

import com.superera.core.SupereraSDKCore
import com.superera.core.info.SupereraSDKConfiguration
import com.superera.sdk.purchase.SupereraSDKPaymentInfo
import com.superera.sdk.purchase.SupereraSDKPaymentManager
import com.ui.core.CommonListener
import com.ui.core.login.SupereraSDKUILoginManager
import com.ui.core.realname.SupereraSDKUIRealNameManager

class JodoChannel : IChannel, ILifeCycle, IWelcome, IFloatLogout {
    /**
     * Starts false and is written only by the guide-page listener in initWelcomeActivity. A later
     * failure of that page sets it back to false, and initialize then refuses again.
     */
    private var guidePageShown: Boolean = false

    override fun getChannelName(): String {
        return "jodo"
    }

    override fun getChannelVersion(): String {
        return "1.1.8"
    }

    override fun hasExitView(activity: Activity): Boolean {
        return false
    }

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // Reports -1 and stops when the guide page has not succeeded.
        if (!guidePageShown) {
            callback.onResult(-1, "sdk隐私页面展示失败")
            return
        }
        // The configuration carries the app's version name. The activity goes to JodoInitCallback,
        // which uses it after a successful init.
        SupereraSDKCore.getInstance().SDKInit(activity, SupereraSDKConfiguration(AppUtils.getVersionName(activity)), JodoInitCallback(activity, callback))
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        // Passing this lets an account switch in the login view reach logoutCallback instead of
        // this login's callback.
        SupereraSDKUILoginManager.getInstance().showCommonLoginView(activity, JodoLoginCallback(callback, this))
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        // Reports success at once; no SDK call is made.
        callback.onResult(0, "账号退出成功")
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // The currency is fixed to "CNY", and the extra info is "callback_info_" plus the order
        // id, so order "A1" gives "callback_info_A1". orderBean must be set, because `!!` throws
        // NullPointerException before any payment starts.
        val paymentInfo = SupereraSDKPaymentInfo(
            chargeInfo.productId,
            chargeInfo.orderBean!!.orderId,
            chargeInfo.amount,
            "CNY", chargeInfo.roleName, chargeInfo.roleId, chargeInfo.serverNo, chargeInfo.serverName, "callback_info_" + chargeInfo.orderBean!!.orderId, 0)
        SupereraSDKPaymentManager.getInstance().startPayment(
            activity,
            paymentInfo,
            JodoPaymentCallback(callback)
        )
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {

    }

    override fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        // The interface allows null codes, but `!!` throws if either one is null.
        SupereraSDKCore.getInstance().onActivityResult(activity, requestCode!!, resultCode!!, data)
    }

    override fun onDestroy(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityDestroy(activity)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        SupereraSDKCore.getInstance().onActivityNewIntent(activity, intent)
    }

    override fun onPause(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityPause(activity)
    }

    override fun onRestart(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityRestart(activity)
    }

    override fun onResume(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityResume(activity)
    }

    override fun onStart(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityStart(activity)
    }

    override fun onStop(activity: Activity) {
        SupereraSDKCore.getInstance().onActivityStop(activity)
    }

     /**
      * Holds the most recent callback from registerFloatLogoutCallback, replacing any earlier one.
      * It is null until one is registered, and JodoLoginCallback.onSwitchCount reads it.
      */
     var logoutCallback: IImplCallback? = null

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        logoutCallback = callback
    }

    override fun initWelcomeActivity(activity: Activity, callback: IImplCallback) {
        // Each outcome updates guidePageShown before it reports 0 or -1, so initialize sees the
        // new state by the time the caller reacts.
        SupereraSDKUIRealNameManager.getInstance().showGuidPageView(activity, object : CommonListener<Any?, Any?>() {
            override fun failed(result: Any?) {
                guidePageShown = false
                callback.onResult(-1, "引导页展示失败")
            }

            override fun success(result: Any?) {
                guidePageShown = true
                callback.onResult(0, "引导页展示成功")
            }

        })
    }
}
