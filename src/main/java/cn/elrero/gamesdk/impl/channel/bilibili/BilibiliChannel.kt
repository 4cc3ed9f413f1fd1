/*
 * Adapts the GSCPubCommon game SDK to the IChannel family of interfaces. Application setup loads
 * the merchant, app, key and server parameters from a bundled JSON asset, initialize hands them to
 * the SDK, and the login, charge, logout and role calls forward to the SDK singleton. Results
 * reach the game through IImplCallback, with 0 for success and -1 for failure. The instance keeps
 * the logged-in uid and username: login sets them, logout or an SDK account change clears them,
 * and charge reads them. The calls must run in this order: initApplication, then initialize, then
 * login before any charge.
 */
package cn.elrero.gamesdk.impl.channel.bilibili

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IAuthExit
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.base.utils.Logger
import com.bsgamesdk.android.callbacklistener.BSGameSdkError
import com.bsgamesdk.android.callbacklistener.CallbackListener
import com.bsgamesdk.android.callbacklistener.InitCallbackListener
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener
import com.gsc.pub.GSCPubCommon
import org.json.JSONObject

/**
 * 哔哩哔哩渠道实现
 */
class BilibiliChannel : IChannel, IApplication, ILifeCycle, IRoleData, IFloatLogout, IAuthExit {

    // region 实现方法

    // region IChannelInfo
    override fun getChannelName(): String = "bilibili"

    override fun getChannelVersion(): String = "5.9.0"
    // endregion

    // region IApplication
    override fun initApplication(application: Application) {
        // applicationAttach runs before loadConfig. The parameters read here are the ones
        // initialize checks later, so if this step is skipped they stay empty and initialize
        // reports failure.
        GSCPubCommon.applicationAttach(application)
        loadConfig(application)
    }

    override fun attachBaseContext(application: Application, base: Context) {
    }
    // endregion

    // region ILifeCycle
    override fun onResume(activity: Activity) {
        // Marks the app online on every resume, and onStop marks it offline, so the two calls
        // bracket the time the activity is visible.
        GSCPubCommon.getInstance().appOnline(activity)
    }

    override fun onPause(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
        // Stops the heartbeat that login started before telling the SDK that the activity is
        // destroyed.
        GSCPubCommon.getInstance().stopHeart(activity)
        GSCPubCommon.getInstance().appDestroy(activity)
    }

    override fun onStart(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
        GSCPubCommon.getInstance().appOffline(activity)
    }

    override fun onRestart(activity: Activity) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    override fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
    }
    // endregion

    // 退出游戏回调与浮标登出回调
    private var authExitCallback: IImplCallback? = null
    /**
     * Each field holds only the most recent registration, so a second register call replaces the
     * first. While a field is null, its notification is dropped.
     */
    private var floatLogoutCallback: IImplCallback? = null

    // SDK 初始化监听器，初始化成功后注册账号变化监听
    private class InitListener(
        private val callback: IImplCallback,
        private val channel: BilibiliChannel, // 持有主渠道对象
        private val activity: Activity
    ) : InitCallbackListener {

        /**
         * The account listener is set only here, so account changes go unreported unless init
         * succeeded. floatLogoutCallback is read when a change fires, which means registering it
         * after initialization still works.
         */
        override fun onSuccess() {
            // 【重要】在此处初始化账号监听，确保SDK已就绪
            GSCPubCommon.getInstance().setAccountListener({
                // 当 SDK 检测到账号状态变化时，此回调会被触发
                // 我们需要通知游戏，账号已失效，需要重新登录

                // 1. 将主渠道内的用户信息清空
                channel.uid = ""
                channel.username = ""

                // 2. 停止可能存在的心跳
                GSCPubCommon.getInstance().stopHeart(activity)

                // 3. 调用我们在 registerFloatLogoutCallback 中注册的回调
                channel.floatLogoutCallback?.onResult(0, "浮标切换账号")
            })

            // 通知游戏初始化成功
            callback.onResult(0, "SDK初始化成功")
        }

        override fun onFailed() {
            // On failure no account listener is registered, and the game receives the same message
            // as the empty-config check in initialize.
            callback.onResult(-1, "SDK初始化失败")
        }
    }

    override fun registerAuthExitCallback(activity: Activity, callback: IImplCallback) {
        authExitCallback = callback
    }

    private fun notifyAuthExit() {
        authExitCallback?.onResult(0, "退出游戏")
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        floatLogoutCallback = callback
    }

    // region IChannel

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // 检查配置参数
        if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(serverId)) {
            // If any of the four parameters is empty, for example because the config asset was
            // empty, the method stops here without calling the SDK.
            callback.onResult(-1, "SDK初始化失败")
            return
        }

        // The trailing lambda is the SDK's exit hook and forwards to notifyAuthExit. The game
        // hears about an SDK-driven exit only through the callback stored by
        // registerAuthExitCallback.
        GSCPubCommon.getInstance().init(activity, merchantId, appId, serverId, appKey, InitListener(callback, this, activity)) {
            notifyAuthExit()
        }
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        GSCPubCommon.getInstance().login(object : CallbackListener {
            override fun onSuccess(param: Bundle) {
                // The string template turns a missing bundle value into the text "null", so a
                // bundle without uid stores "null" instead of failing.
                val uid = "${param.getString("uid")}"
                val userName = "${param.getString("username")}"
                val accessToken = "${param.getString("access_token")}"

                this@BilibiliChannel.uid = uid
                this@BilibiliChannel.username = userName
                val loginInfo = JSONObject()
                loginInfo.put("uid", uid)
                loginInfo.put("access_token", accessToken)
                // The heartbeat starts only after a successful login. Logout success, an account
                // change and onDestroy all stop it.
                GSCPubCommon.getInstance().startHeart(activity)
                // The game receives a JSON string holding only uid and access_token, for example
                // {"uid":"42","access_token":"t"}. The username is kept for charge.
                callback.onResult(0, loginInfo.toString())
            }

            override fun onError(error: BSGameSdkError) {
                Logger.d("login on error, code: ${error.errorCode}, msg: ${error.errorMessage}")
                // Both error paths report the same -1 result, and the SDK's code and message
                // appear only in the log.
                callback.onResult(-1, "登录失败")
            }

            override fun onFailed(error: BSGameSdkError) {
                Logger.d("login on failed, code: ${error.errorCode}, msg: ${error.errorMessage}")
                callback.onResult(-1, "登录失败")
            }
        })
    }

    /**
     * Reduces the SDK's three payment outcomes to 0 on success and -1 on error or failure. The
     * trade numbers go only to the log.
     */
    class ChargeListener(private val callback: IImplCallback) : OrderCallbackListener {
        override fun onSuccess(outTradeNo: String, bsTradeNo: String) {
            Logger.d("charge on success, outTradeNo: $outTradeNo, bsTradeNo: $bsTradeNo")
            callback.onResult(0, "支付完成")
        }

        override fun onError(outTradeNo: String, error: BSGameSdkError) {
            Logger.d("charge on error, outTradeNo: $outTradeNo, code: ${error.errorCode}, msg: ${error.errorMessage}")
            callback.onResult(-1, "支付失败")
        }

        override fun onFailed(outTradeNo: String, error: BSGameSdkError) {
            Logger.d("charge on failed, outTradeNo: $outTradeNo, code: ${error.errorCode}, msg: ${error.errorMessage}")
            callback.onResult(-1, "支付失败")
        }
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // orderBean must be non-null, and its channelExtRsp must be a JSON object containing sign
        // and notify_url. Otherwise the !! or getString calls throw before the SDK is reached.
        val channelExtRsp = chargeInfo.orderBean!!.channelExtRsp // 渠道orderData
        val orderDataJson = JSONObject(channelExtRsp) // 解析出对象
        val sign = orderDataJson.getString("sign") // 签名
        val notifyUrl = orderDataJson.getString("notify_url")
        // uid must hold a numeric value from a successful login, because Long.parseLong throws on
        // the empty string left before login or after logout. The amount fills both money
        // arguments, and productName fills both name and description. The extension is callback_
        // plus the order ID, so order A100 gives callback_A100.
        GSCPubCommon.getInstance().pay(
            java.lang.Long.parseLong(uid),
            username,
            chargeInfo.roleName,
            chargeInfo.serverNo,
            chargeInfo.amount,
            chargeInfo.amount,
            chargeInfo.orderBean!!.orderId,       // CP 订单号
            chargeInfo.productName,    // 商品名称
            chargeInfo.productName,    // 商品描述
            "callback_${chargeInfo.orderBean!!.orderId}",
            notifyUrl, // 哔哩哔哩支付回调地址
            sign, // 签名
            ChargeListener(callback)
        )
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        GSCPubCommon.getInstance().logout(object : CallbackListener {
            // User data is cleared and the heartbeat stopped only on success. On error or failure
            // the previous uid stays stored, so charge keeps using it.
            override fun onSuccess(params: Bundle) {
                this@BilibiliChannel.uid = ""
                this@BilibiliChannel.username = ""
                GSCPubCommon.getInstance().stopHeart(activity)
                callback.onResult(0, "登出成功")
            }

            override fun onError(error: BSGameSdkError) {
                Logger.d("logout on failed, code: ${error.errorCode}, msg: ${error.errorMessage}")
                callback.onResult(-1, "登出失败")
            }

            override fun onFailed(error: BSGameSdkError) {
                Logger.d("logout on failed, code: ${error.errorCode}, msg: ${error.errorMessage}")
                callback.onResult(-1, "登出失败")
            }

        })
    }

    override fun hasExitView(activity: Activity): Boolean {
        // Returns true for every activity, so exit is handed to the SDK through openExitView.
        return true
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
        // The game's callback fires only when the SDK invokes this lambda. Unlike notifyAuthExit,
        // it reports to the callback passed in here, not the registered one.
        GSCPubCommon.getInstance().exit { notifyExitGame(callback) }
    }

    private fun notifyExitGame(callback: IImplCallback) {
        callback.onResult(0, "退出游戏")
    }

    // endregion

    // endregion

    // 渠道参数
    private var merchantId = ""
    private var appId = ""
    private var appKey = ""
    /**
     * serverId is used both for SDK initialization and as the zone reported in roleLauncher.
     */
    private var serverId = ""

    // 用户信息
    private var uid = ""
    private var username = ""

    // 加载渠道参数
    private fun loadConfig(context: Context) {
        // The asset must exist, since open throws otherwise. An empty file returns early and
        // leaves all four parameters empty. A JSON object missing any of the keys throws from
        // getString, possibly after earlier keys were already assigned.
        context.assets.open("bilibili_config.json").bufferedReader().use { it.readText() }.let {
            if (TextUtils.isEmpty(it)) {
                return
            }
            JSONObject(it).let {
                merchantId = it.getString("merchant_id")
                appId = it.getString("app_id")
                appKey = it.getString("app_key")
                serverId = it.getString("server_id")
            }
        }
    }

    // region IRoleData

    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        GSCPubCommon.getInstance().createRole(roleInfo.roleName, roleInfo.roleId)
    }

    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        // The zone argument is serverId from the config asset, not a field of roleInfo, and the
        // zone name is fixed.
        GSCPubCommon.getInstance().notifyZone(serverId, "bilibili区", roleInfo.roleId, roleInfo.roleName)
    }

    /**
     * Level changes are not reported to the SDK.
     */
    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        // noop
    }
    // endregion
}
