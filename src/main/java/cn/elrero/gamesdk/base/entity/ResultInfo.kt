package cn.elrero.gamesdk.base.entity

/**
 * 服务器应答：code 为 0 表示成功，data 为应答中 data 对象的 json 文本
 */
class ResultInfo(var code: Int = -1, var msg: String = "", var data: String = "")
