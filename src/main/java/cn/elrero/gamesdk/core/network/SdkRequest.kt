/*
 * Each endpoint method builds its JSON body and goes through post, which adds shared fields with
 * SdkDrive.fill and sends the body through VolleyRequest. The reply goes to the given
 * IRequestCallback. loadImage works differently: it downloads into the app cache directory on an
 * IO coroutine and reports the local path on the main thread. A file that is already there is
 * reused without any request.
 */
package cn.elrero.gamesdk.core.network

import android.content.Context
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.network.VolleyRequest
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 核心SDK的服务器请求，每个接口地址一个方法
 */
class SdkRequest private constructor() {

    private fun post(context: Context, url: String, params: JSONObject, callback: IRequestCallback) {
        // 带上公共参数（设备信息、子渠道等）
        SdkDrive.fill(params)
        VolleyRequest.post(context, url, params, callback)
    }

    //获取手机验证码
    fun sendSmsCode(context: Context, mobile: String, type: String, callback: IRequestCallback) =
        post(context, ApiEndpoints.getSmsSendUrl(), JSONObject().put("mobile", mobile).put("type", type), callback)

    //游客、手机号、账号、注册、一键登录：params 由 V6LoginViewModel 组装
    fun login(context: Context, url: String, params: JSONObject, callback: IRequestCallback) = post(context, url, params, callback)

    //退出登录
    fun logout(context: Context, openId: String, gameToken: String, callback: IRequestCallback) =
        post(context, ApiEndpoints.getLogoutUrl(), JSONObject().put("open_id", openId).put("game_token", gameToken), callback)

    //支付订单上报与到账查询，data.status 为 1 表示已到账
    fun reportOrder(context: Context, orderId: String, callback: IRequestCallback) =
        post(context, ApiEndpoints.getOrderReportUrl(), JSONObject().put("order_id", orderId), callback)

    //数据统计：获取 oid、上报事件
    fun requestOid(context: Context, params: JSONObject, callback: IRequestCallback) = post(context, ApiEndpoints.getOidUrl(), params, callback)

    /**
     * The caller's params are sent as given, apart from the shared fields that post adds.
     */
    fun reportChannel(context: Context, params: JSONObject, callback: IRequestCallback) =
        post(context, ApiEndpoints.getChannelReportUrl(), params, callback)

    //下载图片到缓存目录，回调本地文件路径，失败时为空
    fun loadImage(context: Context, url: String, callback: (String) -> Unit) {
        // The file name is the URL's hash code in hex. A hash of 255 gives qs_core_img_ff, and
        // toHexString treats negatives as unsigned, so -1 gives qs_core_img_ffffffff.
        val file = File(context.cacheDir, "qs_core_img_" + Integer.toHexString(url.hashCode()))
        // A cached file is reported at once on the calling thread, so the callback can run before
        // loadImage returns.
        if (file.exists()) return callback(file.path)
        CoroutineScope(Dispatchers.IO).launch {
            val path = try {
                // 只缓存图片应答，错误页不落盘
                val conn = URL(url).openConnection()
                // A missing content type also counts as not an image, because the null-safe call
                // yields null, which is not true.
                if (conn.contentType?.startsWith("image/") != true) "" else {
                    // Writing to a .tmp file and then renaming means the final file appears only
                    // when complete, so a cut-off download is never picked up by the exists check.
                    val tmp = File(file.path + ".tmp")
                    conn.getInputStream().use { input -> tmp.outputStream().use { input.copyTo(it) } }
                    // If the rename fails, the callback gets an empty path.
                    if (tmp.renameTo(file)) file.path else ""
                }
            } catch (e: Exception) {
                ""
            }
            // Every download outcome, including an exception, reaches the callback on the main
            // thread; failures give an empty string.
            withContext(Dispatchers.Main) { callback(path) }
        }
    }

    companion object {
        @JvmField
        val instance = SdkRequest()

        @JvmStatic
        fun getInstance() = instance
    }
}
