/*
 * Hands the channel the data JSON of a verified login reply.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

/**
 * 服务器登录校验结果通知渠道
 */
interface ILoginVerify {
    fun onLoginVerify(activity: Activity, channelLoginResp: String)
}
