/*
 * compareAndSet lets only the first caller, even among racing threads, run ApiEndpoints.init;
 * later calls do nothing.
 */
package cn.elrero.gamesdk.core.network

import android.app.Application
import java.util.concurrent.atomic.AtomicBoolean

object NetworkBootstrap {
    private val started = AtomicBoolean(false)

    // ApiEndpoints.init 每个进程只能执行一次
    fun init(application: Application) {
        if (started.compareAndSet(false, true)) ApiEndpoints.init(application)
    }
}
