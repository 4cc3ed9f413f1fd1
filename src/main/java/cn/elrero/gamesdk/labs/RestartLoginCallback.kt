/*
 * Handles a float logout by showing its message and starting login again on the same activity.
 */
package cn.elrero.gamesdk.labs

import cn.elrero.gamesdk.base.ICallback
import cn.yyxx.support.hawkeye.ToastUtils

/**
 * 模拟切换账号过程。
 */
class RestartLoginCallback(private val activity: LabsGameActivity) :
    ICallback {
    override fun onResult(code: Int, result: String) {
        ToastUtils.toastInfo(activity, result)
        activity.startLogin()
    }
}
