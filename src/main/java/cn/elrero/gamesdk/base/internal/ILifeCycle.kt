/*
 * Activity lifecycle hooks for a channel. The intent and the request and result codes are
 * nullable, so implementations must handle null.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity
import android.content.Intent

/**
 * Activity 生命周期接口（onDestroy 在 IChannel 中）
 */
interface ILifeCycle {
    fun onStart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onRestart(activity: Activity)

    fun onNewIntent(activity: Activity, intent: Intent?)

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?)
}
