/*
 * Creates the shared Volley request queue from the Application at startup.
 */
package cn.elrero.gamesdk.base.network

import android.app.Application

/**
 * 初始化网络框架
 */
object NetworkInitializer {
    @JvmStatic
    fun init(application: Application) {
        VolleyRequest.init(application)
    }
}
