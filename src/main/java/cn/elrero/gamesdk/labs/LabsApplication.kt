/*
 * Forwards the two Application hooks to QSGameSdk in platform order. attachBaseContext runs before
 * onCreate, so the SDK gets the base context before initApplication.
 */
package cn.elrero.gamesdk.labs

import android.app.Application
import android.content.Context
import cn.elrero.gamesdk.base.QSGameSdk

/**
 * 模拟游戏的Application：在LabsGameActivity启动前完成SDK的Application初始化
 */
class LabsApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        QSGameSdk.instance.attachBaseContext(this, base)
    }

    override fun onCreate() {
        super.onCreate()
        QSGameSdk.instance.initApplication(this)
    }
}
