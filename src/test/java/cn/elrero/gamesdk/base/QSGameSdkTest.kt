/*
 * Drives the QSGameSdk facade end to end in Robolectric against StubGameServer on port 18790,
 * choosing the channel through the qs_channel_id system property before each simulated process
 * start. Tests bring the SDK up with start or ready and wait on callbacks with call and waitUntil,
 * which advance the main looper clock while background requests run. serve and down replace a
 * server path's answer or make it fail. setUp resets the oaid, init config and login info held in
 * shared singletons, and tearDown clears the channel property and calls StubGameServer.sdkGateway.
 */
package cn.elrero.gamesdk.base

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog
import cn.elrero.gamesdk.base.widget.dialog.BaseScaleLoadingDialog
import cn.elrero.gamesdk.base.widget.dialog.HeartBeatDialog
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginViewModel
import cn.yyxx.support.msa.MsaDeviceIdsHandler
import cn.yyxx.support.permission.PermissionKit
import com.gsc.pub.GSCPubCommon
import com.vivo.unionsdk.open.VivoUnionSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubGameServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QSGameSdkTest {

    /**
     * A process-wide singleton, so whatever it keeps survives between tests unless setUp or
     * tearDown resets it.
     */
    private val sdk = QSGameSdk.instance
    private lateinit var activity: Activity

    /**
     * code stays null until the SDK answers, which is the condition call waits on; a later answer
     * overwrites both fields.
     */
    private class Result : ICallback {
        var code: Int? = null
        var msg = ""
        override fun onResult(code: Int, result: String) {
            this.code = code
            msg = result
        }
    }

    @Before
    fun setUp() {
        StubGameServer.start(18790)
        // Resetting oaid gives every test the same starting value, which
        // initWelcome_readsIdsOnlyAfterAgreement compares against.
        MsaDeviceIdsHandler.oaid = ""
        SdkBackgroundInfo.instance.initBean = null
        SdkBackgroundInfo.instance.resetLoginInfo()
    }

    @After
    fun tearDown() {
        System.clearProperty("qs_channel_id")
        StubGameServer.sdkGateway()
    }

    /** 进程启动：Application 的 attachBaseContext + initApplication，再打开一个页面 */
    private fun start(channel: String) {
        // Set before the start calls so they run with the requested channel; calling start again
        // with the same channel simulates a restart.
        System.setProperty("qs_channel_id", channel)
        val app = RuntimeEnvironment.getApplication()
        sdk.attachBaseContext(app, app.baseContext)
        sdk.initApplication(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** 异步结果：推进主线程时钟（stepMs）并等待 Volley 线程 */
    private fun waitUntil(stepMs: Long = 100, cond: () -> Boolean) {
        // Up to 300 rounds: advance the main clock by stepMs, check cond, then sleep 20 ms so
        // network threads progress; if cond never holds, the test fails. A larger step, as in
        // waitUntil(10_000), lets delayed tasks such as heartbeats become due.
        repeat(300) {
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS)
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * Runs block with a fresh Result as the callback and returns that Result once its code is set.
     */
    private fun call(block: (ICallback) -> Unit) = Result().also { r -> block(r); waitUntil { r.code != null } }

    private inline fun <reified T : Dialog> shownDialog(): T {
        // reified T allows the is check at run time; the latest dialog must be of type T and also
        // be showing.
        waitUntil { ShadowDialog.getLatestDialog().let { it is T && it.isShowing } }
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * Installs a handler for path that answers with data applied to the request body; the handler
     * ignores its first and third arguments.
     */
    private fun serve(path: String, data: (JSONObject) -> JSONObject) =
        StubGameServer.register(path) { _, body, _ -> data(body) }

    /**
     * Makes path answer with a 500 failure so tests can check the SDK's failure result.
     */
    private fun down(path: String) = StubGameServer.register(path) { _, _, _ -> throw StubGameServer.Failure(500, "down") }

    /**
     * Brings the SDK to a usable state: process start, then the welcome step, then initialize with
     * false, each required to report 0.
     */
    private fun ready(channel: String) {
        start(channel)
        assertEquals(0, call { sdk.initWelcome(activity, it) }.code)
        assertEquals(0, call { sdk.initialize(activity, false, it) }.code)
    }

    private fun role() = QSRoleInfo().apply { roleId = "r1"; roleName = "hero"; roleLevel = "3"; serverNo = "s1" }

    @Test
    fun initialize_waitsForIds_thenStoresServerConfig() {
        start("1")
        // no initWelcome: the ids wait ends by its retry limit
        assertEquals(0, call { sdk.initialize(activity, true, it) }.code)
        // initialize stores the server's init config in SdkBackgroundInfo.initBean, so its fields
        // must equal what StubGameServer.initConfig returns; the true passed to initialize is what
        // makes isLandscape true.
        val bean = SdkBackgroundInfo.instance.initBean!!
        val cfg = StubGameServer.initConfig()
        assertEquals(cfg.getInt("online_report_interval"), bean.onlineReportInterval)
        assertEquals(cfg.getString("user_agreement_url"), bean.userAgreementUrl)
        assertTrue(SdkBackgroundInfo.instance.isLandscape)
        down("/v1/sdk/init")
        // With /v1/sdk/init failing, a later initialize reports -1 instead of 0.
        assertEquals(-1, call { sdk.initialize(activity, true, it) }.code)
    }

    @Test
    fun agreement_declineReportedAndAskedAgain_acceptKeptAcrossRestart() {
        val events = CopyOnWriteArrayList<JSONObject>()
        // Keeps each event body the server receives so the decline report can be checked.
        serve("/v1/sdk/event") { events.add(it); JSONObject() }
        start("3")
        val declined = Result()
        sdk.callAgreementDialog(activity, declined)
        val first = shownDialog<AgreementDialog>()
        first.btnCancel.performClick()
        // Declining answers code 4 right away, sends an event with is_granted 0, and leaves
        // requestAgreement false, so the dialog is offered again.
        assertEquals(4, declined.code)
        waitUntil { events.isNotEmpty() }
        assertEquals(0, events[0].getJSONObject("data").getInt("is_granted"))
        assertFalse(sdk.requestAgreement())

        val accepted = Result()
        sdk.callAgreementDialog(activity, accepted)
        // Waits for a new dialog instance so the confirm click below reaches the second dialog,
        // not the first.
        waitUntil { ShadowDialog.getLatestDialog() !== first }
        shownDialog<AgreementDialog>().btnConfirm.performClick()
        assertEquals(1, accepted.code)

        // A second start with the same channel simulates a restart; the acceptance is still there
        // and the dialog call answers 1.
        start("3")
        assertTrue(sdk.requestAgreement())
        assertEquals(1, call { sdk.callAgreementDialog(activity, it) }.code)
    }

    @Test
    fun agreement_serverDownCountsAsAccepted_thenNoDialog() {
        down("/v1/sdk/agreement")
        start("7")
        assertFalse(sdk.requestAgreement())
        // With the agreement fetch failing, the dialog call answers 0 and requestAgreement becomes
        // true, so a failed fetch counts as accepted.
        assertEquals(0, call { sdk.callAgreementDialog(activity, it) }.code)
        assertTrue(sdk.requestAgreement())
        // A working server with is_open_privacy 2 then makes the same call answer 2, even after
        // that acceptance.
        serve("/v1/sdk/agreement") { JSONObject().put("is_open_privacy", 2).put("content", "x") }
        assertEquals(2, call { sdk.callAgreementDialog(activity, it) }.code)
    }

    @Test
    fun initWelcome_readsIdsOnlyAfterAgreement() {
        start("6") // jodo's own welcome step answers for the agreement
        assertFalse(sdk.requestAgreement())
        assertEquals(0, call { sdk.initWelcome(activity, it) }.code)
        assertTrue(sdk.requestAgreement())
        start("3")
        // On channel 3, a welcome step before any agreement leaves oaid at the value setUp gave
        // it.
        assertEquals(0, call { sdk.initWelcome(activity, it) }.code)
        assertEquals("", MsaDeviceIdsHandler.oaid)
        // This agreement answer makes the dialog call report 0; the welcome step that follows
        // reads the device ids, so oaid changes.
        serve("/v1/sdk/agreement") { JSONObject().put("is_open_privacy", 0).put("content", "") }
        assertEquals(0, call { sdk.callAgreementDialog(activity, it) }.code)
        assertEquals(0, call { sdk.initWelcome(activity, it) }.code)
        assertNotEquals("", MsaDeviceIdsHandler.oaid)
    }

    @Test
    fun login_storeChannelIsVerifiedByServer() {
        ready("3")
        val r = call { sdk.login(activity, it) }
        assertEquals(0, r.code)
        // The success message is JSON whose open_id becomes the SDK's current open id.
        val openId = JSONObject(r.msg).getString("open_id")
        assertTrue(openId.isNotEmpty())
        assertEquals(openId, sdk.getCurrentOpenId())
        // No loading dialog may still be showing once login has reported.
        assertFalse(ShadowDialog.getLatestDialog() is BaseScaleLoadingDialog && ShadowDialog.getLatestDialog().isShowing)
        // Channel 3 login depends on /v1/sdk/login_verify; with that path failing, login reports
        // -1.
        down("/v1/sdk/login_verify")
        assertEquals(-1, call { sdk.login(activity, it) }.code)
    }

    @Test
    fun channel1_loginSkipsVerification_floatLogoutResetsLogin() {
        var verified = 0
        // Counts verify requests; channel 1 must send none.
        serve("/v1/sdk/login_verify") { verified++; JSONObject() }
        ready("1")
        val r = Result()
        // On channel 1, login waits on the login page, so r is filled only after the guest login
        // below completes.
        sdk.login(activity, r)
        var data = ""
        V6LoginViewModel().guestLogin(activity) { _, d -> data = d } // the login page's guest button
        waitUntil { r.code != null }
        // The game receives exactly the data the guest login produced, and its open_id becomes
        // current.
        assertEquals(data, r.msg)
        assertEquals(JSONObject(data).getString("open_id"), sdk.getCurrentOpenId())
        assertEquals(0, verified)

        val out = Result()
        // Registered before the float ball appears; clicking its 切换账号 entry must report 0 through
        // this callback and clear the current open id.
        sdk.registerFloatLogoutCallback(activity, out)
        sdk.onResume(activity) // the float ball shows after login
        findText(activity.window.decorView, "切换账号")!!.performClick()
        waitUntil { out.code != null }
        assertEquals(0, out.code)
        assertEquals("", sdk.getCurrentOpenId())
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text; returns
     * null if there is none.
     */
    private fun findText(v: View, text: String): View? = if (v is TextView && v.text == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    @Test
    fun logout_resetsLoginInfoAndStopsHeartbeat() {
        var beats = 0
        // Counts every heartbeat the server receives during the test.
        serve("/v1/sdk/heartbeat") { beats++; JSONObject() }
        ready("7")
        assertEquals(0, call { sdk.login(activity, it) }.code)
        assertEquals(0, call { sdk.roleLauncher(activity, role(), it) }.code)
        // a role switch: the second launch's heartbeat replaces the first's
        assertEquals(0, call { sdk.roleLauncher(activity, role().apply { roleId = "r2" }, it) }.code)
        val r = call { sdk.logout(activity, it) }
        assertEquals(0, r.code)
        assertEquals("", sdk.getCurrentOpenId())
        // Advances the clock 120 s, two 60 s intervals past the launches, then gives network
        // threads 300 ms. Zero beats shows that logout stopped the heartbeat before the first one
        // was due.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS)
        Thread.sleep(300)
        assertEquals(0, beats)
    }

    @Test
    fun roleLauncher_heartbeatShowsPage_exit10CallsAuthExit() {
        // Every heartbeat answers with a page to show and exit 10.
        serve("/v1/sdk/heartbeat") { JSONObject().put("show_url", "http://127.0.0.1:18790/page/notice").put("exit", 10) }
        ready("3")
        val authExit = Result()
        sdk.registerAuthExitCallback(activity, authExit)
        assertEquals(0, call { sdk.roleCreate(activity, role(), it) }.code)
        assertEquals(0, call { sdk.roleUpgrade(activity, role(), it) }.code)
        assertEquals(0, call { sdk.roleLauncher(activity, role(), it) }.code)
        // the first beat goes out one interval (init config: 60 s) after the launch report
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS)
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        // One second short of the interval, no heartbeat dialog may exist yet.
        assertFalse(ShadowDialog.getLatestDialog() is HeartBeatDialog)
        // Advancing in 10 s steps passes the interval, and the beat's show_url then appears in a
        // HeartBeatDialog.
        waitUntil(10_000) { ShadowDialog.getLatestDialog() is HeartBeatDialog }
        val dialog = shownDialog<HeartBeatDialog>()
        // The auth exit callback stays silent while that dialog is open and reports 0 once it is
        // dismissed.
        assertEquals(null, authExit.code)
        dialog.dismiss()
        waitUntil { authExit.code != null }
        assertEquals(0, authExit.code)
        sdk.onDestroy(activity)
        // After onDestroy, a role report against a failing /v1/sdk/role reports -1.
        down("/v1/sdk/role")
        assertEquals(-1, call { sdk.roleUpgrade(activity, role(), it) }.code)
    }

    @Test
    fun charge_needsRoleReport_thenOrderAndChannelPay() {
        ready("3")
        val info = QSChargeInfo().apply { productId = "p1"; productName = "gem"; amount = 600 }
        // Charging before any role report fails with -1.
        assertEquals(-1, call { sdk.charge(activity, info, it) }.code)
        assertEquals(0, call { sdk.roleCreate(activity, role(), it) }.code)
        assertEquals(-1, call { sdk.charge(activity, info, it) }.code) // unpaid
        // The unpaid attempt still left an order with a non-empty id on info.orderBean.
        assertTrue(info.orderBean!!.orderId.isNotEmpty())
        // Turns on the channel SDK's paid switch; the finally block turns it off so later tests
        // see unpaid payments again.
        VivoUnionSDK.setPaidForTest(true)
        try {
            assertEquals(0, call { sdk.charge(activity, info, it) }.code)
            info.amount = 0 // the server refuses the order
            assertEquals(-1, call { sdk.charge(activity, info, it) }.code)
        } finally {
            VivoUnionSDK.setPaidForTest(false)
        }
    }

    @Test
    fun exitViewAndLifecycle_reachChannel() {
        ready("7")
        // Channel 7 has an exit view, and opening it reports 0.
        assertEquals(true, sdk.hasExitView(activity))
        assertEquals(0, call { sdk.openExitView(activity, it) }.code)
        assertEquals(0, call { sdk.login(activity, it) }.code)
        // Login starts the channel's heartbeat, and onDestroy must stop it.
        assertTrue(GSCPubCommon.getInstance().isHeartRunning)
        sdk.onDestroy(activity)
        assertFalse(GSCPubCommon.getInstance().isHeartRunning)
    }

    @Test
    fun permissions_reportGrantsAndDenials() {
        start("1")
        // CAMERA is granted beforehand, so requesting it reports 0.
        shadowOf(activity.application).grantPermissions("android.permission.CAMERA")
        assertEquals(0, call { sdk.requestPermission(activity, mutableListOf("android.permission.CAMERA"), it) }.code)
        val r = Result()
        sdk.requestDevicePermissions(activity, r)
        ShadowLooper.idleMainLooper()
        val asked = arrayOf("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        // Delivers the result straight to PermissionKit's request fragment with request code 0x51:
        // phone state granted (0), and both storage permissions denied (-1).
        activity.fragmentManager.findFragmentByTag(PermissionKit.RequestFragment.TAG)
            .onRequestPermissionsResult(0x51, asked, intArrayOf(0, -1, -1))
        // Any denial makes the result -1, and the message names the denied permissions but not the
        // granted one.
        assertEquals(-1, r.code)
        assertFalse(r.msg.contains("READ_PHONE_STATE"))
        assertTrue(r.msg.contains("WRITE_EXTERNAL_STORAGE"))
    }
}
