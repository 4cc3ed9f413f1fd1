package cn.elrero.gamesdk.base

/**
 * 接入方回调：code 为结果码，result 为结果内容
 */
interface ICallback {
    fun onResult(code: Int, result: String)
}
