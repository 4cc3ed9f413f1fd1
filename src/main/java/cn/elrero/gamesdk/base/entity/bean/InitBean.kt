/*
 * Turns the init response JSON into typed settings. Missing keys become 0 or empty strings, except
 * skin, which defaults to 8. Unlike HeartBeatBean, malformed JSON makes toBean throw instead of
 * returning null.
 */
package cn.elrero.gamesdk.base.entity.bean

import org.json.JSONObject

/**
 * 初始化接口配置
 */
class InitBean {
    /** 心跳间隔，单位秒，<= 0 不开启 */
    var onlineReportInterval = 0
    var floatIconUrl = ""
    var webLoadingUrl = ""
    /**
     * Matches the fallback toBean uses when the skin key is missing.
     */
    var skin = 8
    var customerServiceUrl = ""
    var userAgreementUrl = ""
    var forgetPasswordUrl = ""
    var oneKeyLogin = 0
    var isAccountRegOn = 0
    var hideLoginAgreement = 0
    var isVisitorOn = 0

    companion object {
        @JvmStatic
        fun toBean(json: String): InitBean {
            val o = JSONObject(json)
            return InitBean().apply {
                // optInt also coerces a numeric string, so "60" becomes 60. Non-numeric text gives
                // 0, which leaves the heartbeat off.
                onlineReportInterval = o.optInt("online_report_interval")
                floatIconUrl = o.optString("float_icon_url")
                webLoadingUrl = o.optString("web_loading_url")
                skin = o.optInt("skin", 8)
                customerServiceUrl = o.optString("customer_service_url")
                userAgreementUrl = o.optString("user_agreement_url")
                forgetPasswordUrl = o.optString("forget_password_url")
                oneKeyLogin = o.optInt("one_key_login")
                isAccountRegOn = o.optInt("is_account_reg_on")
                hideLoginAgreement = o.optInt("hide_login_agreement")
                isVisitorOn = o.optInt("is_visitor_on")
            }
        }
    }
}
