/*
 * Bridges vivo's exit-dialog result to an IImplCallback, reporting 0 when the player confirms exit
 * and -1 when they cancel.
 */
package cn.elrero.gamesdk.impl.channel.vivo

import cn.elrero.gamesdk.base.internal.IImplCallback
import com.vivo.unionsdk.open.VivoExitCallback

/**
 * 退出游戏弹窗的回调,传入到SDK之后,vivo的SDK将回调传入的callback
 */
class VivoExitAdapter(private val callback: IImplCallback) : VivoExitCallback {
    override fun onExitCancel() {
        callback.onResult(-1, "继续游戏")
    }

    override fun onExitConfirm() {
        callback.onResult(0, "退出游戏")
    }
}
