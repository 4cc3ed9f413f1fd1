/*
 * Adapts the vivo union SDK to the game SDK's channel, agreement, application and role-data
 * interfaces. initApplication reads the vivo app id from manifest meta-data and starts vivo with
 * privacy not yet passed. onRequestAgreement only records consent, which initialize forwards to
 * vivo before it registers the account listener. login and logout just store the caller's
 * callback, and that listener reports the results later, keeping the openId that charge sends.
 */
package cn.elrero.gamesdk.impl.channel.vivo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.internal.IAgreement
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.JsonUtils
import com.vivo.unionsdk.open.OrderResultInfo
import com.vivo.unionsdk.open.VivoAccountCallback
import com.vivo.unionsdk.open.VivoConfigInfo
import com.vivo.unionsdk.open.VivoPayInfo
import com.vivo.unionsdk.open.VivoRoleInfo
import com.vivo.unionsdk.open.VivoUnionSDK
import org.json.JSONObject

/**
 * vivo渠道
 */
class VivoChannel : IChannel, IAgreement, IApplication, IRoleData {

    /** vivo应用id,从meta-data中读取 */
    private var appId = ""

    /** 用户id,登录成功获取该值 */
    private var openId = ""

    /** 用户是否同意隐私协议 */
    private var privacyAgreed = false

    /**
     * Replaced by each login call; the account listener reports login success, failure and cancel
     * to the last one stored, and reports nothing while it is null.
     */
    private var loginCallback: IImplCallback? = null
    /**
     * Stored by logout and called with 0 whenever vivo reports an account logout.
     */
    private var logoutCallback: IImplCallback? = null

    override fun attachBaseContext(application: Application, context: Context) {}

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // Needs a non-null orderBean whose channelExtRsp is JSON holding vivo's signature under
        // "sign"; an empty response or a missing key ends with -1 before vivo is called.
        if (TextUtils.isEmpty(chargeInfo.orderBean!!.channelExtRsp)) {
            callback.onResult(-1, "解析支付参数异常")
            return
        }
        val payObject = JSONObject(chargeInfo.orderBean!!.channelExtRsp)
        if (!JsonUtils.hasJsonKey(payObject, "sign")) {
            callback.onResult(-1, "解析支付参数异常")
            return
        }
        // The amount goes through toLong() before toString(), so a floating value such as 600.0 is
        // sent as "600" and any fraction is dropped. openId is empty unless a login has succeeded
        // since the last logout.
        val payInfo = VivoPayInfo.Builder()
            .setAppId(appId)// 游戏 appid
            .setCpOrderNo(chargeInfo.orderBean!!.orderId)// 游戏订单号
            .setProductName(chargeInfo.productName)// 商品名称
            .setProductDesc(chargeInfo.productName)// 商品描述
            .setOrderAmount(chargeInfo.amount.toLong().toString())// 支付金额
            .setVivoSignature(payObject.getString("sign"))// 支付签名
            .setExtUid(openId)// 登录获得的用户 openId
            .setNotifyUrl(chargeInfo.orderBean!!.callbackUrl)// 异步通知地址
            .build()
        // onPayResult reduces vivo's result code to 0 or -1 for the caller.
        VivoUnionSDK.payV2(activity, payInfo) { errorCode, orderResultInfo ->
            onPayResult(callback, errorCode, orderResultInfo)
        }
    }

    override fun getChannelName(): String {
        return "vivo"
    }

    override fun getChannelVersion(): String {
        return "4.7.4.1"
    }

    override fun hasExitView(activity: Activity): Boolean {
        return true
    }

    override fun initApplication(application: Application) {
        // charge later sends this appId; with no app_id meta-data it stays empty.
        appId = readAppId(application)
        VivoUnionSDK.initSdk(
            application, appId, false, VivoConfigInfo().apply {
                setPassPrivacy(false)
            })
    }

    /**
     * Consent reaches vivo here only if onRequestAgreement(true) came before this call; a later
     * grant only sets the flag. Success is reported as soon as the listener is registered, without
     * waiting on vivo.
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        if (privacyAgreed) {
            VivoUnionSDK.onPrivacyAgreed(activity)
        }
        VivoUnionSDK.registerAccountCallback(activity, object : VivoAccountCallback {
            override fun onVivoAccountLogin(
                username: String?,
                openid: String?,
                authToken: String?
            ) {
                Logger.d("onVivoAccountLogin, username:$username, openid: $openid")
                // All three values must be non-empty; otherwise the login callback gets -1 and
                // openId keeps its previous value.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(openid) || TextUtils.isEmpty(
                        authToken
                    )
                ) {
                    loginCallback?.onResult(-1, "登录失败")
                    return
                }
                openId = openid!!
                // The success payload is JSON text holding openId and authToken; username is only
                // logged.
                val jsonData = JSONObject()
                jsonData.put("openId", openid)
                jsonData.put("authToken", authToken)
                loginCallback?.onResult(0, jsonData.toString())
            }

            // Any logout code clears openId, so a later charge sends an empty extUid until the
            // next login.
            override fun onVivoAccountLogout(code: Int) {
                Logger.d("onVivoAccountLogout, code: $code")
                openId = ""
                logoutCallback?.onResult(0, "登出成功")
            }

            override fun onVivoAccountLoginCancel() {
                Logger.d("onVivoAccountLoginCancel")
                loginCallback?.onResult(-1, "登录取消")
            }
        })
        callback.onResult(0, "初始化成功")
    }

    /**
     * The outcome arrives later through the account listener registered in initialize, not from
     * this call.
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        loginCallback = callback
        VivoUnionSDK.login(activity)
    }

    /**
     * Nothing is sent to vivo here; the callback fires only when vivo itself reports a logout.
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        logoutCallback = callback
    }

    override fun onDestroy(activity: Activity) {}

    override fun onRequestAgreement(isGranted: Boolean) {
        privacyAgreed = isGranted
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
        VivoUnionSDK.exit(activity, VivoExitAdapter(callback))
    }

    /**
     * Create, launch and upgrade each report the same five fields, so vivo gets no marker of which
     * event happened.
     */
    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        val vivoRoleInfo =
            VivoRoleInfo(
                roleInfo.roleId,
                roleInfo.roleLevel,
                roleInfo.roleName,
                roleInfo.serverNo,
                roleInfo.serverName
            )
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo)
    }

    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        val vivoRoleInfo =
            VivoRoleInfo(
                roleInfo.roleId,
                roleInfo.roleLevel,
                roleInfo.roleName,
                roleInfo.serverNo,
                roleInfo.serverName
            )
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo)
    }

    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        val vivoRoleInfo =
            VivoRoleInfo(
                roleInfo.roleId,
                roleInfo.roleLevel,
                roleInfo.roleName,
                roleInfo.serverNo,
                roleInfo.serverName
            )
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo)
    }

    /**
     * 从meta-data读取appId
     */
    private fun readAppId(context: Context): String {
        val appInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        // The value is turned into text with toString(), so a numeric meta-data value such as
        // 12345 becomes "12345".
        if (appInfo.metaData.containsKey("app_id")) {
            return appInfo.metaData["app_id"]!!.toString()
        }
        return ""
    }

    companion object {

        /**
         * 支付结果回调,错误码为0表示支付流程完成
         */
        private fun onPayResult(
            callback: IImplCallback,
            errorCode: Int,
            orderResultInfo: OrderResultInfo?
        ) {
            Logger.d("onVivoPayResult code: $errorCode, result: $orderResultInfo")
            // Only vivo code 0 maps to 0 ("payment flow completed"); any other code, such as 1 or
            // -1, maps to -1, and orderResultInfo is only logged.
            var mCode = -1
            var mMsg = "支付失败"
            if (errorCode == 0) {
                mCode = 0
                mMsg = "支付流程完成"
            }
            callback.onResult(mCode, mMsg)
        }
    }
}
