/*
 * Reports permission results to the game. It sends 0 with the comma-joined granted list only when
 * all were granted, and -1 with the denied list.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.ICallback
import cn.yyxx.support.permission.OnPermissionCallback

/**
 * 申请权限结果：全部授予回调 0，有被拒绝的回调 -1（内容为被拒绝的权限）
 */
class PermissionCallback(private val callback: ICallback) : OnPermissionCallback {
    override fun onGranted(granted: MutableList<String>, all: Boolean) {
        // A partial grant, where all is false, sends nothing from this method.
        if (all) callback.onResult(0, granted.joinToString(","))
    }

    override fun onDenied(denied: MutableList<String>, never: Boolean) {
        callback.onResult(-1, denied.joinToString(","))
    }
}
