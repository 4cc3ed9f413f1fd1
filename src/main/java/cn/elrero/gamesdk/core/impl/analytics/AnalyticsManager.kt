/*
 * Sends analytics events to the channel-report endpoint through SdkRequest and ignores every
 * reply. init must run first to set the context and the sub-channel. onInstallConfig then asks the
 * server for an oid, and each later event carries that oid, the sub-channel, the event name and
 * the current time. Events sent before the oid arrives, or after its request fails, carry an empty
 * oid.
 */
package cn.elrero.gamesdk.core.impl.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.entity.ChargeInfo
import cn.elrero.gamesdk.core.entity.RoleInfo
import cn.elrero.gamesdk.core.network.SdkRequest
import org.json.JSONObject

/**
 * 数据统计：安装配置后向服务器取 oid，之后每个事件带上 oid 和子渠道上报到渠道统计接口
 */
class AnalyticsManager private constructor() {

    /**
     * Kept so onRequestAgreement, which gets no Activity, still has a Context; null before init,
     * in which case that event is dropped.
     */
    private var context: Context? = null
    private var subChannel = ""
    /**
     * Empty until a successful oid reply; report reads it at send time, so events already sent
     * never gain it.
     */
    private var oid = ""

    /**
     * Shared do-nothing callback, since report results are not examined.
     */
    private val ignore = object : IRequestCallback {
        override fun onResponse(resultInfo: ResultInfo) {}
    }

    /**
     * metaData is null when the manifest has no meta-data, and the value is turned to text, so a
     * number such as 1001 becomes "1001"; either missing case leaves an empty sub-channel.
     */
    fun init(application: Application) {
        context = application
        // 子渠道号由打包时写入 manifest 的 meta-data qs_sub_channel
        subChannel = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("qs_sub_channel")?.toString() ?: ""
    }

    fun subChannel() = subChannel

    fun onInstallConfig(activity: Activity) {
        SdkRequest.instance.requestOid(activity, JSONObject().put("sub_channel", subChannel), object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // The oid is replaced only on code 0 with data. install_config is sent in every
                // case after the reply, so it carries the new oid when there is one.
                if (resultInfo.code == 0 && resultInfo.data.isNotEmpty()) oid = JSONObject(resultInfo.data).optString("oid")
                report(activity, "install_config")
            }
        })
    }

    fun onLogin(activity: Activity, account: String) = report(activity, "login", JSONObject().put("account", account))

    fun onFirstLogin(activity: Activity, account: String) = report(activity, "first_login", JSONObject().put("account", account))

    fun onLogout(activity: Activity) = report(activity, "logout")

    fun onPause(activity: Activity) = report(activity, "pause")

    fun onResume(activity: Activity) = report(activity, "resume")

    fun onDestroy(activity: Activity) = report(activity, "destroy")

    fun onRequestAgreement(isGranted: Boolean) {
        // Uses the stored application context because no Activity is passed; before init nothing
        // is sent.
        context?.let { report(it, "agreement", JSONObject().put("is_granted", if (isGranted) 1 else 0)) }
    }

    fun roleCreate(activity: Activity, roleInfo: RoleInfo) = report(activity, "role_create", role(roleInfo))

    fun roleLauncher(activity: Activity, roleInfo: RoleInfo) = report(activity, "role_launcher", role(roleInfo))

    fun roleUpgrade(activity: Activity, roleInfo: RoleInfo) = report(activity, "role_upgrade", role(roleInfo))

    /**
     * Sends only order id, amount, product id, role id and server number, not the whole
     * ChargeInfo.
     */
    fun reportCharge(context: Context, orderId: String, chargeInfo: ChargeInfo) = report(
        context, "charge", JSONObject().put("order_id", orderId).put("amount", chargeInfo.amount)
            .put("product_id", chargeInfo.productId).put("role_id", chargeInfo.roleId).put("server_no", chargeInfo.serverNo)
    )

    /**
     * Leaves out gender, balance, power, vip level, the two time fields and ext from RoleInfo.
     */
    private fun role(r: RoleInfo) = JSONObject().put("open_id", r.openId).put("role_id", r.roleId).put("role_name", r.roleName)
        .put("role_level", r.roleLevel).put("server_no", r.serverNo).put("server_name", r.serverName)

    private fun report(context: Context, event: String, params: JSONObject = JSONObject()) {
        // Writes into the caller's object in place, so a params object with its own event, oid,
        // sub_channel or time key has it overwritten; time is in epoch milliseconds.
        params.put("event", event).put("oid", oid).put("sub_channel", subChannel).put("time", System.currentTimeMillis())
        SdkRequest.instance.reportChannel(context, params, ignore)
    }

    companion object {
        @JvmStatic
        val instance = AnalyticsManager()
    }
}
