/*
 * Keeps the signed-in account in one shared object: fill copies five fields from a JSON object,
 * and clear resets all five.
 */
package cn.elrero.gamesdk.core.entity

import org.json.JSONObject

/**
 * 当前登录账号的信息，登录成功时由服务器返回的数据填充
 */
class SdkLoginInfo private constructor() {
    /**
     * FloatingCenterServiceManager treats an empty account as not signed in.
     */
    var account = ""
    var mobile = ""

    // 1: 首次登录（新账号）
    var loginType = 0
    var loginNotice = ""
    var afterLoginNotice = ""

    fun fill(data: JSONObject) {
        account = data.optString("account")
        mobile = data.optString("mobile")
        loginType = data.optInt("login_type")
        loginNotice = data.optString("login_notice")
        afterLoginNotice = data.optString("after_login_notice")
    }

    /**
     * Filling from an empty object makes every optString return an empty string and optInt return
     * 0.
     */
    fun clear() = fill(JSONObject())

    companion object {
        @JvmField
        val instance = SdkLoginInfo()

        @JvmStatic
        fun getInstance() = instance
    }
}
