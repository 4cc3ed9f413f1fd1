/*
 * Walks the V6 login screens end to end against the stub game server: phone-code login with its
 * countdown and resend, the choose-page rules, guest login, account register and password login,
 * the service and privacy dialogs, the quit prompt, and post-login notices and logout. Each test
 * calls QSGameSdk.login on a plain game activity and then builds V6LoginActivity from the intent
 * that call started, so the real screen is driven. Views are found by resource name and pages by
 * fragment tag. Answers land in the shared result field, and waitFor pumps the main looper until
 * they arrive from other threads.
 */
package cn.elrero.gamesdk.core.impl.login

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.impl.login.v6.widget.V6VerifyCodeEditText
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.elrero.gamesdk.core.widget.dialog.AfterLoginNoticeDialog
import cn.elrero.gamesdk.core.widget.dialog.LoginNoticeDialog
import cn.elrero.gamesdk.core.widget.dialog.PrivacyDialog
import cn.elrero.gamesdk.core.widget.dialog.ServiceDialog
import cn.yyxx.support.ResUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubGameServer
import stubs.server.StubLoginHandlers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class V6LoginTest {
    private lateinit var game: Activity
    /**
     * Last code and message given to a login or logout callback; null means no answer yet.
     * openLogin and the logout step reset it to null.
     */
    private var result: Pair<Int, String>? = null
    private lateinit var controller: ActivityController<V6LoginActivity>
    /**
     * Init config from the stub server. Tests compare dialog URLs against it, and put() changes it
     * in place, so a flag changed mid-test holds for the rest of that test.
     */
    private val init = StubGameServer.initConfig()

    @Before
    fun setUp() {
        StubGameServer.start(18790)
        // The init bean is built from that config, so the login pages read their URLs and flags
        // from it.
        SdkBackgroundInfo.instance.initBean = InitBean.toBean(init.toString())
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * login must start the login activity first, because the controller is built from
     * shadowOf(game).nextStartedActivity. Each call replaces controller, so destroy() only reaches
     * the latest screen.
     */
    private fun openLogin(): V6LoginActivity {
        result = null
        QSGameSdk.instance.login(game, object : ICallback {
            override fun onResult(code: Int, result: String) { this@V6LoginTest.result = code to result }
        })
        controller = Robolectric.buildActivity(V6LoginActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        idle()
        return controller.get()
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * Polls for up to 10 s, idling the looper and sleeping 10 ms per round, and then asserts the
     * condition. A timeout therefore fails as an assertion, not as an exception.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!what() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        assertTrue(what())
    }

    /**
     * The view id is looked up at runtime from its resource name through ResUtils, in the
     * activity's own package.
     */
    private fun <T : View> Activity.v(name: String): T = findViewById(ResUtils.getResId(this, name, "id"))
    private fun Activity.click(name: String) { v<View>(name).performClick(); idle() }
    /**
     * True only while a fragment with that tag is added. A removed fragment or a missing tag both
     * give false.
     */
    private fun V6LoginActivity.page(tag: String) = supportFragmentManager.findFragmentByTag(tag)?.isAdded == true
    private fun V6LoginActivity.phone(num: String) = v<EventEditText>("qs_v6_eet_phone").editText.setText(num)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Asserts code 0 and parses the message as JSON. It must follow a wait on result, or result!!
     * throws.
     */
    private fun ok(): JSONObject { assertEquals(0, result!!.first); return JSONObject(result!!.second) }

    /**
     * Ticks the agreement box, enters the number, presses next, then waits for MobileFragment, the
     * page where the SMS code is entered.
     */
    private fun toMobilePage(num: String): V6LoginActivity = openLogin().apply {
        click("qs_v6_iv_check"); phone(num); click("qs_v6_btn_next")
        waitFor { page("MobileFragment") }
    }

    @Test
    fun phoneLoginWithCountdownAndResend() {
        val login = toMobilePage("13800138000")
        assertEquals("发送至13800138000", login.v<TextView>("qs_v6_tv_num").text.toString())
        val time = login.v<TextView>("qs_v6_tv_time")
        // The countdown starts at 60s. After 59 one-second advances it reads 1s, and one more
        // second turns it into the resend text.
        assertEquals("60s", time.text.toString())
        repeat(59) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertEquals("1s", time.text.toString())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("重发", time.text.toString())
        time.performClick() // resend: the countdown restarts once the server has sent a new code
        // Seeing 60s again shows the resend request was answered, since the countdown only
        // restarts after the server reply.
        waitFor { time.text.toString() == "60s" }
        // Entering the stub's code for this number completes the login by itself, with no extra
        // button press.
        login.v<V6VerifyCodeEditText>("qs_v6_vc_sms").setText(StubLoginHandlers.smsCodeFor("13800138000"))
        waitFor { result != null }
        assertEquals("13800138000", ok().getString("mobile"))
        assertTrue(login.isFinishing)
    }

    @Test
    fun leavingTheCodePageBeforeTheAnswerStillEndsTheLogin() {
        // The code is entered and back is pressed before the server answers.
        // executePendingTransactions removes the page at once, yet the login must still answer 0
        // and finish.
        val login = toMobilePage("13700137000")
        login.v<V6VerifyCodeEditText>("qs_v6_vc_sms").setText(StubLoginHandlers.smsCodeFor("13700137000"))
        login.v<View>("qs_v6_iv_back").performClick()
        login.supportFragmentManager.executePendingTransactions()
        waitFor { result != null }
        ok()
        assertTrue(login.isFinishing)
    }

    @Test
    fun choosePageRules() {
        val login = openLogin()
        login.phone("13800138000")
        login.click("qs_v6_btn_next")
        // Next without the agreement ticked is refused with a toast. The guest and account entries
        // are refused the same way, and the second click produces the toast checked here.
        assertEquals("请先同意《用户服务协议》", toast())
        ShadowToast.reset()
        login.click("qs_v6_ll_guest")
        login.click("qs_v6_ll_account")
        assertEquals("请先同意《用户服务协议》", toast())
        login.click("qs_v6_iv_check")
        // A 10-digit number, a 12-digit number and an 11-digit number starting with 12 must each
        // be rejected with the wrong-number toast.
        for (bad in listOf("1380013800", "138001380001", "12800138000")) {
            ShadowToast.reset()
            login.phone(bad)
            login.click("qs_v6_btn_next")
            assertEquals("请输入正确的手机号", toast())
        }
        login.click("qs_v6_iv_check") // untick again
        login.phone("13800138000")
        login.click("qs_v6_btn_next")
        assertEquals("请先同意《用户服务协议》", toast())
        // The sleep and idle give any delayed navigation a chance to happen. Neither the mobile
        // page nor the account page may appear, and no answer may be given.
        Thread.sleep(300); idle()
        assertFalse(login.page("MobileFragment") || login.page("AccountFragment"))
        assertNull(result)
    }

    @Test
    fun codeCompletesOnlyAtSixDigitsAndWrongCodeStays() {
        val login = toMobilePage("13900139000")
        val code = StubLoginHandlers.smsCodeFor("13900139000")!!
        val vc = login.v<V6VerifyCodeEditText>("qs_v6_vc_sms")
        // Five of the six digits must not trigger a check, so no answer comes.
        vc.setText(code.substring(0, 5))
        Thread.sleep(300); idle()
        assertNull(result)
        // The wrong code is 000000, or 111111 when the real code happens to be 000000, so it
        // always differs from the real one.
        vc.setText(if (code == "000000") "111111" else "000000")
        waitFor { toast() == "验证码错误" }
        // A wrong code may leave result unset or set it to 1. The ?: 1 lets both pass, while the
        // screen must stay open.
        assertEquals(1, result?.first ?: 1)
        assertFalse(login.isFinishing)
        vc.clear(); vc.setText(code)
        waitFor { result?.first == 0 }
    }

    @Test
    fun guestLoginClosesOrShowsRecordWhenAccountHasMobile() {
        // A fixed android_id makes the second guest login reach the same account, which the test
        // checks.
        SdkDrive.setParams("android_id", "device-guest-test")
        var login = openLogin()
        login.click("qs_v6_iv_check"); login.click("qs_v6_ll_guest")
        waitFor { result != null }
        val account = ok().getString("account")
        assertTrue(login.isFinishing)
        // A guest with no bound mobile is logged in at once: the screen finishes and the toast
        // shows the account.
        assertEquals("游客${account}，登录成功", toast())
        StubLoginHandlers.bindMobile(account, "13712345678")
        login = openLogin()
        login.click("qs_v6_iv_check"); login.click("qs_v6_ll_guest")
        waitFor { login.page("RecordFragment") }
        assertEquals(account, ok().getString("account"))
        // Once the stub binds a mobile, guest login answers first and then shows RecordFragment
        // with the number masked. For 13712345678 the first 3 and last 4 digits stay, giving
        // 137****5678. The screen only closes on enter.
        assertEquals("已绑定手机：137****5678", login.v<TextView>("qs_v6_tv_mobile").text.toString())
        login.click("qs_v6_btn_enter")
        assertTrue(login.isFinishing)
    }

    @Test
    fun accountRegisterThenLoginAndWrongPassword() {
        var login = openLogin()
        login.click("qs_v6_iv_check"); login.click("qs_v6_ll_account")
        assertTrue(login.page("AccountFragment"))
        // nanoTime makes the account name unique, so registering never hits an existing account on
        // the stub server.
        login.v<EditText>("qs_v6_et_account").setText("player${System.nanoTime()}")
        login.v<EditText>("qs_v6_et_password").setText("secret1")
        val account = login.v<EditText>("qs_v6_et_account").text.toString()
        login.click("qs_v6_tv_register")
        waitFor { result != null }
        val openId = ok().getString("open_id")
        // The register answer carries login_type 1. The later password login must return the same
        // open_id.
        assertEquals(1, ok().getInt("login_type"))
        login = openLogin()
        login.click("qs_v6_iv_check"); login.click("qs_v6_ll_account")
        login.v<EditText>("qs_v6_et_account").setText(account)
        login.v<EditText>("qs_v6_et_password").setText("wrong!!")
        login.click("qs_v6_btn_login")
        waitFor { toast() == "账号或密码错误" }
        // A wrong password shows the error toast and keeps the screen open so the password can be
        // retried.
        assertFalse(login.isFinishing)
        login.v<EditText>("qs_v6_et_password").setText("secret1")
        login.click("qs_v6_btn_login")
        waitFor { result?.first == 0 }
        assertEquals(openId, ok().getString("open_id"))
        // registration is offered only when the init config allows it
        SdkBackgroundInfo.instance.initBean = InitBean.toBean(init.put("is_account_reg_on", 0).toString())
        login = openLogin()
        login.click("qs_v6_iv_check"); login.click("qs_v6_ll_account")
        assertEquals(View.GONE, login.v<View>("qs_v6_tv_register").visibility)
    }

    @Test
    fun dialogsOpenConfiguredUrlsAndBackCloseQuit() {
        // The service link opens ServiceDialog, whose webview loads customer_service_url, and back
        // from the code page returns to ChooseFragment. The privacy link loads user_agreement_url
        // and closes with its close icon.
        val login = toMobilePage("13600136000")
        login.click("qs_v6_tv_service")
        val service = ShadowDialog.getLatestDialog() as ServiceDialog
        assertEquals(init.getString("customer_service_url"), shadowOf(service.findViewById<WebView>(ResUtils.getResId(login, "qs_core_webview", "id"))).lastLoadedUrl)
        service.dismiss()
        login.click("qs_v6_iv_back")
        assertTrue(login.page("ChooseFragment"))
        login.click("qs_v6_tv_privacy")
        val privacy = ShadowDialog.getLatestDialog() as PrivacyDialog
        assertEquals(init.getString("user_agreement_url"), shadowOf(privacy.findViewById<WebView>(ResUtils.getResId(login, "qs_core_webview", "id"))).lastLoadedUrl)
        privacy.findViewById<View>(ResUtils.getResId(login, "qs_core_iv_close", "id")).performClick()
        assertFalse(privacy.isShowing)
        login.click("qs_v6_iv_service")
        assertTrue(ShadowDialog.getLatestDialog() is ServiceDialog)
        // Back on the choose page asks before quitting. The negative button keeps the screen, and
        // the positive one finishes it.
        login.click("qs_v6_iv_back")
        val quit = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertFalse(login.isFinishing)
        login.click("qs_v6_iv_back")
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(login.isFinishing)
        controller.destroy()
        // The login is answered with -1 only by the time the quit has gone through destroy().
        assertEquals(-1, result!!.first)
    }

    @Test
    fun afterLoginKeepsIdsShowsNoticesAndLogoutClears() {
        // Notices are set on the stub only for this login. The finally block clears them even if
        // the login fails, so other tests see none.
        StubLoginHandlers.setNotices("停服维护公告", init.getString("customer_service_url"))
        try {
            val login = toMobilePage("13500135000")
            login.v<V6VerifyCodeEditText>("qs_v6_vc_sms").setText(StubLoginHandlers.smsCodeFor("13500135000"))
            waitFor { result != null }
        } finally {
            StubLoginHandlers.setNotices("", "")
        }
        val data = ok()
        // After the login the background info holds the same open_id and game_token as the answer.
        // Both notice dialogs are shown, and the after-login one loads the configured service URL.
        assertEquals(data.getString("open_id"), SdkBackgroundInfo.instance.openId)
        assertEquals(data.getString("game_token"), SdkBackgroundInfo.instance.gameToken)
        assertTrue(ShadowDialog.getShownDialogs().any { it is LoginNoticeDialog && it.isShowing })
        val notice = ShadowDialog.getShownDialogs().first { it is AfterLoginNoticeDialog }
        assertEquals(init.getString("customer_service_url"), shadowOf(notice.findViewById<WebView>(ResUtils.getResId(game, "qs_core_webview", "id"))).lastLoadedUrl)
        assertEquals("13500135000", SdkLoginInfo.instance.account)
        result = null
        QSGameSdk.instance.logout(game, object : ICallback {
            override fun onResult(code: Int, result: String) { this@V6LoginTest.result = code to result }
        })
        waitFor { result != null }
        assertEquals(0, result!!.first)
        // Logout answers 0 and empties both the stored account and the openId.
        assertEquals("", SdkLoginInfo.instance.account)
        assertEquals("", SdkBackgroundInfo.instance.openId)
    }
}
