/*
 * Parses a heartbeat reply into a page address and an exit flag.
 */
package cn.elrero.gamesdk.base.entity.bean

import org.json.JSONObject

/**
 * 心跳应答：showUrl 非空时弹出页面，exit == 10 时关闭页面后强制退出
 */
class HeartBeatBean {
    var showUrl = ""
    var exit = 0

    companion object {
        /** 非 json 时返回 null */
        @JvmStatic
        fun toBean(json: String): HeartBeatBean? = try {
            // optString and optInt give an empty string and 0 for missing keys, so only malformed
            // JSON reaches the null branch.
            val o = JSONObject(json)
            HeartBeatBean().apply {
                showUrl = o.optString("show_url")
                exit = o.optInt("exit")
            }
        } catch (e: Exception) {
            null
        }
    }
}
