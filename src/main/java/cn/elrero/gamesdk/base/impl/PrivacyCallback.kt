/*
 * Logs the result code and message of the privacy report at debug level; nothing is passed back to
 * the game.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger

/**
 * 隐私状态上报结果，只记录日志
 */
class PrivacyCallback : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        Logger.d("report privacy state, code: ${resultInfo.code}, msg: ${resultInfo.msg}")
    }
}
