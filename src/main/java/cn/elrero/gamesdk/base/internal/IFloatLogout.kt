/*
 * Registers the callback a channel uses when its float icon logs the user out.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

/**
 * 浮标注销（切换账号）回调
 */
interface IFloatLogout {
    fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback)
}
