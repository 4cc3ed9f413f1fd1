/*
 * Adapts IImplCallback to ICallback, passing the code and message through unchanged.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.internal.IImplCallback

/**
 * 渠道退出界面结果，原样回调接入方
 */
class ExitViewCallback(private val callback: ICallback) : IImplCallback {
    override fun onResult(code: Int, msg: String) {
        callback.onResult(code, msg)
    }
}
