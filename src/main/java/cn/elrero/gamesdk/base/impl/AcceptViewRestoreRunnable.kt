/*
 * Re-enables clicks on the held view when run, for use as a posted Runnable.
 */
package cn.elrero.gamesdk.base.impl

import android.view.View

/**
 * 恢复“同意”按钮可点击
 */
class AcceptViewRestoreRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isClickable = true
    }
}
