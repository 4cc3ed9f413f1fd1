/*
 * Stores orders that still need a paid check in SharedPreferences, keyed by order id, and asks the
 * server about each through SdkRequest.reportOrder. reportOrder saves a new order and checks it at
 * once. start runs a main-thread loop that checks every stored order every 30 seconds until stop.
 * check reports the removal of an order to the callback only once.
 */
package cn.elrero.gamesdk.core.impl.charge

import android.app.Activity
import android.content.Context
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.entity.CacheOrder
import cn.elrero.gamesdk.core.network.SdkRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 支付页报成功的订单先存到本地，再向服务器上报确认；服务器未确认到账的订单由轮询继续查询，
 * 确认到账或超过一天后移出缓存。回调 (订单, 是否到账)。
 */
class PollingOrder private constructor() {

    private var job: Job? = null

    fun start(context: Context, callback: (CacheOrder, Boolean) -> Unit) {
        // Stopping first means repeated start calls never leave two loops running.
        stop()
        // The application context keeps the long-lived loop from holding an Activity.
        val app = context.applicationContext
        job = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                // Each pass reads the store afresh, so orders saved by reportOrder join the next
                // pass; the first pass runs at once, and checks are sent without waiting for
                // replies.
                orders(app).forEach { check(app, it, false, callback) }
                delay(POLL_INTERVAL)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    fun reportOrder(activity: Activity, order: CacheOrder, callback: (CacheOrder, Boolean) -> Unit) {
        // 支付页未回传订单号时无单可查
        if (order.orderId.isEmpty()) return callback(order, false)
        // The stored value is JSON with info and time, and the order id is only the key; saving
        // the same id again replaces the earlier entry.
        prefs(activity).edit().putString(order.orderId, JSONObject().put("info", order.infoJson).put("time", order.time).toString()).apply()
        // always is true here, so the caller hears back even when the order is not yet paid.
        check(activity, order, true, callback)
    }

    /** always: 未到账也回调（上报时），轮询只在订单移出缓存时回调 */
    private fun check(context: Context, order: CacheOrder, always: Boolean, callback: (CacheOrder, Boolean) -> Unit) {
        SdkRequest.instance.reportOrder(context, order.orderId, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // Paid only when code is 0 and data has status 1; empty data is read as {} so it
                // counts as unpaid instead of failing to parse.
                val paid = resultInfo.code == 0 && JSONObject(resultInfo.data.ifEmpty { "{}" }).optInt("status") == 1
                // Expiry counts from the recorded time: an order recorded 25 hours ago is done
                // even if unpaid, and its callback gets false.
                val done = paid || System.currentTimeMillis() - order.time > EXPIRE
                val p = prefs(context)
                // 已由另一次查询移出缓存的订单不再回调
                if (done && !p.contains(order.orderId)) return
                // Removed before the callback, so a later reply for the same order finds the id
                // gone and stays silent.
                if (done) p.edit().remove(order.orderId).apply()
                // From the poll loop, where always is false, a pending order produces no callback
                // at all.
                if (done || always) callback(order, paid)
            }
        })
    }

    private fun prefs(context: Context) = context.getSharedPreferences("qs_core_charge_orders", Context.MODE_PRIVATE)

    /**
     * Every entry is read as a JSON string; a missing time becomes 0, which makes that order
     * expire on its next check.
     */
    private fun orders(context: Context) = prefs(context).all.map { (id, v) ->
        val o = JSONObject(v as String)
        CacheOrder(id, o.optString("info"), o.optLong("time"))
    }

    companion object {
        private const val POLL_INTERVAL = 30_000L
        /**
         * 24 hours in milliseconds: 24 × 3,600,000 = 86,400,000.
         */
        private const val EXPIRE = 24 * 3600_000L

        @JvmStatic
        val instance = PollingOrder()
    }
}
