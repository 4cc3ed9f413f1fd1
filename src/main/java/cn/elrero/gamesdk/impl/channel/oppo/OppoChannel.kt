package cn.elrero.gamesdk.impl.channel.oppo

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.base.utils.Logger
import com.nearme.game.sdk.GameCenterSDK
import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.common.model.biz.PayInfo
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam

/**
 * Bridges the shared channel, application and role-data interfaces onto GameCenterSDK. Results use
 * code 0 for success and -1 for failure throughout.
 */
class OppoChannel : IChannel, IApplication, IRoleData {
    override fun getChannelName(): String = "oppo"

    override fun getChannelVersion(): String = "V3.9"

    /**
     * 渠道初始化，直接回调初始化成功。
     *
     * @param activity     上下文，用于和游戏交互
     * @param isLandscape  是否横屏。true 为横屏，false 为竖屏
     * @param callback     回调初始化结果
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // Nothing is set up here because the SDK is initialised in initApplication. Success is
        // reported at once, whatever isLandscape is.
        callback.onResult(0, "初始化成功")
    }

    /**
     * 显示渠道前置判断，true 显示退出界面，false 不显示。
     *
     * @param activity 上下文，用于和游戏交互
     */
    override fun hasExitView(activity: Activity): Boolean {
        // Always true, so the shared layer always sends exit through openExitView and the SDK's
        // exit flow.
        return true
    }

    /**
     * 打开渠道的退出界面
     *
     * @param activity 上下文，用于和游戏交互
     * @param callback 通知游戏退出界面，主动回调退出结果
     */
    override fun openExitView(activity: Activity, callback: IImplCallback) {
        // This method never reports exit directly; the game hears of it only from inside the
        // onExit callback.
        GameCenterSDK.getInstance().onExit(activity) {
            // 通知游戏退出。
            notifyExit(callback)
        }
    }

    /**
     * 退出提示界面确定后，SDK 内部回调该接口。
     */
    companion object {
        private fun notifyExit(callback: IImplCallback) {
            callback.onResult(0, "退出游戏")
        }
    }

    /**
     * 账号登录。
     *
     * @param activity 上下文，用于和游戏交互
     * @param callback 主动回调登录结果
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        // A successful doLogin does not report to the game here; it moves on to the token request
        // instead.
        GameCenterSDK.getInstance().doLogin(activity, object : ApiCallback {
            override fun onSuccess(resultMsg: String?) {
                Logger.d("doLogin onSuccess, resultMsg: $resultMsg")

                // 调用 OPPO 接口请求 token。
                requestToken(activity, callback)
            }

            // Every login failure becomes code -1 with a fixed message. The SDK's own code and
            // message only go to the log.
            override fun onFailure(resultMsg: String?, resultCode: Int) {
                Logger.d("login onFailure, resultCode:$resultCode, resultMsg: $resultMsg")

                // 登录失败，游戏主动回调登录失败。
                callback.onResult(-1, "登录失败")
            }
        })
    }

    /**
     * 请求 token
     *
     * @param activity 上下文，用于和游戏交互
     * @param callback 请求失败时回调结果
     */
    private fun requestToken(activity: Activity, callback: IImplCallback) {
        // TokenCallback holds the game's callback, so the outcome of the token step is reported
        // through it.
        GameCenterSDK.getInstance().doGetTokenAndSsoid(TokenCallback(callback))
    }

    /**
     * 账号退出。
     *
     * @param activity 上下文，用于和游戏交互
     * @param callback 主动回调退出结果
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        // 退出成功，游戏主动回调成功。
        callback.onResult(0, "账号退出成功")
    }

    /**
     * 游戏充值。
     *
     * @param activity   上下文，用于和游戏交互
     * @param chargeInfo 订单相关信息，可使用 orderBean 获取 SDK 内部的订单信息
     * @param callback   支付结束后通知游戏，主动回调支付结果
     */
    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // 支付结束后通知游戏，主动回调支付结果。

        val payInfo: PayInfo = PayInfo()
        // orderBean must be non-null, or each !! throws NullPointerException before doPay is
        // reached. The order id fills both order and attach, and productName also serves as
        // productDesc.
        payInfo.order = chargeInfo.orderBean!!.orderId
        payInfo.attach = chargeInfo.orderBean!!.orderId
        // The amount is passed through as given, with no unit conversion.
        payInfo.amount = chargeInfo.amount
        payInfo.productName = chargeInfo.productName
        payInfo.productDesc = chargeInfo.productName
        payInfo.callbackUrl = chargeInfo.orderBean!!.callbackUrl

        GameCenterSDK.getInstance().doPay(activity, payInfo, ChargeCallback(callback))
    }

    /**
     * 应用的绑定阶段。
     *
     * @param application 上下文，可用于调用 Android 原生逻辑
     * @param context     基础的上下文，可用于调用 Android 原生逻辑
     */
    override fun attachBaseContext(application: Application, context: Context) {
    }

    /**
     * 初始化 SDK。
     *
     * @param application 上下文，可用于调用 Android 原生逻辑
     */
    override fun initApplication(application: Application) {
        // Every other method here calls getInstance(), so this init has to run before them.
        GameCenterSDK.init("", application)
    }

    /**
     * 游戏角色创建。
     *
     * @param activity 上下文，用于和游戏交互
     * @param roleInfo 传递用户信息时使用
     */
    override fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        // 将用户信息传递给 SDK 内部。

        GameCenterSDK.getInstance().doReportUserGameInfoData(
            ReportUserGameInfoParam(
                roleInfo.roleId,
                roleInfo.roleName,
                roleInfo.roleLevel.toInt(),
                roleInfo.serverNo,
                roleInfo.serverName,
                "",
                HashMap<String, String?>()
            ), RoleCreateCallback()
        )
    }

    /**
     * 游戏角色升级。
     *
     * @param activity 上下文，用于和游戏交互
     * @param roleInfo 传递用户信息时使用
     */
    override fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        // 将用户信息传递给 SDK 内部。

        GameCenterSDK.getInstance().doReportUserGameInfoData(
            ReportUserGameInfoParam(
                roleInfo.roleId,
                roleInfo.roleName,
                roleInfo.roleLevel.toInt(),
                roleInfo.serverNo,
                roleInfo.serverName,
                "",
                HashMap<String, String?>()
            ), RoleUpgradeCallback()
        )
    }

    /**
     * 游戏角色选服登录。
     *
     * @param activity 上下文，用于和游戏交互
     * @param roleInfo 传递用户信息时使用
     */
    override fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        // 将用户信息传递给 SDK 内部。

        GameCenterSDK.getInstance().doReportUserGameInfoData(
            ReportUserGameInfoParam(
                roleInfo.roleId,
                roleInfo.roleName,
                roleInfo.roleLevel.toInt(),
                roleInfo.serverNo,
                roleInfo.serverName,
                "",
                HashMap<String, String?>()
            ), RoleLauncherCallback()
        )
    }

    /**
     * 销毁回调。
     *
     * @param activity 上下文，用于和游戏交互
     */
    override fun onDestroy(activity: Activity) {
    }
}
