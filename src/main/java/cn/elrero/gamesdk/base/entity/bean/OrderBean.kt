/*
 * Parses the server's order reply. Missing keys become empty strings or 0, and malformed JSON
 * makes toBean throw.
 */
package cn.elrero.gamesdk.base.entity.bean

import org.json.JSONObject

/**
 * 服务器下单结果
 */
class OrderBean {
    var orderId = ""

    /** 渠道支付参数（json 文本） */
    var channelExtRsp = ""
    var callbackUrl = ""
    var oType = 0
    var realNameNeed = 0
    var oContent = ""
    var userRegDate = ""
    var target = ""

    companion object {
        @JvmStatic
        fun toBean(json: String): OrderBean {
            val o = JSONObject(json)
            return OrderBean().apply {
                orderId = o.optString("order_id")
                // optString returns a nested object as its JSON text, so a channel_ext_rsp object
                // is kept as a string.
                channelExtRsp = o.optString("channel_ext_rsp")
                callbackUrl = o.optString("callback_url")
                oType = o.optInt("o_type")
                realNameNeed = o.optInt("real_name_need")
                oContent = o.optString("o_content")
                userRegDate = o.optString("user_reg_date")
                target = o.optString("target")
            }
        }
    }
}
