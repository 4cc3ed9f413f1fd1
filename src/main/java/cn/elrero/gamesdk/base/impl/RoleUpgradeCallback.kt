/*
 * Reduces the server reply to 0 or -1 with a fixed message, discarding the server's own message
 * and data.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback

/**
 * 角色升级上报结果
 */
class RoleUpgradeCallback(private val callback: Function2<Int, String, Unit>) : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        if (resultInfo.code == 0) {
            callback.invoke(0, "角色信息上报成功")
        } else {
            callback.invoke(-1, "角色信息上报失败")
        }
    }
}
