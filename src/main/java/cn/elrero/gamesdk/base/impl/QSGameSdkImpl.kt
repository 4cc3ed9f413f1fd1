/*
 * Bridges a game's calls to a channel SDK reached through NativeBridge, with NetworkGateway server
 * checks around the agreement, login, role reports, payment and init. Startup runs in order:
 * attachBaseContext sets the channel id and the network layer, initApplication restores the saved
 * agreement flag, callAgreementDialog sets privacyStatus and may ask the user, initWelcome reads
 * device ids, and initialize waits for those ids before doInitialize and fetchInitConfig store the
 * InitBean. roleCreate and roleLauncher set roleLoggedIn, which charge requires, and roleLauncher
 * starts a periodic heartbeat whose interval comes from that InitBean. logout, the float logout
 * callback and onDestroy clear that state and stop the heartbeat.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.HeartBeatBean
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.entity.bean.OrderBean
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.network.NetworkGateway
import cn.elrero.gamesdk.base.network.NetworkInitializer
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog
import cn.elrero.gamesdk.base.widget.dialog.BaseScaleLoadingDialog
import cn.elrero.gamesdk.base.widget.dialog.HeartBeatDialog
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.hawkeye.LogUtils
import cn.yyxx.support.hawkeye.OwnDebugUtils
import cn.yyxx.support.msa.MsaDeviceIdsHandler
import cn.yyxx.support.permission.Permission
import cn.yyxx.support.permission.PermissionKit
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

class QSGameSdkImpl(context: Context) {

    /**
     * Holds at most one loading dialog: showLoadingDialog replaces it and dismissLoadingDialog
     * clears it, so a later dismiss never acts on a stale instance.
     */
    private var loadingDialog: BaseScaleLoadingDialog? = null
    /**
     * Non-null while a heartbeat dialog is open; a new heartbeat response opens another only when
     * this is null or no longer showing.
     */
    private var heartBeatDialog: HeartBeatDialog? = null

    /**
     * 渠道id
     */
    private var channelId: String = ""

    /**
     * Set from is_open_privacy by callAgreementDialog, or to 0 when that request fails;
     * initWelcome and initialize skip reading device ids while it equals 1.
     */
    private var privacyStatus = 0  // 渠道协议显示状态
    /**
     * Restored from the agreement store in initApplication, set by callAgreementDialog, and
     * overwritten by the initWelcome result when channelId is "6".
     */
    private var agreementGranted = false // 用户是否同意协议
    /**
     * Cleared by logout and the float logout callback; roleUpgrade leaves it untouched.
     */
    private var roleLoggedIn = false // 角色是否已登录
    /**
     * Replaced on each roleLauncher response and cancelled by logout, float logout and onDestroy.
     */
    private var heartBeatJob: Job? = null // 心跳任务

    // 心跳处理函数
    private fun startRoleHeartBeatJob(activity: Activity, roleInfo: QSRoleInfo) {
        // A new role's heartbeat replaces the one running.
        cancelHeartBeatJob()
        // Without an InitBean from fetchInitConfig there is no interval, so no heartbeat starts;
        // an interval of zero or less disables it as well.
        val initBean = SdkBackgroundInfo.getInstance().initBean ?: return
        if (initBean.onlineReportInterval > 0) {
            // 多少秒循环一次
            heartBeatJob = flow {
                // Loops until the job is cancelled; delay is where cancellation takes effect.
                while (true) {
                    // The interval is in seconds, so 30 gives a 30000 ms wait, and the first
                    // report comes one full interval after the start rather than at once.
                    delay(initBean.onlineReportInterval * 1000L)
                    emit(Unit)
                }
            }.onEach {
                // Because flowOn(Dispatchers.Main) comes after onEach, both the delay loop and
                // this report run on the main thread, which the dialog below needs; the IO scope
                // only hosts collection.
                NetworkGateway.getInstance().heartBeat(activity, roleInfo, object : IRequestCallback {

                    override fun onResponse(resultInfo: ResultInfo) {
                        // Only a success code with a non-empty body and a non-empty showUrl leads
                        // to a dialog; anything else is ignored until the next tick.
                        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                            val heartBeatBean: HeartBeatBean? = HeartBeatBean.toBean(resultInfo.data)
                            if (heartBeatBean == null) return
                            if (TextUtils.isEmpty(heartBeatBean.showUrl)) return
                            // Keeps one dialog at a time: while one is showing, later responses
                            // carrying a URL are dropped.
                            if (null == heartBeatDialog || !heartBeatDialog!!.isShowing) {
                                heartBeatDialog = HeartBeatDialog(activity, heartBeatBean.showUrl)
                                heartBeatDialog?.apply {
                                    setOnDismissListener {
                                        // When the response's exit equals 10, closing the dialog
                                        // reports code 0 through the callback saved by
                                        // registerAuthExitCallback; if none was registered the
                                        // invoke is skipped.
                                        if (heartBeatBean.exit == 10) {
                                            authExitCallback?.invoke(0, "强制退出游戏")
                                        }
                                        dismiss()
                                        // Clearing the reference lets the next heartbeat response
                                        // open a new dialog.
                                        heartBeatDialog = null
                                    }
                                    show()
                                }
                            }
                        }
                    }
                })
            }.flowOn(Dispatchers.Main).launchIn(CoroutineScope(Dispatchers.IO))
        }
    }


    /**
     * Cancels the job if it is still active and drops the reference either way, so calling this
     * with no job, or twice, has no further effect.
     */
    private fun cancelHeartBeatJob() {
        if (heartBeatJob != null) {
            if (!heartBeatJob!!.isCancelled) {
                heartBeatJob!!.cancel()
                heartBeatJob = null
            } else {
                heartBeatJob = null
            }
        }
    }

    /**
     * The channel id read here is a local value passed to NativeBridge.loadChannel at
     * construction; the channelId field stays empty until attachBaseContext, so the channel checks
     * in login, charge and initWelcome need that call first.
     */
    init {
        val channelId = ParamsUtils.getQSChannelId(context)
        NativeBridge.loadChannel(channelId)
    }

    /**
     * 显示Loading框
     */
    private fun showLoadingDialog(context: Context) {
        // Dismissing first keeps a second show from leaving the earlier dialog open with no
        // reference left to close it.
        dismissLoadingDialog()
        loadingDialog = BaseScaleLoadingDialog(context, "")
        loadingDialog!!.show()
    }

    /**
     * 关闭Loading框
     */
    internal fun dismissLoadingDialog() {
        loadingDialog?.let {
            it.dismiss()
            loadingDialog = null
        }
    }

    /**
     * 设置SDK配置，如json
     * @param activity              接入方上下文，用于获取SDK内所有配置
     * @param msg                   SDK配置，json字符串
     */
    private fun installConfig(activity: Activity, msg: String) {
        // Receives the raw init response from fetchInitConfig and forwards it to the channel
        // together with the activity.
        NativeBridge.call("installConfig", arrayOf(Activity::class.java, String::class.java), arrayOf(activity, msg))
    }

    /**
     * 上报隐私状态
     */
    private fun reportPrivacyState(context: Context, isOpenPrivacy: Int, isGranted: Boolean) {
        // is_open_privacy carries privacyStatus as given, and is_granted maps true to 1 and false
        // to 0; an exception while building or sending is printed rather than thrown into the
        // click handler.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("is_open_privacy", isOpenPrivacy)
            jsonObject.put("is_granted", if (isGranted) 1 else 0) // 是否同意 1是，0否
            NetworkGateway.getInstance().reportEvent(
                context, "show_privacy", jsonObject, isGranted, PrivacyCallback()
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通知渠道用户是否同意了隐私协议
     *
     * @param agreement 是否同意了隐私协议，true 为同意，false 为未同意
     */
    private fun onRequestAgreement(agreement: Boolean) {
        // Passes the user's choice from the agreement dialog to the channel; only the two dialog
        // buttons in callAgreementDialog call it.
        NativeBridge.call(
            "onRequestAgreement", arrayOf(Boolean::class.java), arrayOf(agreement)
        )
    }

    /**
     * 登录校验结果回调渠道
     *
     * @param activity
     * @param msg
     */
    internal fun onLoginVerify(activity: Activity, msg: String) {
        Logger.i("QSGameSdk onLoginVerify ...")
        NativeBridge.call("onLoginVerify", arrayOf(Activity::class.java, String::class.java), arrayOf(activity, msg))
    }

    /**
     * 渠道是否有自己的退出界面
     *
     * @param activity
     * @return
     */
    fun hasExitView(activity: Activity): Boolean? {
        Logger.i("QSGameSdk hasExitView ...")
        // The channel's answer is cast to Boolean?, so null is returned when the channel returns
        // null.
        return NativeBridge.callForResult("hasExitView", arrayOf(Activity::class.java), arrayOf(activity)) as Boolean?
    }

    /**
     * 生命周期接口：onNewIntent
     *
     * @param activity
     * @param intent
     */
    fun onNewIntent(activity: Activity, intent: Intent?) {
        Logger.i("QSGameSdk onNewIntent ...")
        NativeBridge.call("onNewIntent", arrayOf(Activity::class.java, Intent::class.java), arrayOf(activity, intent))
    }

    /**
     * 按需弹出用户协议弹窗
     *
     * @param activity 接入方上下文
     */
    fun callAgreementDialog(activity: Activity, callback: ICallback) {
        Logger.i("QSGameSdk callAgreementDialog ...")
        // 先请求接口判断是否需要弹出协议
        NetworkGateway.getInstance().requestAgreement(activity, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // code等于0才算成功
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    // 渠道是否显示协议
                    val jsonObject = JSONObject(resultInfo.data)
                    // Kept on the instance so that initWelcome and initialize can read it later.
                    privacyStatus = jsonObject.getInt("is_open_privacy")
                    // 是否检测过
                    val isTTChecked = privacyStatus == 1 && jsonObject.getInt("tt_check") == 1
                    val content = jsonObject.getString("content")
                    when {
                        // 不需要显示协议，直接视为同意
                        privacyStatus <= 0 -> {
                            agreementGranted = true
                            MMKVUtils.getInstance().getAgreementKV()?.encode("status", true)
                            callback.onResult(privacyStatus, "用户已同意过协议")
                        }
                        // An earlier grant, from this session or restored in initApplication,
                        // skips the dialog: status 1 returns 3 or 1 depending on tt_check, and any
                        // other status is returned as is, so 2 returns 2.
                        agreementGranted -> {
                            if (privacyStatus == 1) {
                                callback.onResult(if (isTTChecked) 3 else 1, "用户已同意过协议")
                            } else {
                                callback.onResult(privacyStatus, "用户已同意过协议")
                            }
                        }
                        else -> {
                            val dialog = AgreementDialog(activity, content)
                            // 不同意点击事件
                            val btnCancel = dialog.btnCancel
                            btnCancel.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // Clickable is cleared first so that a second tap before
                                    // dismissal cannot report the refusal twice;
                                    // DenyViewRestoreRunnable is posted on the button 1000 ms
                                    // later.
                                    btnCancel.isClickable = false
                                    agreementGranted = false
                                    // Refusal writes nothing to the agreement store, so
                                    // agreementGranted stays false and a later call reaches the
                                    // dialog again if the server still asks for it.
                                    onRequestAgreement(false)
                                    reportPrivacyState(activity, privacyStatus, false)
                                    callback.onResult(4, "不同意协议")
                                    dialog.dismiss()
                                    btnCancel.postDelayed(
                                        DenyViewRestoreRunnable(
                                            btnCancel
                                        ), 1000
                                    )
                                }
                            })

                            // 同意点击事件
                            val btnConfirm = dialog.btnConfirm
                            btnConfirm.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    btnConfirm.isClickable = false
                                    agreementGranted = true
                                    // Persisting the grant lets initApplication restore it on the
                                    // next launch, so the dialog is skipped then.
                                    MMKVUtils.getInstance().getAgreementKV()
                                        ?.encode("status", true)
                                    onRequestAgreement(true)
                                    reportPrivacyState(activity, privacyStatus, true)
                                    // Example: is_open_privacy 1 with tt_check 1 gives 3, with
                                    // tt_check 0 gives 1, and is_open_privacy 2 gives 2.
                                    val codeFlag =
                                        if (privacyStatus == 1) (if (isTTChecked) 3 else 1) else 2
                                    callback.onResult(codeFlag, "用户已同意过协议")
                                    dialog.dismiss()
                                    btnConfirm.postDelayed(AcceptViewRestoreRunnable(btnConfirm), 1000)
                                }
                            })

                            dialog.show()
                        }
                    }
                } else {
                    // A failed request or an empty body counts as no agreement needed: the status
                    // becomes 0, the grant is persisted and code 0 is returned.
                    agreementGranted = true
                    privacyStatus = 0
                    MMKVUtils.getInstance().getAgreementKV()?.encode("status", true)
                    callback.onResult(0, "用户已同意过协议")
                }
            }
        })
    }

    /**
     * 支付
     */
    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: Function2<Int, String, Unit>) {
        Logger.i("QSGameSdk charge ...")
        // The loading dialog is closed on both paths below: at once when no role is logged in, or
        // when the order response arrives.
        showLoadingDialog(activity)
        // roleLoggedIn is set from the roleCreate and roleLauncher report results and cleared at logout.
        if (roleLoggedIn) {
            var channelOrder = ""
            // 渠道8需要先由渠道创建订单
            if (channelId == "8") {
                channelOrder = NativeBridge.callForResult(
                    "createOrder", arrayOf(Activity::class.java, QSChargeInfo::class.java), arrayOf(activity, chargeInfo)
                ) as String
            }
            // The server order comes first; only on success is the resulting OrderBean attached to
            // chargeInfo and the charge handed to the channel.
            NetworkGateway.getInstance().createOrder(activity, chargeInfo, channelOrder, object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    dismissLoadingDialog()
                    if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                        val orderBean = OrderBean.toBean(resultInfo.data)
                        chargeInfo.orderBean = orderBean
                        NativeBridge.call(
                            "charge", arrayOf(Activity::class.java, QSChargeInfo::class.java, IImplCallback::class.java), arrayOf(activity, chargeInfo, object : IImplCallback {
                                override fun onResult(status: Int, msg: String) {
                                    // Channel status 0 maps to 0 and 1 maps to 1; 2 and any other
                                    // value become -1, so the game sees only 0, 1 or -1.
                                    when (status) {
                                        0 -> {
                                            // 成功：支付成功
                                            callback.invoke(0, "支付成功")
                                        }
                                        1 -> {
                                            // 取消支付
                                            callback.invoke(1, "取消支付")
                                        }
                                        2 -> {
                                            // 失败：支付失败
                                            callback.invoke(-1, "支付失败")
                                        }
                                        else -> {
                                            // 其它：支付失败
                                            callback.invoke(-1, "支付失败")
                                        }
                                    }
                                }
                            })
                        )
                    } else {
                        // The order request failed or returned no data, so the game gets -1
                        // without the channel being called.
                        callback.invoke(-1, "支付失败")
                    }
                }
            })
        } else {
            dismissLoadingDialog()
            Logger.e("支付失败，角色未登录或登录失败")
            callback.invoke(-1, "支付失败，角色未登录或登录失败")
        }
    }

    /**
     * 角色创建
     */
    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo, callback: Function2<Int, String, Unit>) {
        Logger.i("QSGameSdk roleCreate ...")
        // The report type here is "1"; roleLauncher passes "2" and roleUpgrade "3" to the same
        // reportRole.
        NetworkGateway.getInstance().reportRole(activity, roleInfo, "1", object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // roleLoggedIn 用此来判断用户是否登录
                roleLoggedIn = resultInfo.code == 0
                if (resultInfo.code == 0) {
                    callback.invoke(0, "角色信息上报成功")
                } else {
                    callback.invoke(-1, "角色信息上报失败")
                }
            }
        })

        // The channel call is made right after starting the server report, without waiting for its
        // result.
        NativeBridge.call("roleCreate", arrayOf(Activity::class.java, QSRoleInfo::class.java), arrayOf(activity, roleInfo))
    }

    /**
     * 角色启动
     */
    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo, callback: Function2<Int, String, Unit>) {
        Logger.i("QSGameSdk roleLauncher ...")
        NetworkGateway.getInstance().reportRole(activity, roleInfo, "2", object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                roleLoggedIn = resultInfo.code == 0
                // The heartbeat starts whether or not the report succeeded, and it stops any
                // heartbeat left from an earlier role first.
                startRoleHeartBeatJob(activity, roleInfo)
                if (resultInfo.code == 0) {
                    callback.invoke(0, "角色信息上报成功")
                } else {
                    callback.invoke(-1, "角色信息上报失败")
                }
            }
        })

        NativeBridge.call("roleLauncher", arrayOf(Activity::class.java, QSRoleInfo::class.java), arrayOf(activity, roleInfo))
    }

    /**
     * Set only by registerAuthExitCallback, and read by the heartbeat dialog when a response asks
     * for an exit.
     */
    private var authExitCallback: Function2<Int, String, Unit>? = null

    /**
     * 注册获取退出验证结果的回调监听
     */
    fun registerAuthExitCallback(activity: Activity, callback: Function2<Int, String, Unit>) {
        Logger.i("QSGameSdk registerAuthExitCallback ...")
        authExitCallback = callback
        NativeBridge.call(
            "registerAuthExitCallback", arrayOf(Activity::class.java, IImplCallback::class.java), arrayOf(activity, object : IImplCallback {
                override fun onResult(status: Int, msg: String) {
                    // Status 0 maps to 0, 1 is ignored, and any other status reaches the game as
                    // -1.
                    when (status) {
                        0 -> {
                            callback.invoke(0, "退出成功")
                        }
                        1 -> {
                            // DO NOTHING
                        }
                        else -> {
                            callback.invoke(-1, "游戏退出")
                        }
                    }
                }
            })
        )
    }

    /**
     * 角色升级
     */
    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo, callback: Function2<Int, String, Unit>) {
        Logger.i("QSGameSdk roleUpgrade ...")
        // The result goes through RoleUpgradeCallback; unlike roleCreate and roleLauncher,
        // roleLoggedIn is not changed here.
        NetworkGateway.getInstance().reportRole(activity, roleInfo, "3", RoleUpgradeCallback(callback))

        NativeBridge.call("roleUpgrade", arrayOf(Activity::class.java, QSRoleInfo::class.java), arrayOf(activity, roleInfo))
    }

    /**
     * 登录
     * @param activity  接入的Activity上下文
     * @param callback  监听 登录结果的监听
     */
    fun login(activity: Activity, callback: Function2<Int, String, Unit>) {
        Logger.i("QSGameSdk login ...")
        NativeBridge.call("login", arrayOf(Activity::class.java, IImplCallback::class.java), arrayOf(activity, object : IImplCallback {
            override fun onResult(status: Int, msg: String) {
                if (status == 0) {
                    // Channel "1" returns the channel's login message directly with no server
                    // check; every other channel has it verified first.
                    if (channelId == "1") {
                        callback.invoke(0, msg)
                    } else {
                        // 展示加载框
                        showLoadingDialog(activity)
                        // 渠道登录结果编码后提交服务器校验
                        val jsonObject = JSONObject()
                        // The message is URL-encoded as UTF-8 and wrapped as login_data in a JSON
                        // string for loginVerify; LoginVerifyCallback receives this instance, the
                        // activity and the game's callback.
                        jsonObject.put("login_data", URLEncoder.encode(msg, "UTF-8"))
                        NetworkGateway.getInstance().loginVerify(
                            activity, jsonObject.toString(), LoginVerifyCallback(this@QSGameSdkImpl, activity, callback)
                        )
                    }
                } else {
                    // A failed channel login is passed on as -1 together with the channel's
                    // message.
                    callback.invoke(-1, msg)
                }
            }
        }))
    }

    /**
     * 注销
     * @param activity  接入的Activity上下文
     * @param callback  监听 注销结果的监听
     */
    fun logout(activity: Activity, callback: Function2<Int, String, Unit>) {
        Logger.i("QSGameSdk logout ...")
        NativeBridge.call("logout", arrayOf(Activity::class.java, IImplCallback::class.java), arrayOf(activity, object : IImplCallback {
            override fun onResult(status: Int, msg: String) {
                // 防止现有的多个心跳，需要先销毁
                SdkBackgroundInfo.getInstance().resetLoginInfo()
                roleLoggedIn = false
                cancelHeartBeatJob()
                callback.invoke(status, msg)
            }
        }))
    }

    /**
     * 生命周期接口：自定义浮标回调结果监听
     * @param activity  接入的Activity上下文
     * @param callback  监听 注销结果的监听
     */
    fun registerFloatLogoutCallback(activity: Activity, callback: Function2<Int, String, Unit>) {
        Logger.i("QSGameSdk registerFloatLogoutCallback ...")
        NativeBridge.call(
            "registerFloatLogoutCallback", arrayOf(Activity::class.java, IImplCallback::class.java), arrayOf(activity, object : IImplCallback {
                override fun onResult(status: Int, msg: String) {
                    // 防止现有的多个心跳，需要先销毁
                    SdkBackgroundInfo.getInstance().resetLoginInfo()
                    roleLoggedIn = false
                    cancelHeartBeatJob()
                    callback.invoke(status, msg)
                }
            })
        )
    }

    /**
     * 打开退出游戏界面
     *
     * @param callback 交互回调
     */
    fun openExitView(activity: Activity, callback: ICallback) {
        Logger.i("QSGameSdk openExitView ...")
        NativeBridge.call(
            "openExitView", arrayOf(Activity::class.java, IImplCallback::class.java), arrayOf(activity, ExitViewCallback(callback))
        )
    }

    /**
     * 生命周期接口：got onPause
     * @param activity  onPause时的Activity上下文
     */
    fun onPause(activity: Activity) {
        Logger.i("QSGameSdk onPause ...")
        NativeBridge.call("onPause", arrayOf(Activity::class.java), arrayOf(activity))
    }

    /**
     * 生命周期接口：got onResume
     * @param activity  onResume时的Activity上下文
     */
    fun onResume(activity: Activity) {
        Logger.i("QSGameSdk onResume ...")
        NativeBridge.call("onResume", arrayOf(Activity::class.java), arrayOf(activity))
    }

    /**
     * 生命周期接口：got onDestroy
     * @param activity  onDestroy时的Activity上下文
     */
    fun onDestroy(activity: Activity) {
        Logger.i("QSGameSdk onDestroy ...")
        // Stopping the heartbeat first keeps it from reporting or opening dialogs with the
        // activity it captured after that activity is destroyed.
        cancelHeartBeatJob()
        NativeBridge.call("onDestroy", arrayOf(Activity::class.java), arrayOf(activity))
    }

    /**
     * 生命周期接口，与正常生命周期onActivityResult含义一致
     */
    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        Logger.i("QSGameSdk onActivityResult ...")
        NativeBridge.call(
            "onActivityResult",
            arrayOf(Activity::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Intent::class.java),
            arrayOf(activity, requestCode, resultCode, data)
        )
    }

    /**
     * 生命周期接口：got onStart
     * @param activity  接入的Activity上下文
     */
    fun onStart(activity: Activity) {
        Logger.i("QSGameSdk onStart ...")
        NativeBridge.call("onStart", arrayOf(Activity::class.java), arrayOf(activity))
    }

    /**
     * 生命周期接口：got onRestart
     * @param activity  接入的Activity上下文
     */
    fun onRestart(activity: Activity) {
        Logger.i("QSGameSdk onRestart ...")
        NativeBridge.call("onRestart", arrayOf(Activity::class.java), arrayOf(activity))
    }

    /**
     * 生命周期接口：got onStop
     * @param activity  接入的Activity上下文
     */
    fun onStop(activity: Activity) {
        Logger.i("QSGameSdk onStop ...")
        NativeBridge.call("onStop", arrayOf(Activity::class.java), arrayOf(activity))
    }

    /**
     * 自定义接口：获取当前用户openId
     * @return  用户openId
     */
    fun getCurrentOpenId(): String {
        Logger.i("QSGameSdk getCurrentOpenId ...")
        return SdkBackgroundInfo.getInstance().openId
    }

    /**
     * 自定义接口：用户是否已同意协议
     * @return  是否已同意协议
     */
    fun requestAgreement(): Boolean {
        Logger.i("QSGameSdk requestAgreement ...")
        // Returns the in-memory flag only; no request is made.
        return agreementGranted
    }

    /**
     * 自定义接口：初始化渠道SDK
     * @param application   接入的Application上下文
     * @param context       接入的Base上下文
     */
    fun attachBaseContext(application: Application, context: Context) {
        // 根据配置开启调试日志
        LogUtils.DEBUG = OwnDebugUtils.isOwnDebug(context, "qs_cfg.properties", "qs_game", "QS_OWN_DEBUG")
        // Logging starts before anything else so that the calls below can log.
        Logger.initZap(application)    // 这里只需要application
        Logger.i("QSGameSdk attachBaseContext ...")
        // Sets the channelId field that login, charge and initWelcome compare against.
        channelId = ParamsUtils.getQSChannelId(application)
        // 初始化网络框架
        NetworkInitializer.init(application)
        NativeBridge.call(
            "attachBaseContext",
            arrayOf(Application::class.java, Context::class.java),
            arrayOf(application, context)
        )
    }

    /**
     * 自定义接口：初始化渠道SDK
     * @param application   接入的Application上下文
     */
    fun initApplication(application: Application) {
        Logger.i("QSGameSdk initApplication ...")
        // The agreement store must be set up before it is read on the next line; if it yields
        // nothing, the flag stays false.
        MMKVUtils.getInstance().init(application)
        agreementGranted = MMKVUtils.getInstance().getAgreementKV()?.getBoolean("status", false) ?: false
        Logger.d("isGrantedAgreement: $agreementGranted")
        NativeBridge.call("initApplication", arrayOf(Application::class.java), arrayOf(application))
    }

    /**
     * 自定义接口：初始化读取ids（同意协议后再开始初始化）
     * @param activity          接入Activity上下文
     */
    fun initWelcome(activity: Activity, callback: Function2<Int, String, Unit>) {
        // Device ids are read only with a grant and a status other than 1; otherwise idsReady is
        // set at once so initialize need not wait. Example: privacyStatus 0 with a grant reads
        // ids, while status 1 skips them even with a grant.
        if (agreementGranted && (privacyStatus != 1)) {
            // 读取ids
            MsaDeviceIdsHandler.initMsaDeviceIds(
                activity
            ) { code, message, _ ->
                Logger.d("msa sdk attach , code : $code , msg : $message")
                // compareAndSet changes the flag only once; the polling in initialize may already
                // have forced it.
                idsReady.compareAndSet(false, true)
            }
        } else {
            // 不读取ids，直接标记为已完成
            idsReady.compareAndSet(false, true)
        }
        // Only channel "6" has this step, and its result code replaces agreementGranted, with 0
        // meaning granted; other channels get code 0 at once.
        if (channelId == "6") {
            NativeBridge.call("initWelcomeActivity", arrayOf(Activity::class.java, IImplCallback::class.java), arrayOf(activity,
                object : IImplCallback {
                    override fun onResult(code: Int, msg: String) {
                        agreementGranted = code == 0
                        callback(code, msg)
                    }
                }
            ))
        } else {
            callback(0, "渠道未实现")
        }
    }

    /**
     * 自定义接口：初始化渠道SDK
     * @param activity          接入Activity上下文
     * @param callback          接入方的监听，用于接收渠道的回调
     */
    fun initialize(activity: Activity, isLandscape: Boolean, callback: Function2<Int, String, Unit>) {
        Logger.d("QSGameSdk initialize ...")
        SdkBackgroundInfo.getInstance().isLandscape = isLandscape
        // The second argument is true only with a grant and privacyStatus other than 1, the same
        // rule initWelcome uses for reading ids.
        SdkDrive.initNativeDrive(activity, (agreementGranted && (privacyStatus != 1)))
        // 展示正在加载中动效
        showLoadingDialog(activity)
        // 根据回调初始化
        if (idsReady.get()) {
            Logger.i("读取到ids，开始初始化")
            doInitialize(activity, isLandscape, callback)
        } else {
            Logger.e("还未读取到ids，将延迟初始化")
            flow<Unit> {
                // msa初始化时长不可控，每隔1s检查一次，最多延迟5次
                if (idsReady.get()) return@flow
                Logger.d("还未读取到ids，延迟1s初始化")
                delay(1000)
                while (true) {
                    initRetryCount.getAndIncrement()
                    if (initRetryCount.get() >= 5) {
                        idsReady.compareAndSet(false, true)
                    }
                    if (idsReady.get()) {
                        return@flow
                    }
                    Logger.d("还未读取到ids，延迟1s初始化")
                    delay(1000)
                }
            }.onCompletion {
                // onCompletion runs both when ids arrive and when the wait runs out, and the log
                // tells them apart by whether oaid is empty; it sits before flowOn, so
                // doInitialize runs on the main thread.
                Logger.e("${if (TextUtils.isEmpty(MsaDeviceIdsHandler.oaid)) "读取到ids失败，共延迟" else "读取到ids，共延迟"}${initRetryCount}s初始化接口，将进行初始化...")
                doInitialize(activity, isLandscape, callback)
            }.flowOn(Dispatchers.Main).launchIn(CoroutineScope(Dispatchers.IO))
        }
    }

    /**
     * 内部方法
     * 初始化渠道SDK
     */
    private fun doInitialize(activity: Activity, isLandscape: Boolean, iListener: Function2<Int, String, Unit>) {
        // 写入oaid
        val oaid = MsaDeviceIdsHandler.oaid
        // oaid and resolution go to SdkDrive before the channel initializes; oaid can be empty
        // when the wait ran out.
        SdkDrive.setParams("oaid", oaid)
        // 重新写入分辨率
        val resolution = DensityUtils.getResolutionByFullScreen(activity)
        SdkDrive.setParams("resolution", resolution)
        NativeBridge.call("initialize", arrayOf(Activity::class.java, Boolean::class.java, IImplCallback::class.java), arrayOf(activity, isLandscape,
            object : IImplCallback {
                override fun onResult(code: Int, result: String) {
                    // On success the loading dialog stays open until fetchInitConfig gets its
                    // response; on failure it is closed here.
                    if (code == 0) {
                        fetchInitConfig(activity, iListener)
                    } else {
                        // 失败：初始化失败
                        dismissLoadingDialog()
                        iListener.invoke(-1, "初始化失败")
                    }
                }
            }
        ))
    }

    // 以下两个参数需要搭配使用
    // 是否完成获取ids（避免启动时在空白页停留过长时间）
    private val idsReady = AtomicBoolean(false)

    // 已延迟的次数，超过限制后仍然执行初始化
    private val initRetryCount = AtomicInteger(0)

    /**
     * 请求初始化接口
     */
    private fun fetchInitConfig(activity: Activity, initResp: Function2<Int, String, Unit>) {
        NetworkGateway.getInstance().requestInit(activity, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // The loading dialog is closed whatever the result.
                dismissLoadingDialog()
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    // The InitBean stored here supplies the heartbeat interval; the raw response
                    // then goes to the channel through installConfig before the game is told of
                    // success.
                    val initBean = InitBean.toBean(resultInfo.data)
                    SdkBackgroundInfo.getInstance().initBean = initBean
                    installConfig(activity, resultInfo.data)
                    initResp.invoke(0, "初始化成功")
                } else {
                    // 失败：初始化失败
                    initResp.invoke(-1, "初始化失败")
                }
            }
        })
    }

    /**
     * 申请权限
     *
     * @param permissions  请求权限列表。必填。
     */
    fun requestPermission(activity: Activity, permissions: MutableList<String>, callback: ICallback) {
        Logger.i("QSGameSdk requestPermission ...")
        // 调用申请权限
        PermissionKit.with().permission(permissions).request(activity, PermissionCallback(callback))
    }

    /**
     * 自定义接口：申请读取手机状态和存储权限
     *
     * @param activity 接入Activity上下文
     */
    fun requestDevicePermissions(activity: Activity, callback: Function2<Int, String, Unit>) {
        // Asks for READ_PHONE_STATE and the storage group in one request; the result goes to
        // PhonePermissionCallback, which wraps the game's callback.
        PermissionKit.with().permission("android.permission.READ_PHONE_STATE").permission(
            Permission.Group.STORAGE
        ).request(activity, PhonePermissionCallback(callback))
    }
}
