/*
 * Works like the accept restorer: running it makes the held view clickable again.
 */
package cn.elrero.gamesdk.base.impl

import android.view.View

/**
 * 恢复“不同意”按钮可点击
 */
class DenyViewRestoreRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isClickable = true
    }
}
