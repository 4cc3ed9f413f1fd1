/*
 * Looks up SDK settings by key in a properties file bundled in assets, opening and parsing the
 * file again on every call.
 */
package cn.elrero.gamesdk.base.utils

import android.content.Context
import java.util.Properties

/**
 * 读取 assets/qs_cfg.properties 中的SDK配置
 */
object ParamsUtils {
    private const val CFG_FILE = "qs_cfg.properties"

    /**
     * 渠道id。仅测试使用：系统属性 qs_channel_id 可覆盖配置文件中的值
     */
    @JvmStatic
    fun getQSChannelId(context: Context): String =
        System.getProperty("qs_channel_id") ?: read(context, "qs_channel_id")

    @JvmStatic
    fun getQsTestEnv(context: Context): String = read(context, "qs_test_env")

    @JvmStatic
    fun getQsOnlineEnv(context: Context): String = read(context, "qs_online_env")

    /** 文件或键不存在时返回 "" */
    private fun read(context: Context, key: String): String = try {
        // The stream is closed by use before the lookup, and values are trimmed, so stray spaces
        // around a value in the file never reach callers.
        context.assets.open(CFG_FILE).use { Properties().apply { load(it) } }.getProperty(key, "").trim()
    } catch (e: Exception) {
        // Any failure, such as a missing file, is logged and becomes an empty value, so callers
        // see the same result as for a missing key.
        Logger.e("read $CFG_FILE failed: $e")
        ""
    }
}
