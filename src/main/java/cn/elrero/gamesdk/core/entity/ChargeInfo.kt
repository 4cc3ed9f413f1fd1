/*
 * Carries one purchase through the SDK and turns it into and out of a flat JSON object with
 * snake_case keys. toJsonString and fromJson use the same 22 keys with matching types, so a round
 * trip keeps every field.
 */
package cn.elrero.gamesdk.core.entity

import org.json.JSONObject

/**
 * 核心SDK的支付信息：接入方填写的角色与商品信息，加上服务器下单返回的订单信息
 */
class ChargeInfo {
    var openId = ""
    var roleId = ""
    var roleName = ""
    var roleLevel = ""
    var roleGender = ""
    var serverNo = ""
    var serverName = ""
    var balance = ""
    var power = ""
    var vipLevel = ""
    var cpOrderId = ""
    var productName = ""
    var productId = ""
    /**
     * amount, oType and realNameNeed are the only integer fields; all the others are strings.
     */
    var amount = 0

    var orderId = ""
    var channelExtRsp = ""
    var callbackUrl = ""
    var oType = 0
    var realNameNeed = 0
    var oContent = ""
    var userRegDate = ""
    var target = ""

    /**
     * Every field is written, including empty strings and zeros, so the output always has the same
     * keys whether or not a field was set.
     */
    fun toJsonString(): String = JSONObject()
        .put("open_id", openId).put("role_id", roleId).put("role_name", roleName).put("role_level", roleLevel)
        .put("role_gender", roleGender).put("server_no", serverNo).put("server_name", serverName)
        .put("balance", balance).put("power", power).put("vip_level", vipLevel).put("cp_order_id", cpOrderId)
        .put("product_name", productName).put("product_id", productId).put("amount", amount)
        .put("order_id", orderId).put("channel_ext_rsp", channelExtRsp).put("callback_url", callbackUrl)
        .put("o_type", oType).put("real_name_need", realNameNeed).put("o_content", oContent)
        .put("user_reg_date", userRegDate).put("target", target).toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): ChargeInfo {
            // Throws JSONException if json is not a JSON object; a valid object with keys missing
            // leaves those fields empty or 0.
            val o = JSONObject(json)
            return ChargeInfo().apply {
                openId = o.optString("open_id")
                roleId = o.optString("role_id")
                roleName = o.optString("role_name")
                roleLevel = o.optString("role_level")
                roleGender = o.optString("role_gender")
                serverNo = o.optString("server_no")
                serverName = o.optString("server_name")
                balance = o.optString("balance")
                power = o.optString("power")
                vipLevel = o.optString("vip_level")
                cpOrderId = o.optString("cp_order_id")
                productName = o.optString("product_name")
                productId = o.optString("product_id")
                // optInt also accepts a number sent as a string, so "600" gives 600; text that is
                // not a number gives 0.
                amount = o.optInt("amount")
                orderId = o.optString("order_id")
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
