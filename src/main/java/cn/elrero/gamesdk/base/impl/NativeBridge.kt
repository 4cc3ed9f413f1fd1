/*
 * Loads a channel proxy class by name at run time and invokes its public methods through
 * reflection, so this module builds without the channel code. loadChannel must run first. Until it
 * succeeds, every call does nothing and callForResult returns null.
 */
package cn.elrero.gamesdk.base.impl

import cn.elrero.gamesdk.base.utils.Logger

/**
 * 通过反射调用 cn.elrero.gamesdk.impl.ChannelSdkProxy（base 不依赖渠道实现）。
 * Methods are found by exact name and parameter types.
 */
object NativeBridge {
    private const val PROXY_CLASS = "cn.elrero.gamesdk.impl.ChannelSdkProxy"

    /**
     * Replaced on every loadChannel call, and set to null when construction fails.
     */
    private var proxy: Any? = null

    /**
     * 创建渠道代理 ChannelSdkProxy(channelId)，失败时之后的调用都不执行
     */
    @JvmStatic
    fun loadChannel(channelId: String) {
        proxy = try {
            Class.forName(PROXY_CLASS).getConstructor(String::class.java).newInstance(channelId)
        } catch (e: Exception) {
            Logger.e("load channel $channelId failed: $e")
            null
        }
    }

    @JvmStatic
    fun call(name: String, types: Array<out Class<*>>, args: Array<out Any?>) {
        callForResult(name, types, args)
    }

    /**
     * 返回渠道方法的结果；没有代理、找不到方法或方法抛出异常时返回 null
     */
    @JvmStatic
    fun callForResult(name: String, types: Array<out Class<*>>, args: Array<out Any?>): Any? {
        val target = proxy ?: return null
        return try {
            // A subtype listed in types does not match a parameter declared with its supertype,
            // and non-public methods are not found.
            target.javaClass.getMethod(name, *types).invoke(target, *args)
        } catch (e: Exception) {
            // InvocationTargetException wraps the exception the channel threw, so its cause is
            // logged when present.
            Logger.e("call $name failed: ${e.cause ?: e}")
            null
        }
    }
}
