/*
 * Receives each server reply as a ResultInfo.
 */
package cn.elrero.gamesdk.base.internal

import cn.elrero.gamesdk.base.entity.ResultInfo

/**
 * 网络请求结果回调，在主线程回调
 */
interface IRequestCallback {
    fun onResponse(resultInfo: ResultInfo)
}
