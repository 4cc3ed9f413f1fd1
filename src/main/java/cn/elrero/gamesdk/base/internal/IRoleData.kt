/*
 * Channel hooks for the three role reports: creation, entering the game and level-up.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity
import cn.elrero.gamesdk.base.entity.QSRoleInfo

/**
 * 角色信息上报接口
 */
interface IRoleData {
    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo)

    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo)

    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo)
}
