/*
 * Channel hooks that receive the Application during base-context attachment and during its
 * initialization.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Application
import android.content.Context

/**
 * Application 阶段的渠道接口
 */
interface IApplication {
    fun attachBaseContext(application: Application, context: Context)

    fun initApplication(application: Application)
}
