/*
 * A channel hook that receives the server's init configuration as JSON text.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity

/**
 * 接收服务器初始化配置（json）
 */
interface IConfig {
    fun installConfig(activity: Activity, config: String)
}
