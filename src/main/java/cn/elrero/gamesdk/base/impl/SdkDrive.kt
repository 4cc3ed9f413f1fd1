/*
 * Collects device parameters into a thread-safe map, which NetworkGateway merges into requests
 * sent with device data. initNativeDrive fills the basic fields and adds ANDROID_ID only when
 * readIds is true. Entries stay in the map until they are overwritten.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.os.Build
import android.provider.Settings
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 服务器请求携带的公共参数（设备信息、oaid、分辨率、子渠道等）
 */
object SdkDrive {
    private val params = ConcurrentHashMap<String, String>()

    /**
     * readIds 为 true（用户已同意协议）时才读取设备id
     */
    @JvmStatic
    fun initNativeDrive(activity: Activity, readIds: Boolean) {
        setParams("os", "android")
        setParams("os_version", Build.VERSION.RELEASE)
        setParams("model", Build.MODEL)
        if (readIds) {
            setParams("android_id", Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID))
        }
    }

    @JvmStatic
    fun setParams(key: String, value: String?) {
        // Null is stored as an empty string, since ConcurrentHashMap rejects null values.
        params[key] = value ?: ""
    }

    /**
     * 写入公共参数，不覆盖请求自身的同名参数
     */
    @JvmStatic
    fun fill(json: JSONObject) {
        // Example: a request that already holds os keeps its own value. Only keys it lacks are
        // added.
        for ((k, v) in params) if (!json.has(k)) json.put(k, v)
    }
}
