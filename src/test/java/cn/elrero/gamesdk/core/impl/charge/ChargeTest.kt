/*
 * Drives a charge through the pay page. After a role report, charge opens a dialog whose WebView
 * loads /page/pay_ plus the order id, and the tests call that page's jimiJS bridge directly.
 * Callback 1 carries the order id, -2 a failure message, and 0 closes the page and reports the
 * result. A closed page with an order is then reported to /v1/order/report and polled until the
 * server says paid, and only then is a charge event sent.
 */
package cn.elrero.gamesdk.core.impl.charge

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.core.impl.CoreSdkTestBase
import cn.elrero.gamesdk.core.network.SdkJsImpl
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubGameServer

@RunWith(RobolectricTestRunner::class)
class ChargeTest : CoreSdkTestBase() {
    /**
     * Codes the game receives from charge, in order.
     */
    private val results = mutableListOf<Int>()
    private lateinit var orderId: String

    /**
     * Depth-first search for the first WebView under v; returns null if there is none.
     */
    private fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /** 角色上报后下单，打开支付页，返回页面的 jimiJS 桥 */
    private fun openPayPage(): SdkJsImpl {
        var role: Int? = null
        QSGameSdk.instance.roleCreate(activity, QSRoleInfo().apply { openId = "o1"; roleId = "r1" }, cb { c, _ -> role = c })
        waitUntil { role == 0 }
        val info = QSChargeInfo().apply { openId = "o1"; roleId = "r1"; productId = "p6"; amount = 600 }
        QSGameSdk.instance.charge(activity, info, cb { c, _ -> results.add(c) })
        var web: WebView? = null
        // The dialog and its WebView appear asynchronously, so the lookup repeats until one is
        // found.
        waitUntil { web = ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it) }; web != null }
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.contains("/page/pay_"))
        // The order id is everything after pay_; for example, a URL ending /page/pay_ab12 gives
        // ab12.
        orderId = url.substringAfter("pay_")
        return shadowOf(web).getJavascriptInterface("jimiJS") as SdkJsImpl
    }

    private fun poll() {
        // idleFor moves the main clock 30 s and runs any poll due in that span; settle then lets
        // its request finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
        settle()
    }

    @Test
    fun paidPageOrderIsReportedThenPolledUntilTheServerConfirmsIt() {
        val js = openPayPage()
        js.callback(1, orderId)
        // Callback 1 alone reports nothing; the game hears back only when the page closes with 0.
        assertTrue(results.isEmpty())
        js.callback(0, "")
        assertEquals(listOf(0), results)
        // Closing the page also dismisses the pay dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        waitUntil { orderReports == listOf(orderId) }
        settle()
        // 服务器未到账：不发支付统计，订单留待轮询
        assertFalse("charge" in eventNames())
        poll()
        // One 30 s step while the order is unpaid sends one more report.
        assertEquals(2, orderReports.size)
        assertFalse("charge" in eventNames())
        StubGameServer.setPaid(orderId, true)
        poll()
        waitUntil { "charge" in eventNames() }
        // Once the order is paid, the next poll yields the charge event with this order's id and
        // amount.
        val charge = events.first { it.optString("event") == "charge" }
        assertEquals(orderId, charge.optString("order_id"))
        assertEquals(600, charge.optInt("amount"))
        poll()
        // Still 3 after another step, so a confirmed order leaves the polling.
        assertEquals(3, orderReports.size)
    }

    @Test
    fun orderPaidWhenReportedIsCountedOnce() {
        val js = openPayPage()
        // Paid before the page closes: the first report already confirms it, so no poll follows
        // and the charge is counted once.
        StubGameServer.setPaid(orderId, true)
        js.callback(1, orderId)
        js.callback(0, "")
        waitUntil { "charge" in eventNames() }
        poll()
        assertEquals(listOf(orderId), orderReports)
        assertEquals(1, eventNames().count { it == "charge" })
    }

    @Test
    fun failedOrCancelledPageEndsWithoutOrderReport() {
        val js = openPayPage()
        js.callback(1, orderId)
        js.callback(-2, "支付失败")
        js.callback(0, "")
        // A -2 callback before closing turns the result into -1, even though the close sends 0.
        assertEquals(listOf(-1), results)
        openPayPage()
        // Cancelling the pay dialog also ends with -1.
        ShadowDialog.getLatestDialog().cancel()
        settle()
        assertEquals(listOf(-1, -1), results)
        // Neither the failed page nor the cancelled page reports its order.
        assertTrue(orderReports.isEmpty())
    }

    @Test
    fun installConfigLoadsImagesAndPollingStopsOnDestroy() {
        // Initialization stores two images in cacheDir under the qs_core_img_ prefix.
        waitUntil { activity.cacheDir.listFiles { f -> f.name.startsWith("qs_core_img_") }!!.size == 2 }
        val js = openPayPage()
        js.callback(1, orderId)
        js.callback(0, "")
        waitUntil { orderReports.size == 1 }
        poll()
        assertEquals(2, orderReports.size)
        // onDestroy stops polling: even once the order is paid, two more steps send no report and
        // no charge event.
        QSGameSdk.instance.onDestroy(activity)
        StubGameServer.setPaid(orderId, true)
        poll()
        poll()
        assertEquals(2, orderReports.size)
        assertFalse("charge" in eventNames())
    }
}
