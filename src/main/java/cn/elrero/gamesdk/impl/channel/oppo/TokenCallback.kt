package cn.elrero.gamesdk.impl.channel.oppo

import android.text.TextUtils
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.utils.Logger
import com.nearme.game.sdk.callback.ApiCallback
import org.json.JSONObject

/**
 * Reports code 0 with the token and ssoid, else -1. An empty result and an SDK failure carry
 * different messages, so the two can be told apart.
 */
class TokenCallback(private val callback: IImplCallback) : ApiCallback {
    override fun onSuccess(resultMsg: String?) {
        // A null or empty result is rejected before parsing, so JSONObject never receives null.
        if (TextUtils.isEmpty(resultMsg)) {
            callback.onResult(-1, "解析登录参数异常")
            return
        }

        Logger.d("doGetTokenAndSsoid onSuccess, resultMsg: $resultMsg")

        // 读取 token 与 ssoid，字段缺失时抛出 JSONException。
        val data = JSONObject(resultMsg)
        val login = JSONObject().put("token", data.getString("token")).put("ssoid", data.getString("ssoid"))
        callback.onResult(0, login.toString())
    }

    override fun onFailure(resultMsg: String?, resultCode: Int) {
        Logger.d("doGetTokenAndSsoid onFailure, resultCode: $resultCode, resultMsg: $resultMsg")

        callback.onResult(-1, "解析登录参数失败")
    }
}
