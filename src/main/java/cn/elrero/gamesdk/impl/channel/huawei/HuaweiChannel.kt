/*
 * Connects the game SDK's IChannel, IApplication and ILifeCycle hooks to Huawei HMS and AppGallery
 * Connect. initApplication sets up HMS and AGConnect from the bundled agconnect-services.json at
 * application level. initialize then runs the games SDK init, which on success checks for updates,
 * shows the floating buoy and reports 0. login keeps its callback in a field and starts the
 * sign-in screen. The answer comes back through onActivityResult, which fetches the game player
 * and reports a JSON with access_token and open_id through that field. Payment and its 9999
 * results go to HwIapManager.
 */
package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.utils.Logger

import com.huawei.agconnect.AGCRoutePolicy
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.api.HuaweiMobileServicesUtil
import com.huawei.hms.common.ApiException
import com.huawei.hms.jos.AppParams
import com.huawei.hms.jos.JosApps
import com.huawei.hms.jos.games.Games
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.utils.ResourceLoaderUtil

import org.json.JSONObject

class HuaweiChannel : IChannel, IApplication, ILifeCycle {
    /**
     * Holds the callback from the latest login call. onActivityResult and requestGamePlayer report
     * the login outcome through it and do nothing while it is null, before any login.
     */
    private var callback: IImplCallback? = null

    override fun getChannelName(): String {
        return "huawei"
    }

    override fun getChannelVersion(): String {
        return "6.8.0.300"
    }

    override fun attachBaseContext(application: Application, context: Context) {

    }

    /**
     * AssetManager.open throws if agconnect-services.json is missing from assets, so
     * AGConnectInstance.initialize is then never reached.
     */
    override fun initApplication(application: Application) {
        HuaweiMobileServicesUtil.setApplication(application)
        // 连接华为SDK引用服务器
        val builder = AGConnectOptionsBuilder()
        // 配置分区信息
        builder.setRoutePolicy(AGCRoutePolicy.SINGAPORE)
        // 配置申请的参数
        builder.setInputStream(application.assets.open("agconnect-services.json"));
        // 根据配置数据进行初始化
        AGConnectInstance.initialize(application, builder)
    }

    /**
     * The callback is passed on rather than stored, so init results never go through the login
     * field.
     */
    override fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        ResourceLoaderUtil.setmContext(activity)
        initHuaweiSdk(activity, callback)
    }

    override fun hasExitView(activity: Activity): Boolean {
        return false
    }

    override fun openExitView(activity: Activity, callback: IImplCallback) {

    }

    /**
     * Request code 8888 must match the branch in onActivityResult, and the host activity has to
     * forward its results there for login to finish. A second login replaces the stored callback,
     * so the earlier caller hears nothing.
     */
    override fun login(activity: Activity, callback: IImplCallback) {
        this.callback = callback
        val authParams =
            AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams()
        val authService = AccountAuthManager.getService(activity, authParams)
        activity.startActivityForResult(authService.signInIntent, 8888)
    }

    /**
     * Reports through the callback given here, not the stored login field: 0 on success, -1 on
     * failure.
     */
    override fun logout(activity: Activity, callback: IImplCallback) {
        val authParams =
            AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams()
        val authService = AccountAuthManager.getService(activity, authParams)
        authService.signOut()
            .addOnSuccessListener {
                callback.onResult(0, "登出成功")
            }
            .addOnFailureListener {
                callback.onResult(-1, "登出失败")
            }
    }

    override fun charge(
        activity: Activity,
        chargeInfo: QSChargeInfo,
        callback: IImplCallback
    ) {
        // Activity results for this flow arrive under request code 9999 and are handed back to
        // HwIapManager in onActivityResult.
        HwIapManager.instance.pay(activity, chargeInfo, callback)
    }

    override fun onStart(activity: Activity) {

    }

    override fun onResume(activity: Activity) {
        // Paired with hideFloatWindow in onPause, so the buoy follows the activity in and out of
        // the foreground.
        val buoyClient = Games.getBuoyClient(activity)
        buoyClient.showFloatWindow()

    }

    override fun onRestart(activity: Activity) {

    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {

    }

    /**
     * requestCode is a nullable Int, so a null code matches neither branch and is ignored.
     * Example: code 8888 with non-null data and a successful task leads to requestGamePlayer, and
     * the login result is reported only after that second asynchronous call.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        // With no data a pending login fails; other requests are ignored.
        if (data == null) {
            if (requestCode == 8888) callback?.onResult(-1, "登录失败")
            return
        }
        when(requestCode) {
            8888 -> {
                val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
                if (authAccountTask.isSuccessful) {
                    requestGamePlayer(activity)
                } else {
                    Logger.e("SignIn failed, error: ${authAccountTask.exception.message}")
                    callback?.let {
                        it.onResult(-1, "登录失败")
                    }
                }
            }
            9999 -> {
                HwIapManager.instance.handleResult(activity, data)
            }
        }
    }

    override fun onPause(activity: Activity) {
        val buoyClient = Games.getBuoyClient(activity)
        buoyClient.hideFloatWindow()
    }

    override fun onStop(activity: Activity) {

    }

    override fun onDestroy(activity: Activity) {

    }

    private fun requestGamePlayer(activity: Activity) {
        // 获取游戏用户信息，回传openid与accesstoken
        val client = Games.getPlayersClient(activity)
        // On success this builds, for example, {"access_token":"…","open_id":"…"} and sends it
        // with code 0 as the login result.
        val gamePlayerTask = client.getGamePlayer(false)
        gamePlayerTask
            .addOnSuccessListener { gamePlayer ->
                Logger.d("getGamePlayer success")
                Logger.d("openId: ${gamePlayer.openId}")
                val jsonObject = JSONObject()
                jsonObject.put("access_token", gamePlayer.accessToken)
                jsonObject.put("open_id", gamePlayer.openId)
                callback?.onResult(0, jsonObject.toString())
            }.addOnFailureListener {
                Logger.d("getGamePlayer failed, error: ${it.message}")
                // Every failure, 7018 and 7400 included, ends the pending login.
                callback?.onResult(-1, "登录失败")
            }
    }

    private fun initHuaweiSdk(activity: Activity, callback: IImplCallback) {
        val client = JosApps.getJosAppsClient(activity)
        // The AppParams listener is empty, so init results come only from the task listeners
        // below.
        client.init(AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME) {
        })
            .addOnSuccessListener {
                Logger.d("init success")
                // The order on success is: update check, buoy shown, then code 0.
                checkUpdate(activity)
                val buoyClient = Games.getBuoyClient(activity)
                buoyClient.showFloatWindow()
                callback.onResult(0, "初始化成功")
            }
            .addOnFailureListener { e ->
                Logger.e("init failed, ${e.message}")
                // Every failure but 907135003, which starts init again, reports -1.
                if (e is ApiException) {
                    when (e.statusCode) {
                        7400, 7401 -> {
                            Logger.e("has reject the protocol")
                        }
                        7002 -> {
                            Logger.e("Network error")
                        }
                        907135003 -> {
                            Logger.e("init statusCode: ${e.statusCode}")
                            // Recursion reuses the same activity and callback with no attempt
                            // count. The caller gets a result only once some later attempt
                            // succeeds or fails with another code.
                            initHuaweiSdk(activity, callback)
                            return@addOnFailureListener
                        }
                    }
                }
                callback.onResult(-1, "初始化失败")
            }
    }

    private fun checkUpdate(activity: Activity) {
        val client = JosApps.getAppUpdateClient(activity)
        // The result arrives asynchronously in UpdateCheckCallback, which keeps the activity so it
        // can show a dialog.
        client.checkAppUpdate(activity, UpdateCheckCallback(activity))
    }
}
