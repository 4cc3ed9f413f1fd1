/*
 * Adapts the ByteDance game SDK (GBCommonSDK and its IUnionService) to this framework's channel
 * interfaces. Each SDK callback becomes an IImplCallback result: 0 for success, -1 for failure.
 * Startup goes through initApplication, then initialize. login hands back a token; the verified
 * reply is then fed into onLoginVerify, which stores sdk_open_id and age_type. charge reads that
 * stored open id, so verification has to finish before any payment.
 */
package cn.elrero.gamesdk.impl.channel.douyin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILoginVerify
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.JsonUtils

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.optional.union.api.IUnionService
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback
import com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult

import org.json.JSONException
import org.json.JSONObject

class DouyinChannel: IChannel, IApplication, IFloatLogout, ILoginVerify {
    /**
     * Set only by onLoginVerify when its response has sdk_open_id, and sent with every charge.
     */
    private var sdkOpenId = ""
    /**
     * Set from age_type in onLoginVerify; stays 0 when the key is absent.
     */
    private var ageType = 0

    override fun getChannelName(): String = "douyin"
    override fun getChannelVersion(): String = "2.1.6.2"

    override fun attachBaseContext(application: Application, context: Context) {
    }

    override fun hasExitView(activity: Activity): Boolean = false

    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // Success is reported only after the adapter hands this activity to the SDK through
        // setGameActivity.
        GBCommonSDK.init(activity, InitCallbackAdapter(activity, callback))
    }

    override fun login(activity: Activity, callback: IImplCallback) {
        // If getService returns null, nothing is called and the callback never gets a result;
        // logout and charge behave the same way.
        GBCommonSDK.getService(IUnionService::class.java)?.login(activity, LoginCallback(callback))
    }

    override fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        val payInfo = PayInfo()
        // The !! throws a NullPointerException if the charge info has no orderBean, before
        // anything reaches the SDK.
        payInfo.cpOrderId = chargeInfo.orderBean!!.orderId  // 外部订单号
        payInfo.sdkOpenId = sdkOpenId                     // 从登录校验返回数据中获取的 sdk_open_id
        payInfo.amountInCent = chargeInfo.amount          // 商品价格，单位为分
        payInfo.productId = chargeInfo.productId          // 商品 id
        payInfo.productName = chargeInfo.productName      // 商品名字
        // The description reuses the product name.
        payInfo.productDesc = chargeInfo.productName      // 商品描述
        payInfo.callbackUrl = chargeInfo.orderBean!!.callbackUrl
        // The order id is sent twice, as cpOrderId and as extraInfo.
        payInfo.extraInfo = chargeInfo.orderBean!!.orderId       //额外信息
        GBCommonSDK.getService(IUnionService::class.java)?.pay(activity, payInfo, PayCallback(callback))
    }

    override fun initApplication(application: Application) {
        GBCommonSDK.onCreate(application)
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {
    }

    override fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
    }

    override fun logout(activity: Activity, callback: IImplCallback) {
        GBCommonSDK.getService(IUnionService::class.java)?.logout(activity, LogoutCallback(callback))
    }

    @Throws(JSONException::class)
    override fun onLoginVerify(activity: Activity, channelLoginResp: String) {
        // Empty input leaves both fields unchanged, malformed JSON throws JSONException to the
        // caller, and a missing key keeps the earlier value.
        if (!TextUtils.isEmpty(channelLoginResp)) {
            val result = JSONObject(channelLoginResp)
            if (JsonUtils.hasJsonKey(result, "sdk_open_id")) {
                sdkOpenId = result.getString("sdk_open_id")
            }
            if (JsonUtils.hasJsonKey(result, "age_type")) {
                ageType = result.getInt("age_type")
            }
        }
    }

    private class InitCallbackAdapter(private val activity: Activity, private val callback: IImplCallback) : InitCallback {
        override fun onSuccess() {
            GBCommonSDK.setGameActivity(activity)
            callback.onResult(0, "初始化成功")
        }

        override fun onFailed(code: Int, msg: String?) {
            Logger.e("初始化失败, code: $code, msg: $msg")
            callback.onResult(-1, "初始化失败")
        }
    }

    private class LoginCallback(private val callback: IImplCallback) : IAccountCallback<UserInfoResult> {
        override fun onSuccess(result: UserInfoResult) {
            val resp = JSONObject()
            // Only the token is forwarded, as a one-key JSON string such as {"token":"abc"}.
            resp.put("token", result.data.token)
            callback.onResult(0, resp.toString())
        }

        override fun onFailed(result: UserInfoResult) {
            // The SDK's failure details go only to the log; the caller sees a fixed message.
            Logger.d("login failed, result: $result")
            callback.onResult(-1, "用户登录失败")
        }
    }

    private class LogoutCallback(private val callback: IImplCallback) : IAccountCallback<UserInfoResult> {
        /**
         * The result may be null here and is ignored; only the outcome is passed on.
         */
        override fun onSuccess(result: UserInfoResult?) {
            callback.onResult(0, "用户登出成功")
        }

        override fun onFailed(result: UserInfoResult?) {
            Logger.d("logout failed, result: $result")
            callback.onResult(-1, "用户登出失败")
        }
    }

    /**
     * Payment results carry no SDK data upward: callers see just 0 or -1 with a fixed message.
     */
    private class PayCallback(private val callback: IImplCallback) : IPayCallback<PayResult> {
        override fun onSuccess(result: PayResult?) {
            callback.onResult(0, "支付成功")
        }

        override fun onFailed(result: PayResult?) {
            Logger.d("pay failed, result: $result")
            callback.onResult(-1, "支付失败")
        }

    }

}
