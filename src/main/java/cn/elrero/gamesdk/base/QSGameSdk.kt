/*
 * Exposes the game-facing SDK as one instance that forwards each call to a single QSGameSdkImpl.
 * Most methods create that implementation on first use from the application context, and
 * attachBaseContext always replaces it. requestAgreement and getCurrentOpenId never create it, so
 * they return false or an empty string until another call has. ICallback arguments are mostly
 * passed on as onResult method references; callAgreementDialog, openExitView and requestPermission
 * pass the ICallback object itself.
 */
package cn.elrero.gamesdk.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.impl.QSGameSdkImpl

/**
 * 游戏接入的SDK入口，所有调用转发给 QSGameSdkImpl
 */
class QSGameSdk private constructor() {

    /**
     * Null until attachBaseContext or the first call that goes through sdk.
     */
    private var impl: QSGameSdkImpl? = null

    /**
     * 首次调用时用 Application 上下文创建（其 init 读取渠道id并加载渠道）
     */
    private fun sdk(context: Context): QSGameSdkImpl =
        impl ?: QSGameSdkImpl(context.applicationContext ?: context).also { impl = it }

    /**
     * 进程启动时调用，总是重新创建 QSGameSdkImpl
     */
    fun attachBaseContext(application: Application, context: Context) {
        // Any instance created earlier is replaced here, not reused.
        impl = QSGameSdkImpl(application)
        impl!!.attachBaseContext(application, context)
    }

    fun initApplication(application: Application) = sdk(application).initApplication(application)

    fun callAgreementDialog(activity: Activity, callback: ICallback) = sdk(activity).callAgreementDialog(activity, callback)

    /**
     * Does not create the implementation, and returns false when none exists yet.
     */
    fun requestAgreement(): Boolean = impl?.requestAgreement() ?: false

    /**
     * callback::onResult adapts ICallback to the (Int, String) function the implementation takes.
     */
    fun initWelcome(activity: Activity, callback: ICallback) = sdk(activity).initWelcome(activity, callback::onResult)

    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) =
        sdk(activity).initialize(activity, isLandscape, callback::onResult)

    fun login(activity: Activity, callback: ICallback) = sdk(activity).login(activity, callback::onResult)

    fun logout(activity: Activity, callback: ICallback) = sdk(activity).logout(activity, callback::onResult)

    fun registerFloatLogoutCallback(activity: Activity, callback: ICallback) =
        sdk(activity).registerFloatLogoutCallback(activity, callback::onResult)

    fun registerAuthExitCallback(activity: Activity, callback: ICallback) =
        sdk(activity).registerAuthExitCallback(activity, callback::onResult)

    /**
     * Returns an empty string when no implementation has been created yet.
     */
    fun getCurrentOpenId(): String = impl?.getCurrentOpenId() ?: ""

    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: ICallback) =
        sdk(activity).charge(activity, chargeInfo, callback::onResult)

    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo, callback: ICallback) =
        sdk(activity).roleCreate(activity, roleInfo, callback::onResult)

    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo, callback: ICallback) =
        sdk(activity).roleLauncher(activity, roleInfo, callback::onResult)

    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo, callback: ICallback) =
        sdk(activity).roleUpgrade(activity, roleInfo, callback::onResult)

    /**
     * Declared as a nullable Boolean, so Java or Kotlin callers must handle null.
     */
    fun hasExitView(activity: Activity): Boolean? = sdk(activity).hasExitView(activity)

    fun openExitView(activity: Activity, callback: ICallback) = sdk(activity).openExitView(activity, callback)

    fun requestPermission(activity: Activity, permissions: MutableList<String>, callback: ICallback) =
        sdk(activity).requestPermission(activity, permissions, callback)

    fun requestDevicePermissions(activity: Activity, callback: ICallback) =
        sdk(activity).requestDevicePermissions(activity, callback::onResult)

    /**
     * The lifecycle forwards also create the implementation if one of them arrives first.
     */
    fun onStart(activity: Activity) = sdk(activity).onStart(activity)

    fun onRestart(activity: Activity) = sdk(activity).onRestart(activity)

    fun onResume(activity: Activity) = sdk(activity).onResume(activity)

    fun onPause(activity: Activity) = sdk(activity).onPause(activity)

    fun onStop(activity: Activity) = sdk(activity).onStop(activity)

    fun onDestroy(activity: Activity) = sdk(activity).onDestroy(activity)

    fun onNewIntent(activity: Activity, intent: Intent?) = sdk(activity).onNewIntent(activity, intent)

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) =
        sdk(activity).onActivityResult(activity, requestCode, resultCode, data)

    companion object {
        // The constructor is private, so this is the only QSGameSdk. @JvmStatic lets Java call
        // QSGameSdk.getInstance().
        @JvmStatic
        val instance = QSGameSdk()
    }
}
