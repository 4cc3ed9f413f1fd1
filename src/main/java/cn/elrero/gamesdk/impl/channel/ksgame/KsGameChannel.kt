/*
 * Adapts the Kwai game SDK to the host SDK's channel interfaces. initApplication starts the Kwai
 * SDK with an app id read from assets, and its init listener records success and the returned
 * channel string in shared fields. initialize only reports whether that earlier init succeeded,
 * and then registers the SDK callback, so initApplication must have run and its listener must have
 * fired first. Login, logout and payment each wrap the caller's IImplCallback in a small listener
 * that turns Kwai results into code 0 or -1. Forced logouts and account switches raised by the SDK
 * reach the game only through the callback stored by registerFloatLogoutCallback.
 */
package cn.elrero.gamesdk.impl.channel.ksgame

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IAgreement
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.IOrder
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.AppUtils
import cn.yyxx.support.JsonUtils
import com.kwai.sdk.KwaiSdk
import com.kwai.sdk.KwaiSdkInitConfig
import com.kwai.sdk.base.bean.KwaiAppInfo
import com.kwai.sdk.callback.KwaiSdkCallback
import com.kwai.sdk.combus.init.KwaiInitListener
import com.kwai.sdk.subbus.pay.model.KwaiPayInfo
import com.kwai.sdk.KwaiPayResultListener
import com.kwai.sdk.OnLogoffResultListener
import com.kwai.sdk.OnLoginResultListener
import com.kwai.sdk.subbus.account.login.bean.AccountModel
import org.json.JSONObject

/**
 * One instance holds the init state, the channel string and the float logout callback, and all
 * interface methods share them, so the host must use the same instance for application setup and
 * for activity calls.
 */
class KsGameChannel : IChannel, IApplication, ILifeCycle, IAgreement, IFloatLogout, IOrder {


    /**
     * Written only by the init listener in initApplication and read by initialize; stays false if
     * init fails or the channel comes back empty.
     */
    private var hasInit = false
    /**
     * Remains "" until init succeeds with a non-empty channel, and createOrder sends whatever
     * value it holds at that moment.
     */
    private var channelId = ""
    /**
     * Null until registerFloatLogoutCallback runs; forced or switch-account logouts that finish
     * while it is null are dropped by the safe call.
     */
    private var floatLogoutCallback: IImplCallback? = null

    override fun getChannelName(): String {
        return "ksgame"
    }

    override fun getChannelVersion(): String {
        return "v1.4.2.183"
    }

    override fun attachBaseContext(application: Application, context: Context) {

    }

    /**
     * 初始化SDK
     * @param activity 页面环境看
     * @param isLandscape *true* *false*
     * @param callback *0:初始化成功 -1:初始化失败*
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // Starts as failure and never waits for or retries init, so a call made before the
        // asynchronous init listener has succeeded reports -1.
        var code = -1
        var msg = "SDK初始化失败"
        if (hasInit) {
            code = 0
            msg = "SDK初始化成功"
            // The SDK callback is set only on success, so after a reported failure forceLogout and
            // switchAccount events are not received.
            KwaiSdk.setCallback(sdkCallback)
        }
        callback.onResult(code, msg)
    }

    /**
     * 进行登录
     * @param activity 页面环境看
     * @param callback 登录结果回调 data=
     * {
    "game_id":"用户id",
    "game_token":"用户状态token"
    }
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        // The result arrives later through KsLoginListener, not from this call.
        KwaiSdk.login(KsLoginListener(callback))
    }

    /**
     * 用户登录
     */
    class KsLoginListener(private val callback: IImplCallback) : OnLoginResultListener {
        /**
         * A null accountModel counts as failure; otherwise sdkUserId and sdkToken are sent with
         * code 0 as a JSON string such as {"game_id":"u1","game_token":"t1"}.
         */
        override fun onSuccess(accountModel: AccountModel?) {
            //accountModel包含游戏登录必要参数
            if (accountModel != null) {
                val userId = accountModel.sdkUserId
                val userToken = accountModel.sdkToken
                val body = JSONObject().also {
                    it.put("game_id", userId)
                    it.put("game_token", userToken)
                }
                callback.onResult(0, body.toString())
            } else {
                callback.onResult(-1, "SDK登录失败")
            }

        }

        /**
         * The Kwai error code is only logged; the caller always gets the generic -1 message.
         */
        override fun onFail(errorCode: Int) {
            Logger.e("OnLoginResultListener onFail: $errorCode")
            callback.onResult(-1, "SDK登录失败")
        }
    }

    /**
     * Reached from the SDK's forceLogout event, and it reports success to the float logout
     * callback. A failed logoff is only logged, so the game is not told.
     */
    class KsForceLogoutListener(private val channel: KsGameChannel) : OnLogoffResultListener {
        /**
         * 强制登出后触发
         */
        override fun onSuccess() {
            //实名强制登出
            channel.floatLogoutCallback?.onResult(0, "实名强制登出")
        }

        override fun onFail(errorCode: Int) {
            Logger.e("forceLogout OnLogoffResultListener onFail: $errorCode")
        }
    }

    /**
     * Same flow as the forced logout listener, reached from switchAccount; only the message text
     * lets the game tell the two apart.
     */
    class KsSwitchAccountListener(private val channel: KsGameChannel) : OnLogoffResultListener {

        override fun onSuccess() {
            //切换账户登出
            channel.floatLogoutCallback?.onResult(0, "浮标切换账号")
        }

        override fun onFail(errorCode: Int) {
            Logger.e("switchAccount OnLogoffResultListener onFail: $errorCode")
        }
    }

    /**
     * 用户登出
     */
    class KsLogoutListener(private val callback: IImplCallback) : OnLogoffResultListener {
        /**
         * Used by logout, and unlike the two float listeners above it reports both outcomes to the
         * caller.
         */
        override fun onSuccess() {
            callback.onResult(0, "用户登出成功")
        }

        override fun onFail(errorCode: Int) {
            Logger.e("OnLogoffResultListener onFail: $errorCode")
            callback.onResult(-1, "用户登出失败")
        }
    }

    /**
     * 退出SDK
     * @param activity 页面环境看
     * @param callback 退出结果回调
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        KwaiSdk.logoff(KsLogoutListener(callback))
    }

    /**
     * 生命周期触发
     * @param activity 活动对象
     */
    override fun onStart(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        // Passes new intents on so the SDK can react to them.
        KwaiSdk.onNewIntent(activity, intent)
    }

    override fun onRestart(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun onActivityResult(
        activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?
    ) {
        // Both codes are unwrapped with !!, so the host must pass non-null values here.
        KwaiSdk.onActivityResult(activity, requestCode!!, resultCode!!, data)
    }

    /**
     * Registered in initialize. Each logout event is answered by ending the SDK session with
     * logoff, and the result then flows through a listener to floatLogoutCallback. onPrivacyAgree
     * is left empty because agreement is passed on through onRequestAgreement instead.
     */
    private val sdkCallback = object : KwaiSdkCallback() {
        /**
         * 用户隐私协议点击结果回调
         * @param userClick boolean 用户点击了哪个按钮
         */
        override fun onPrivacyAgree(userClick: Boolean) {
        }

        /**
         * 强制登出
         */
        override fun forceLogout() {
            KwaiSdk.logoff(KsForceLogoutListener(this@KsGameChannel))
        }

        /**
         * 切换账号
         */
        override fun switchAccount() {
            KwaiSdk.logoff(KsSwitchAccountListener(this@KsGameChannel))
        }
    }


    /**
     * Only a grant reaches the SDK; a refusal does nothing.
     */
    override fun onRequestAgreement(isGranted: Boolean) {
        if (isGranted) {
            KwaiSdk.setPrivacyAgree()
        }
    }

    /**
     * Reads assets/ksgame_config.json in full. An empty file yields "", otherwise the "app_id" key
     * must be present, because getString throws JSONException when it is missing.
     */
    private fun readAppId(context: Context): String {
        val text = context.assets.open("ksgame_config.json").bufferedReader().use { it.readText() }
        if (TextUtils.isEmpty(text)) return ""
        val json = JSONObject(text)
        return json.getString("app_id")
    }

    override fun initApplication(application: Application) {
        val appInfo = KwaiAppInfo().apply {
            // 游戏应用id，读取自assets中的配置
            appId = readAppId(application)
            //此处获取当前应用的应用名
            appName = AppUtils.getAppName(application)
            //是否允许试玩，true为允许，false为不允许
            isAllowTourist = true
            //是否展示组件弹窗
            isUserPopup = true
        }
        // Init reports through the listener, so hasInit and channelId change only inside these
        // callbacks, not when KwaiSdk.init returns.
        val mKwaiSdkInitConfig =
            KwaiSdkInitConfig().setApplication(application).setAppInfo(appInfo).setInitListener(object : KwaiInitListener {
                override fun onError(msg: String?) {
                    hasInit = false
                    Logger.e("KwaiInitListener error: $msg")
                }

                override fun onSuccess(channel: String?) {
                    // A null or empty channel is handled like an error, which leaves channelId at
                    // "" and hasInit false.
                    if (TextUtils.isEmpty(channel)) {
                        hasInit = false
                        Logger.e("KwaiInitListener error, channel is empty")
                    } else {
                        this@KsGameChannel.channelId = channel!!
                        hasInit = true
                    }
                }
            })
        KwaiSdk.init(mKwaiSdkInitConfig)
    }

    /**
     * 创建订单
     * @param activity 页面环境
     * @param chargeInfo 充值信息对象（具体内容看 ChargeInfo 类）
     * @return 含channel_id的json字符串
     */
    override fun createOrder(activity: Activity, chargeInfo: QSChargeInfo): String {
        // chargeInfo is not read; the result is just {"channel_id":"<channel from init>"}, or
        // {"channel_id":""} before a successful init.
        val order = JSONObject().also {
            it.put("channel_id", channelId)
        }
        //channel_id	是	string	用ksSdk中onSuccess回调中String传回的
        return order.toString()
    }

    /**
     * 发起支付
     * @param activity 页面环境看
     * @param chargeInfo 充值信息对象（具体内容看 ChargeInfo 类）
     * @param callback 支付结果回调
     */
    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // orderBean must be non-null here, and its channelExtRsp must parse as a JSON object, or
        // this throws before paying.
        val order = chargeInfo.orderBean!!
        val channelJson = order.channelExtRsp
        val channelBean =  JSONObject(channelJson)
        val sign = if (JsonUtils.hasJsonKey(channelBean,"sign")) {
            channelBean.getString("sign")
        }else ""
        val notifyUrl = if (JsonUtils.hasJsonKey(channelBean,"notify_url")) {
            channelBean.getString("notify_url")
        }else ""
        val userIp = if (JsonUtils.hasJsonKey(channelBean,"sign_info")) {
            channelBean.getJSONObject("sign_info").getString("user_ip")
        }else ""
        val mKwaiPayInfo = KwaiPayInfo().apply {
            roleId = chargeInfo.roleId                     //用户账号角色id
            roleName = chargeInfo.roleName                       //用户账号角色名
            roleLevel = chargeInfo.roleLevel                         //用户账号角色等级
            serverId = chargeInfo.serverNo                       //游戏服id
            serverName = chargeInfo.serverName                      //游戏服名称
            productId = chargeInfo.productId                       //商品id
            productName = chargeInfo.productName                     //商品名称
            // The description reuses the product name.
            productDesc = chargeInfo.productName                     //商品描述
            price = chargeInfo.amount                                //商品价格
            currencyType = "CNY"                          //货币类型
            this.notifyUrl = notifyUrl             //支付结果回调地址
            //用户IP
            this.userIp = userIp
            //扩展数据，传订单id
            this.extension = chargeInfo.orderBean?.orderId ?: ""
            //订单id
            this.orderId = chargeInfo.orderBean?.orderId ?: ""
            //支付签名
            this.sign = sign
        }
        Logger.d(mKwaiPayInfo.toString())
        // The outcome is delivered later through KsPayResultAdapter.
        KwaiSdk.pay(mKwaiPayInfo, KsPayResultAdapter(callback))
    }

    /**
     * 大平台支付回调结果
     * @param callback 充值结果回调
     */
    class KsPayResultAdapter(private val callback: IImplCallback) : KwaiPayResultListener {
        /**
         * 支付成功
         */
        override fun onPaySucceed(succeed: KwaiPayResultListener.DataSucceed) {
            // Code 0 is sent once the SDK reports the pay flow succeeded.
            callback.onResult(0, "支付流程完成")//调用支付接口成功
        }

        /**
         * 支付失败
         */
        override fun onPayFailed(failed: KwaiPayResultListener.DataFailed) {
            // Error code and message are only logged; the caller gets a generic -1.
            Logger.e("KwaiPayResultListener onPayFailed, code: ${failed.errcode}, msg: ${failed.msg}")
            callback.onResult(-1, "支付失败")
        }

    }

    /**
     * 打开退出界面
     * @param activity 页面环境看
     * @param callback 退出结果回调
     */
    override fun openExitView(activity: Activity, callback: IImplCallback) {

    }

    /**
     * 是否有退出界面
     * @param activity 页面环境看
     * @return *true* *false*
     */
    override fun hasExitView(activity: Activity): Boolean {
        // No exit view is offered; openExitView above does nothing and never calls its callback.
        return false
    }

    /**
     * 注册浮标登出校验
     * @param activity 生命周期活动对象
     * @param callback 登出回调
     */
    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        // Replaces any earlier callback, so only the most recent one receives logout events.
        floatLogoutCallback = callback
    }


}
