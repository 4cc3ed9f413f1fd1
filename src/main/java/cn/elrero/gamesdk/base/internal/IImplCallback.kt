/*
 * The result callback from channel code, carrying an integer code and a message.
 */
package cn.elrero.gamesdk.base.internal

/**
 * 渠道结果回调
 */
interface IImplCallback {
    fun onResult(code: Int, msg: String)
}
