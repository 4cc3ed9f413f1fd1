/*
 * Maps a channel ID string to a newly constructed channel implementation, so each call returns a
 * separate IChannel instance. The IDs "1" through "8" each select one class. Any other value,
 * including an empty string, yields null, so callers must handle the case where no channel is
 * found.
 */
package cn.elrero.gamesdk.impl

import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.impl.channel.bilibili.BilibiliChannel
import cn.elrero.gamesdk.impl.channel.douyin.DouyinChannel
import cn.elrero.gamesdk.impl.channel.huawei.HuaweiChannel
import cn.elrero.gamesdk.impl.channel.jodo.JodoChannel
import cn.elrero.gamesdk.impl.channel.ksgame.KsGameChannel
import cn.elrero.gamesdk.impl.channel.oppo.OppoChannel
import cn.elrero.gamesdk.impl.channel.elrero.ElreroSdkAdapter
import cn.elrero.gamesdk.impl.channel.vivo.VivoChannel

/**
 * 渠道工厂 - 根据渠道ID创建对应的IChannel实现
 */
object ChannelFactory {
    fun createChannel(channelId: String): IChannel? {
        return when (channelId) {
            "1" -> ElreroSdkAdapter()
            "2" -> HuaweiChannel()
            "3" -> VivoChannel()
            "4" -> DouyinChannel()
            "5" -> OppoChannel()
            "6" -> JodoChannel()
            "7" -> BilibiliChannel()
            "8" -> KsGameChannel()
            else -> null
        }
    }
}
