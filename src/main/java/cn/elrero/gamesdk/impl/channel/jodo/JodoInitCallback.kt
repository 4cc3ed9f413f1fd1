/*
 * Passes the SDK's initialization result on to the callback given to JodoChannel.initialize:
 * success reports 0 and failure reports -1.
 */
package cn.elrero.gamesdk.impl.channel.jodo

import android.app.Activity

import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.utils.Logger

import com.superera.authcore.info.SupereraSDKInitResult
import com.superera.core.SupereraSDKCallback
import com.superera.core.SupereraSDKCore
import com.superera.core.info.SupereraSDKError

class JodoInitCallback(private val activity: Activity, private val callback: IImplCallback) : SupereraSDKCallback<SupereraSDKInitResult> {
    override fun success(result: SupereraSDKInitResult?) {
        // JodoChannel forwards no onCreate, so the activity's creation reaches the SDK core only
        // here, after init succeeds, with a null saved state.
        SupereraSDKCore.getInstance().onActivityCreate(activity, null)
        callback.onResult(0, "sdk初始化成功")
    }

    override fun failure(error: SupereraSDKError?) {
        Logger.d(error.toString())
        // Only the log keeps the error details; the caller gets a fixed message.
        callback.onResult(-1, "sdk初始化失败")
    }
}
