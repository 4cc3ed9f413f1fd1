/*
 * Follows the same rule as PermissionCallback but reports to a Kotlin function. Names are
 * comma-joined, and onGranted stays silent on a partial grant.
 */
package cn.elrero.gamesdk.base.impl

import cn.yyxx.support.permission.OnPermissionCallback

/**
 * 手机状态和存储权限结果：全部授予回调 0，有被拒绝的回调 -1（内容为被拒绝的权限）
 */
class PhonePermissionCallback(private val callback: Function2<Int, String, Unit>) : OnPermissionCallback {
    override fun onGranted(granted: MutableList<String>, all: Boolean) {
        if (all) callback.invoke(0, granted.joinToString(","))
    }

    override fun onDenied(denied: MutableList<String>, never: Boolean) {
        callback.invoke(-1, denied.joinToString(","))
    }
}
