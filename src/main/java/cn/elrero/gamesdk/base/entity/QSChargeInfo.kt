/*
 * A plain holder for the game's payment fields, all empty strings by default with amount 0.
 * NetworkGateway.createOrder copies most of them into the order request.
 */
package cn.elrero.gamesdk.base.entity

import cn.elrero.gamesdk.base.entity.bean.OrderBean

/**
 * 支付信息（接入方填写），orderBean 由服务器下单后写入
 */
class QSChargeInfo {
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

    /** 金额，单位分 */
    var amount = 0
    var orderBean: OrderBean? = null
}
