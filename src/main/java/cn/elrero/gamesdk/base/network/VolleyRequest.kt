/*
 * Sends JSON POST requests through one lazily built Volley queue and turns each reply into a
 * ResultInfo for the caller's IRequestCallback. post calls init itself, so the queue exists even
 * if NetworkInitializer never ran. Volley calls either the success or the error listener for a
 * request, so each post ends in a single onResponse call.
 */
package cn.elrero.gamesdk.base.network

import android.content.Context
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * Volley封装：POST json，应答 {code, msg, data} 转为 ResultInfo，在主线程回调
 */
object VolleyRequest {
    /**
     * Built once by init and reused afterwards; null until the first init or post.
     */
    private var queue: RequestQueue? = null

    /**
     * Synchronized so two threads calling init at once cannot build two queues. The application
     * context is used where present, so the queue does not hold an Activity.
     */
    @JvmStatic
    @Synchronized
    fun init(context: Context): RequestQueue =
        queue ?: Volley.newRequestQueue(context.applicationContext ?: context).also { queue = it }

    /**
     * 网络错误或应答无法解析时 code 为 -1
     */
    @JvmStatic
    fun post(context: Context, url: String, params: JSONObject, callback: IRequestCallback) {
        Logger.d("post $url $params")
        init(context).add(JsonObjectRequest(Request.Method.POST, url, params, { rsp ->
            Logger.d("response $url $rsp")
            // Only a JSON object under data is passed on, as text; an array, a string or a missing
            // data key becomes an empty string.
            val data = rsp.opt("data")
            // A reply without a code key gets -1, the same value a network failure gets.
            callback.onResponse(ResultInfo(rsp.optInt("code", -1), rsp.optString("msg"), if (data is JSONObject) data.toString() else ""))
        }, { error ->
            Logger.e("request $url failed: $error")
            callback.onResponse(ResultInfo(-1, error.toString(), ""))
        }).apply { setShouldCache(false) })
    }
}
