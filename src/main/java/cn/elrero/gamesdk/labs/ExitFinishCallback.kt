/*
 * Finishes the given LabsGameActivity on any result, whatever code or message arrives.
 */
package cn.elrero.gamesdk.labs

import cn.elrero.gamesdk.base.ICallback

/**
 * 模拟退出游戏
 */
class ExitFinishCallback(private val activity: LabsGameActivity) :
    ICallback {
    override fun onResult(code: Int, result: String) {
        activity.finish()
    }
}
