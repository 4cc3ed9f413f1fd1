/*
 * Thin Logcat wrapper whose tag can be made specific to the app by initZap; each call checks
 * LogUtils.DEBUG at the moment it runs.
 */
package cn.elrero.gamesdk.base.utils

import android.app.Application
import android.util.Log
import cn.yyxx.support.hawkeye.LogUtils

/**
 * SDK日志，仅在 LogUtils.DEBUG 打开时输出
 */
object Logger {
    private var tag = "QSGameSdk"

    @JvmStatic
    fun initZap(application: Application) {
        // Until this runs, lines go out under the bare default tag; afterwards the package name is
        // appended to it.
        tag = "QSGameSdk-" + application.packageName
    }

    @JvmStatic
    fun d(msg: String?) {
        // toString turns a null message into the text "null" instead of failing.
        if (LogUtils.DEBUG) Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(msg: String?) {
        if (LogUtils.DEBUG) Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) {
        if (LogUtils.DEBUG) Log.e(tag, msg.toString())
    }
}
