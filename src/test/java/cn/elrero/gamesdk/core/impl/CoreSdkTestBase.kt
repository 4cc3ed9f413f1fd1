/*
 * Sets up each core test. It starts StubGameServer with every order unpaid, records
 * /v1/report/channel bodies in events and /v1/order/report order ids in orderReports, and clears
 * SdkLoginInfo. It then runs initWelcome and initialize on a fresh activity and requires code 0,
 * and onDestroy runs after each test. Subclasses wait with waitUntil or settle and log in with
 * login.
 */
package cn.elrero.gamesdk.core.impl

import android.app.Activity
import android.os.Looper.getMainLooper
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginViewModel
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubGameServer

/**
 * 渠道 "1" 的游戏 Activity：从 QSGameSdk.instance 初始化（installConfig），服务器替身记录统计事件和订单上报
 */
abstract class CoreSdkTestBase {
    protected lateinit var activity: Activity
    protected val events = CopyOnWriteArrayList<JSONObject>()
    protected val orderReports = CopyOnWriteArrayList<String>()

    @Before
    fun initSdk() {
        StubGameServer.start(18790)
        StubGameServer.setAllPaid(false)
        StubGameServer.register("/v1/report/channel") { _, b, _ -> events.add(b); null }
        StubGameServer.register("/v1/order/report") { _, b, _ ->
            val id = b.optString("order_id")
            orderReports.add(id)
            // The reply's status is 1 once that id is marked paid and 0 before that, which decides
            // whether the SDK keeps polling the order.
            JSONObject().put("order_id", id).put("status", if (StubGameServer.isPaid(id)) 1 else 0)
        }
        SdkLoginInfo.instance.clear()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var code: Int? = null
        // The welcome result is ignored; only initialize's code is awaited.
        QSGameSdk.instance.initWelcome(activity, cb { _, _ -> })
        QSGameSdk.instance.initialize(activity, false, cb { c, _ -> code = c })
        waitUntil { code != null }
        assertEquals(0, code)
    }

    @After
    fun destroySdk() = QSGameSdk.instance.onDestroy(activity)

    protected fun cb(f: (Int, String) -> Unit) = object : ICallback {
        override fun onResult(code: Int, result: String) = f(code, result)
    }

    /**
     * Up to 500 rounds of running due main-looper tasks and sleeping 10 ms, about 5 s. idle does
     * not move the clock, so delayed tasks need idleFor instead.
     */
    protected fun waitUntil(cond: () -> Boolean) {
        repeat(500) {
            shadowOf(getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** 让已发出的请求有时间往返 */
    protected fun settle() = repeat(30) {
        shadowOf(getMainLooper()).idle()
        Thread.sleep(10)
    }

    protected fun eventNames() = events.map { it.optString("event") }

    /** 登录页的游客登录 */
    protected fun login() {
        var code: Int? = null
        QSGameSdk.instance.login(activity, cb { c, _ -> code = c })
        // Finishes the login page that login opened by calling its guest login directly; login's
        // own callback carries the result.
        V6LoginViewModel().guestLogin(activity) { _, _ -> }
        waitUntil { code != null }
        assertEquals(0, code)
    }
}
