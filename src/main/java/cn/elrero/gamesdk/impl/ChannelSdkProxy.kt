/*
 * Forwards SDK calls to the channel implementation that ChannelFactory builds for channelId. Core
 * IChannel calls go through only when that implementation exists. Optional features such as
 * IConfig, IApplication, ILifeCycle, IRoleData and IOrder are checked with `is` and skipped when
 * the channel lacks them. The channel is created on first access and reused after that. Without a
 * channel, calls do nothing or return "" or false.
 */
package cn.elrero.gamesdk.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.internal.IAgreement
import cn.elrero.gamesdk.base.internal.IApplication
import cn.elrero.gamesdk.base.internal.IAuthExit
import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.base.internal.IConfig
import cn.elrero.gamesdk.base.internal.IFloatLogout
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.ILifeCycle
import cn.elrero.gamesdk.base.internal.ILoginVerify
import cn.elrero.gamesdk.base.internal.IOrder
import cn.elrero.gamesdk.base.internal.IRoleData
import cn.elrero.gamesdk.base.internal.IWelcome
import org.json.JSONException

/**
 * @Description: 渠道SDK接口类
 */
class ChannelSdkProxy(channelId: String) {

    /**
     * Created on first read and cached by lazy, which is synchronized by default. A null from the
     * factory is cached too and never retried.
     */
    private val impl: IChannel? by lazy { ChannelFactory.createChannel(channelId) }

    fun getChannelName(): String {
        // Returns "" when no channel was created, and getChannelVersion does the same.
        val channel = impl ?: return ""
        return channel.channelName
    }

    fun getChannelVersion(): String {
        val channel = impl ?: return ""
        return channel.channelVersion
    }

    fun installConfig(activity: Activity, config: String) {
        // impl is a delegated property, so Kotlin cannot smart-cast it. The cast reads the same
        // cached instance after the `is` check.
        if (impl is IConfig) {
            (impl as IConfig).installConfig(activity, config)
        }
    }

    /**
     * With no channel this returns false, which reports that no channel exit view exists.
     */
    fun hasExitView(activity: Activity): Boolean {
        val channel = impl ?: return false
        return channel.hasExitView(activity)
    }

    fun attachBaseContext(application: Application, context: Context) {
        // Both Application-stage hooks reach only channels that implement IApplication.
        if (impl is IApplication) {
            (impl as IApplication).attachBaseContext(application, context)
        }
    }

    @Throws(JSONException::class)
    fun initApplication(application: Application) {
        if (impl is IApplication) {
            (impl as IApplication).initApplication(application)
        }
    }

    fun initialize(activity: Activity, isLandscape: Boolean, callback: IImplCallback) {
        // With no channel this returns without touching callback, so the caller's callback never
        // fires. login, logout and charge behave the same way.
        val channel = impl ?: return
        channel.initialize(activity, isLandscape, callback)
    }

    fun initWelcomeActivity(activity: Activity, callback: IImplCallback) {
        // Unlike the other optional hooks, a missing IWelcome still answers the callback, with
        // code 0 and "渠道未实现".
        if (impl is IWelcome) {
            (impl as IWelcome).initWelcomeActivity(activity, callback)
        } else {
            //此处为渠道未实现
            callback.onResult(0, "渠道未实现")
        }
    }

    fun login(activity: Activity, callback: IImplCallback) {
        val channel = impl ?: return
        channel.login(activity, callback)
    }

    fun logout(activity: Activity, callback: IImplCallback) {
        val channel = impl ?: return
        channel.logout(activity, callback)
    }

    fun charge(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        val channel = impl ?: return
        channel.charge(activity, chargeInfo, callback)

    }

    @Throws(JSONException::class)
    fun onLoginVerify(activity: Activity, channelLoginResp: String) {
        // Passes the raw channel login response string to the channel for verification.
        if (impl is ILoginVerify) {
            (impl as ILoginVerify).onLoginVerify(activity, channelLoginResp)
        }
    }

    fun registerAuthExitCallback(activity: Activity, callback: IImplCallback) {
        if (impl is IAuthExit) {
            (impl as IAuthExit).registerAuthExitCallback(activity, callback)
        }
    }

    fun registerFloatLogoutCallback(activity: Activity, callback: IImplCallback) {
        if (impl is IFloatLogout) {
            (impl as IFloatLogout).registerFloatLogoutCallback(activity, callback)
        }

    }

    fun onActivityResult(activity: Activity, requestCode: Int?, resultCode: Int?, data: Intent?) {
        // Nullable requestCode and resultCode are forwarded unchanged.
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    fun onRestart(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onRestart(activity)
        }
    }

    fun onStart(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onStart(activity)
        }
    }

    fun onResume(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onResume(activity)
        }
    }

    fun onPause(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onPause(activity)
        }
    }

    fun onStop(activity: Activity) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onStop(activity)
        }
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (impl is ILifeCycle) {
            (impl as ILifeCycle).onNewIntent(activity, intent)
        }
    }

    fun onDestroy(activity: Activity) {
        // onDestroy is part of IChannel itself, so every channel receives it. The other lifecycle
        // events reach only ILifeCycle channels.
        val channel = impl ?: return
        channel.onDestroy(activity)
    }

    fun openExitView(activity: Activity, callback: IImplCallback) {
        // Does nothing without a channel, so callback is not invoked.
        val channel = impl ?: return
        channel.openExitView(activity, callback)
    }

    fun roleCreate(activity: Activity, roleInfo: QSRoleInfo) {
        // Role create, launch and upgrade events reach only channels that implement IRoleData.
        if (impl is IRoleData) {
            (impl as IRoleData).roleCreate(activity, roleInfo)
        }
    }

    fun roleLauncher(activity: Activity, roleInfo: QSRoleInfo) {
        if (impl is IRoleData) {
            (impl as IRoleData).roleLauncher(activity, roleInfo)
        }
    }

    fun roleUpgrade(activity: Activity, roleInfo: QSRoleInfo) {
        if (impl is IRoleData) {
            (impl as IRoleData).roleUpgrade(activity, roleInfo)
        }
    }

    @Throws(JSONException::class)
    fun createOrder(activity: Activity, chargeInfo: QSChargeInfo): String {
        // Returns "" when the channel does not implement IOrder, including when no channel exists,
        // because `null is IOrder` is false.
        return if (impl is IOrder) {
            (impl as IOrder).createOrder(activity, chargeInfo)
        } else {
            ""
        }
    }

    fun onRequestAgreement(isGranted: Boolean) {
        // Passes on whether the user granted the agreement, only to channels that implement
        // IAgreement.
        if (impl is IAgreement) {
            (impl as IAgreement).onRequestAgreement(isGranted)
        }
    }
}
