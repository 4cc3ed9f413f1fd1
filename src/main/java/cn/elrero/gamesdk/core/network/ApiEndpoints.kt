/*
 * Holds the SDK's server endpoint paths and, once init runs, turns each into a full URL made of a
 * base address, "/v1" and the path. The base address comes from the test or online environment,
 * chosen by hostModel. applyBaseUrl prefixes each field in place, so init must run before any
 * getter is read. Before that, the getters return the bare paths such as "/sms/send".
 */
package cn.elrero.gamesdk.core.network

import android.content.Context
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.HostModelUtils

/**
 * 游戏SDK接口地址
 */

object ApiEndpoints {
    private const val API_VERSION = "/v1"

    /**
     * Stays empty when hostModel is not 1, 2 or 3, and the URLs then start with "/v1".
     */
    private var baseUrl = ""

    //获取手机验证码
    private var smsSendUrl = "/sms/send"

    //注册
    private var accountRegisterUrl = "/user/account_register"
    //登录
    private var accountLoginUrl = "/user/account_login"
    //自动登录
    private var autoLoginUrl = "/user/auto_login"
    //移动号一键登录
    private var cmccLoginUrl = "/user/cmcc_login"
    //手机号注册
    private var phoneRegisterUrl = "/user/phone_register"
    //手机号登录
    private var phoneLoginUrl = "/user/phone_login"
    //游客登录
    private var guestLoginUrl = "/user/guest"
    //退出登录
    private var logoutUrl = "/user/loginout"

    private var oidUrl = "/report/getOid"
    private var channelReportUrl = "/report/channel"
    //支付订单上报与查询
    private var orderReportUrl = "/order/report"

    @JvmStatic
    var hostModel = 3
        private set

    fun init(context: Context) {
        // hostModel has to be set before applyBaseUrl runs, because that method branches on it.
        hostModel = HostModelUtils.getHostModel(context)
        applyBaseUrl(context)
    }

    private fun applyBaseUrl(context: Context) {
        when (hostModel) {
            // Modes 1 and 2 share the test environment, and any other value leaves baseUrl as it
            // was.
            1, 2 -> baseUrl = ParamsUtils.getQsTestEnv(context)
            3 -> baseUrl = ParamsUtils.getQsOnlineEnv(context)
        }
        // Each field becomes base + "/v1" + its current value, so with base B the SMS URL reads B
        // + "/v1/sms/send".
        smsSendUrl = baseUrl + API_VERSION + smsSendUrl
        accountRegisterUrl = baseUrl + API_VERSION + accountRegisterUrl
        accountLoginUrl = baseUrl + API_VERSION + accountLoginUrl
        autoLoginUrl = baseUrl + API_VERSION + autoLoginUrl
        cmccLoginUrl = baseUrl + API_VERSION + cmccLoginUrl
        phoneRegisterUrl = baseUrl + API_VERSION + phoneRegisterUrl
        phoneLoginUrl = baseUrl + API_VERSION + phoneLoginUrl
        guestLoginUrl = baseUrl + API_VERSION + guestLoginUrl
        logoutUrl = baseUrl + API_VERSION + logoutUrl
        oidUrl = baseUrl + API_VERSION + oidUrl
        channelReportUrl = baseUrl + API_VERSION + channelReportUrl
        orderReportUrl = baseUrl + API_VERSION + orderReportUrl
    }

    fun getSmsSendUrl(): String {
        return smsSendUrl
    }

    fun getAccountRegisterUrl(): String {
        return accountRegisterUrl
    }

    fun getAccountLoginUrl(): String {
        return accountLoginUrl
    }

    fun getAutoLoginUrl(): String {
        return autoLoginUrl
    }

    fun getCmccLoginUrl(): String {
        return cmccLoginUrl
    }

    fun getPhoneLoginUrl(): String {
        return phoneLoginUrl
    }

    fun getGuestLoginUrl(): String {
        return guestLoginUrl
    }

    fun getLogoutUrl(): String {
        return logoutUrl
    }

    fun getOidUrl(): String {
        return oidUrl
    }

    fun getChannelReportUrl(): String {
        return channelReportUrl
    }

    fun getOrderReportUrl(): String {
        return orderReportUrl
    }
}
