/*
 * Lets a channel create its own order first. NetworkGateway sends the returned string as
 * channel_order.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Activity
import cn.elrero.gamesdk.base.entity.QSChargeInfo

/**
 * 由渠道先创建订单，返回随下单请求上报的json字符串
 */
interface IOrder {
    fun createOrder(activity: Activity, chargeInfo: QSChargeInfo): String
}
