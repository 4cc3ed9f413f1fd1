/*
 * A channel hook for a splash step, which finishes through the callback.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

/**
 * 渠道闪屏/欢迎步骤
 */
interface IWelcome {
    fun initWelcomeActivity(activity: Activity, callback: IImplCallback)
}
