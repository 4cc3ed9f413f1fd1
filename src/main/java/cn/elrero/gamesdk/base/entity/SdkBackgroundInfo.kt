/*
 * One shared instance holds the init config, the orientation and the login identity.
 * NetworkGateway sends gameToken with every request, so resetLoginInfo stops later requests from
 * carrying it.
 */
package cn.elrero.gamesdk.base.entity

import cn.elrero.gamesdk.base.entity.bean.InitBean

/**
 * SDK 运行时信息（进程内单例）
 */
class SdkBackgroundInfo private constructor() {
    var initBean: InitBean? = null
    var isLandscape = false
    var openId = ""
    var gameToken = ""

    /** 注销时清除登录信息 */
    fun resetLoginInfo() {
        openId = ""
        gameToken = ""
    }

    companion object {
        @JvmField
        val instance = SdkBackgroundInfo()

        @JvmStatic
        fun getInstance() = instance
    }
}
