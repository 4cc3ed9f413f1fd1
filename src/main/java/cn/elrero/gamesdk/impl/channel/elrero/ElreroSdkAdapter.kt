/*
 * Forwards the game's channel calls to the QSCoreSdk singleton and passes its results back.
 * Outgoing charge and role data is copied field by field from the QS entity types into new core
 * ChargeInfo and RoleInfo objects. Each IImplCallback is wrapped in a nested ICallback that passes
 * the code and result through unchanged. Only the login wrapper does more: on success it first
 * stores the open id and game token in the shared SdkBackgroundInfo. Role reports use callbacks
 * that drop the core SDK's result.
 */
package cn.elrero.gamesdk.impl.channel.elrero

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.internal.IAgreement
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IConfig
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.yyxx.support.JsonUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no state of its own; whatever state exists lives in QSCoreSdk.instance and
 * SdkBackgroundInfo, so several adapter instances would share it.
 */
class ElreroSdkAdapter : IChannel, IApplication, IRoleData, IConfig, ILifeCycle, IAgreement, IFloatLogout {

    override fun getChannelName(): String {
        return "elrero"
    }

    override fun getChannelVersion(): String {
        // Fixed string; it is not read from the core SDK, so it must be updated by hand if the two
        // ever need to match.
        return "3.0.0"
    }

    override fun attachBaseContext(application: Application, context: Context) {
        QSCoreSdk.instance.attachBaseContext(application, context)
    }

    /**
     * The annotation declares JSONException for Java callers. Nothing here throws it directly, so
     * it can only come out of the core initApplication call.
     */
    @Throws(JSONException::class)
    override fun initApplication(application: Application) {
        QSCoreSdk.instance.initApplication(application)
    }

    override fun installConfig(activity: Activity, config: String) {
        QSCoreSdk.instance.installConfig(activity, config)
    }

    /**
     * isLandscape is not passed on, and init results reach the caller unchanged through
     * InitCallback.
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        QSCoreSdk.instance.initialize(activity, InitCallback(callback))
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.instance.login(activity, LoginCallback(callback))
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.instance.logout(activity, LogoutCallback(callback))
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // A new ChargeInfo is built on every call, so nothing from an earlier order carries over.
        val info = ChargeInfo()
        info.openId = chargeInfo.openId
        info.roleId = chargeInfo.roleId
        info.roleName = chargeInfo.roleName
        info.roleLevel = chargeInfo.roleLevel
        info.roleGender = chargeInfo.roleGender
        info.serverNo = chargeInfo.serverNo
        info.serverName = chargeInfo.serverName
        info.balance = chargeInfo.balance
        info.power = chargeInfo.power
        info.vipLevel = chargeInfo.vipLevel
        info.cpOrderId = chargeInfo.cpOrderId
        info.productName = chargeInfo.productName
        info.productId = chargeInfo.productId
        info.amount = chargeInfo.amount
        // orderBean must be non-null. Otherwise the first `!!` throws NullPointerException before
        // the core charge starts, and the callback is never invoked. Each `!!` reads the property
        // again.
        info.oType = chargeInfo.orderBean!!.oType
        info.realNameNeed = chargeInfo.orderBean!!.realNameNeed
        info.oContent = chargeInfo.orderBean!!.oContent
        info.orderId = chargeInfo.orderBean!!.orderId
        info.callbackUrl = chargeInfo.orderBean!!.callbackUrl
        info.userRegDate = chargeInfo.orderBean!!.userRegDate
        info.target = chargeInfo.orderBean!!.target
        QSCoreSdk.instance.charge(activity, info, ChargeCallback(callback))
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        QSCoreSdk.instance.onNewIntent(activity, intent)
    }

    override fun onStart(activity: Activity) {
        QSCoreSdk.instance.onStart(activity)
    }

    override fun onResume(activity: Activity) {
        QSCoreSdk.instance.onResume(activity)
    }

    override fun onRestart(activity: Activity) {
        QSCoreSdk.instance.onRestart(activity)
    }

    override fun onPause(activity: Activity) {
        QSCoreSdk.instance.onPause(activity)
    }

    override fun onStop(activity: Activity) {
        QSCoreSdk.instance.onStop(activity)
    }

    override fun onDestroy(activity: Activity) {
        QSCoreSdk.instance.onDestroy(activity)
    }

    /**
     * Request and result codes may be null and are passed on as-is, with no default filled in.
     */
    override fun onActivityResult(
        activity: Activity,
        requestCode: Int?,
        resultCode: Int?,
        data: Intent?,
    ) {
        QSCoreSdk.instance.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Returns true for every activity, so exit handling is always routed through openExitView and
     * the core SDK.
     */
    override fun hasExitView(activity: Activity): Boolean {
        return true
    }

    /**
     * The outcome of the exit view reaches the caller through ExitViewCallback with code and
     * result unchanged.
     */
    override fun openExitView(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.instance.openExitView(activity, ExitViewCallback(callback))
    }

    /**
     * Every float-logout event the core SDK reports is forwarded through FloatLogoutCallback to
     * this callback.
     */
    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        QSCoreSdk.instance.registerFloatLogoutCallback(activity, FloatLogoutCallback(callback))
    }

    override fun onRequestAgreement(isGranted: Boolean) {
        QSCoreSdk.instance.onRequestAgreement(isGranted)
    }

    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        // roleCreate, roleLauncher and roleUpgrade build the same RoleInfo copy and differ only in
        // the core method called. A field added to one must be added to all three.
        val info = RoleInfo()
        info.openId = roleInfo.openId
        info.roleId = roleInfo.roleId
        info.roleName = roleInfo.roleName
        info.roleLevel = roleInfo.roleLevel
        info.roleGender = roleInfo.roleGender
        info.serverNo = roleInfo.serverNo
        info.serverName = roleInfo.serverName
        info.balance = roleInfo.balance
        info.power = roleInfo.power
        info.vipLevel = roleInfo.vipLevel
        info.roleCTime = roleInfo.roleCTime
        info.roleLevelMTime = roleInfo.roleLevelMTime
        info.ext = roleInfo.ext
        // RoleCreateCallback ignores the result, so the game never learns whether the report
        // succeeded.
        QSCoreSdk.instance.roleCreate(activity, info, RoleCreateCallback())
    }

    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        val info = RoleInfo()
        info.openId = roleInfo.openId
        info.roleId = roleInfo.roleId
        info.roleName = roleInfo.roleName
        info.roleLevel = roleInfo.roleLevel
        info.roleGender = roleInfo.roleGender
        info.serverNo = roleInfo.serverNo
        info.serverName = roleInfo.serverName
        info.balance = roleInfo.balance
        info.power = roleInfo.power
        info.vipLevel = roleInfo.vipLevel
        info.roleCTime = roleInfo.roleCTime
        info.roleLevelMTime = roleInfo.roleLevelMTime
        info.ext = roleInfo.ext
        QSCoreSdk.instance.roleLauncher(activity, info, RoleLauncherCallback())
    }

    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        val info = RoleInfo()
        info.openId = roleInfo.openId
        info.roleId = roleInfo.roleId
        info.roleName = roleInfo.roleName
        info.roleLevel = roleInfo.roleLevel
        info.roleGender = roleInfo.roleGender
        info.serverNo = roleInfo.serverNo
        info.serverName = roleInfo.serverName
        info.balance = roleInfo.balance
        info.power = roleInfo.power
        info.vipLevel = roleInfo.vipLevel
        info.roleCTime = roleInfo.roleCTime
        info.roleLevelMTime = roleInfo.roleLevelMTime
        info.ext = roleInfo.ext
        QSCoreSdk.instance.roleUpgrade(activity, info, RoleUpgradeCallback())
    }

    /**
     * Init results are not inspected here; whatever code the core SDK reports is the code the game
     * sees.
     */
    internal class InitCallback(private val callback: IImplCallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            callback.onResult(code, result)
        }
    }

    internal class LoginCallback(private val callback: IImplCallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            // On success, keep the open id and game token from the login result
            if (code == 0 && !TextUtils.isEmpty(result)) {
                // If a successful result is not valid JSON, this throws JSONException out of
                // onResult, and the caller's callback below is then never reached.
                val jsonObject = JSONObject(result)
                if (JsonUtils.hasJsonKey(jsonObject, "open_id")) {
                    // Fields are updated independently. For example, code 0 with result
                    // {"open_id":"a"} sets openId to "a" and leaves gameToken at whatever value it
                    // held before.
                    SdkBackgroundInfo.getInstance().openId = jsonObject.getString("open_id")
                }
                if (JsonUtils.hasJsonKey(jsonObject, "game_token")) {
                    SdkBackgroundInfo.getInstance().gameToken = jsonObject.getString("game_token")
                }
            }
            // Called for every code, failures included, with the original result text, after any
            // stored fields have been updated.
            callback.onResult(code, result)
        }
    }

    internal class LogoutCallback(private val callback: IImplCallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            callback.onResult(code, result)
        }
    }

    /**
     * The charge outcome is passed back unchanged; no order data is kept or checked here.
     */
    internal class ChargeCallback(private val callback: IImplCallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            callback.onResult(code, result)
        }
    }

    internal class ExitViewCallback(private val callback: IImplCallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            callback.onResult(code, result)
        }
    }

    internal class FloatLogoutCallback(private val callback: IImplCallback) : ICallback {
        override fun onResult(code: Int, result: String) {
            callback.onResult(code, result)
        }
    }

    /**
     * The three role callbacks below have empty bodies, so role reports are fire-and-forget from
     * the game's side.
     */
    internal class RoleCreateCallback : ICallback {
        override fun onResult(code: Int, result: String) {}
    }

    internal class RoleLauncherCallback : ICallback {
        override fun onResult(code: Int, result: String) {}
    }

    internal class RoleUpgradeCallback : ICallback {
        override fun onResult(code: Int, result: String) {}
    }

}
