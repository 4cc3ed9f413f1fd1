/*
 * Mutable settings that the login pages read. The read-only properties below are other names for
 * the same fields, so setting customerServiceUrl changes both serviceUrl and serviceInfo.
 */
package cn.elrero.gamesdk.core.impl.login

/**
 * 登录页配置，由 QSCoreSdk 按初始化数据填充
 */
class LoginParams {
    var skin = 8
    var isLandscape = false
    var customerServiceUrl = ""
    var userAgreementUrl = ""
    var forgetPasswordUrl = ""
    var isOneKeyLogin = 0
    var isAccountRegOn = 0
    var isHideLoginAgreement = 0

    // 登录页读取的名字，与上面的值是同一份
    val serviceUrl get() = customerServiceUrl
    val serviceInfo get() = customerServiceUrl
    val privacyUrl get() = userAgreementUrl
    val privacy get() = isHideLoginAgreement
    val oneKeyLoginMode get() = isOneKeyLogin
}
