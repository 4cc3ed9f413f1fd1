/*
 * Builds a JSON request for each game server endpoint and sends it through one private post. post
 * adds the channel id, the package name and the current game token. It merges SdkDrive device
 * parameters when asked, picks the test or live base address from the host mode, and hands the
 * full URL to VolleyRequest. Only reportEvent can skip the device parameters; every other method
 * asks for them.
 */
package cn.elrero.gamesdk.base.network

import android.content.Context
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.HostModelUtils
import org.json.JSONObject

/**
 * 游戏服务器接口
 */
class NetworkGateway private constructor() {

    /**
     * 请求协议配置，data: is_open_privacy, tt_check, content
     */
    fun requestAgreement(context: Context, callback: IRequestCallback) {
        // Sends only the common fields that post adds.
        post(context, "/v1/sdk/agreement", JSONObject(), true, callback)
    }

    /**
     * 事件上报。isGranted 为 false（用户未同意协议）时不带设备参数
     */
    fun reportEvent(context: Context, event: String, data: JSONObject, isGranted: Boolean, callback: IRequestCallback) {
        // The event payload is nested under data, so its keys cannot collide with the common or
        // device fields at the top level.
        post(context, "/v1/sdk/event", JSONObject().put("event", event).put("data", data), isGranted, callback)
    }

    fun requestInit(context: Context, callback: IRequestCallback) {
        post(context, "/v1/sdk/init", JSONObject(), true, callback)
    }

    /**
     * 渠道登录结果校验，json 为 {"login_data": ...}，data: open_id, game_token
     */
    fun loginVerify(context: Context, json: String, callback: IRequestCallback) {
        // json must be a valid object. JSONObject throws on anything else, before any request is
        // sent.
        post(context, "/v1/sdk/login_verify", JSONObject(json), true, callback)
    }

    /**
     * 下单，channelOrder 为渠道先创建的订单（没有时为 ""）
     */
    fun createOrder(context: Context, chargeInfo: QSChargeInfo, channelOrder: String, callback: IRequestCallback) {
        // amount goes out as an integer number of fen, for example 600 for 6 yuan. Unlike the role
        // reports, role_gender, balance and power are not sent.
        val params = JSONObject()
            .put("open_id", chargeInfo.openId)
            .put("role_id", chargeInfo.roleId)
            .put("role_name", chargeInfo.roleName)
            .put("role_level", chargeInfo.roleLevel)
            .put("server_no", chargeInfo.serverNo)
            .put("server_name", chargeInfo.serverName)
            .put("vip_level", chargeInfo.vipLevel)
            .put("cp_order_id", chargeInfo.cpOrderId)
            .put("product_id", chargeInfo.productId)
            .put("product_name", chargeInfo.productName)
            .put("amount", chargeInfo.amount)
            .put("channel_order", channelOrder)
        post(context, "/v1/sdk/order", params, true, callback)
    }

    /**
     * 角色上报，type: "1" 创建，"2" 进入游戏，"3" 升级
     */
    fun reportRole(context: Context, roleInfo: QSRoleInfo, type: String, callback: IRequestCallback) {
        // Example: type "2" reports a role entering the game.
        post(context, "/v1/sdk/role", roleParams(roleInfo).put("type", type), true, callback)
    }

    /**
     * 在线心跳，data: show_url, exit
     */
    fun heartBeat(context: Context, roleInfo: QSRoleInfo, callback: IRequestCallback) {
        // Sends the same role fields as reportRole, without a type.
        post(context, "/v1/sdk/heartbeat", roleParams(roleInfo), true, callback)
    }

    /**
     * Builds a fresh object on each call, so the put calls in post never change a shared object.
     */
    private fun roleParams(roleInfo: QSRoleInfo) = JSONObject()
        .put("open_id", roleInfo.openId)
        .put("role_id", roleInfo.roleId)
        .put("role_name", roleInfo.roleName)
        .put("role_level", roleInfo.roleLevel)
        .put("role_gender", roleInfo.roleGender)
        .put("server_no", roleInfo.serverNo)
        .put("server_name", roleInfo.serverName)
        .put("balance", roleInfo.balance)
        .put("power", roleInfo.power)
        .put("vip_level", roleInfo.vipLevel)
        .put("role_c_time", roleInfo.roleCTime)
        .put("role_level_m_time", roleInfo.roleLevelMTime)
        .put("ext", roleInfo.ext)

    /**
     * 加上公共参数后发送。与 core 的 ApiEndpoints 一样：host 模式 1、2 为测试环境，其余为正式环境
     */
    private fun post(context: Context, path: String, params: JSONObject, withDevice: Boolean, callback: IRequestCallback) {
        // put overwrites keys of the same name, so a channel_id, package_name or game_token
        // supplied by the caller is replaced.
        params.put("channel_id", ParamsUtils.getQSChannelId(context))
            .put("package_name", context.packageName)
            .put("game_token", SdkBackgroundInfo.instance.gameToken)
        // Runs after the common fields are in place, and fill skips keys that already exist, so
        // device parameters cannot replace them.
        if (withDevice) SdkDrive.fill(params)
        // Example: host mode 2 sends to the test base address, while 0 or any other value goes to
        // the live one.
        val host = when (HostModelUtils.getHostModel(context)) {
            1, 2 -> ParamsUtils.getQsTestEnv(context)
            else -> ParamsUtils.getQsOnlineEnv(context)
        }
        // The URL is plain concatenation, for example the base plus /v1/sdk/init; no slash is
        // added or removed.
        VolleyRequest.post(context, host + path, params, callback)
    }

    companion object {
        /**
         * Together with the private constructor, this gives one gateway per process.
         */
        private val gateway = NetworkGateway()

        @JvmStatic
        fun getInstance() = gateway
    }
}
