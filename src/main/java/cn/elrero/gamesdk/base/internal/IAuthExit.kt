/*
 * Lets a channel report, through the callback, that the game must exit.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

/**
 * 渠道要求退出游戏的回调
 */
interface IAuthExit {
    fun registerAuthExitCallback(activity: Activity, callback: IImplCallback)
}
