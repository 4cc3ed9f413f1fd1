/*
 * Handles the login_verify reply. It hides the loading dialog first. On success it stores the
 * identity in SdkBackgroundInfo before notifying the channel and then the game.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.text.TextUtils
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import org.json.JSONObject

/**
 * 服务器登录校验结果：成功时保存 open_id、game_token 并通知渠道，回调 0 和校验结果，否则回调 -1
 */
class LoginVerifyCallback(
    private val impl: QSGameSdkImpl,
    private val activity: Activity,
    private val callback: Function2<Int, String, Unit>
) : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        impl.dismissLoadingDialog()
        // Both conditions are required, so code 0 with empty data still reports -1.
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            // Invalid JSON in data throws here, before the channel or the game is notified.
            val data = JSONObject(resultInfo.data)
            SdkBackgroundInfo.getInstance().openId = data.optString("open_id")
            SdkBackgroundInfo.getInstance().gameToken = data.optString("game_token")
            impl.onLoginVerify(activity, resultInfo.data)
            callback.invoke(0, resultInfo.data)
        } else {
            // Uses the server's message, or a fixed Chinese text when that message is empty.
            callback.invoke(-1, resultInfo.msg.ifEmpty { "登录校验失败" })
        }
    }
}
