package cn.elrero.gamesdk.core.entity

/**
 * 待确认的订单：支付页返回的订单号、下单时的支付信息（json）和记录时间（毫秒）
 */
data class CacheOrder(var orderId: String = "", var infoJson: String = "", var time: Long = 0L)
