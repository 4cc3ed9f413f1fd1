package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.impl.channel.StoreChannelRun
import cn.elrero.gamesdk.impl.channel.StoreChannelRun.Answer
import com.huawei.hms.iap.Iap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HuaweiChannelTest {
    private val act = StoreChannelRun.start("2")

    @After
    fun tearDown() {
        Iap.setPaidForTest(false)
        StoreChannelRun.finish()
    }

    /** Plays the page started for a result: hands [data] of its intent back as the activity would. */
    private fun answerPage(code: Int, data: (Intent) -> Intent = { it }) = {
        var started: Intent? = null
        StoreChannelRun.loopUntil { shadowOf(act).nextStartedActivityForResult?.also { started = it.intent } != null }
        QSGameSdk.instance.onActivityResult(act, code, Activity.RESULT_OK, data(started!!))
    }

    @Test
    fun signInAndPurchaseComeBackThroughActivityResults() {
        StoreChannelRun.initAndLogin(act, answerPage(8888))
        assertEquals(-1, StoreChannelRun.charge(act, answerPage(9999)))
        Iap.setPaidForTest(true)
        // paid: the server checks the purchase against its order, then it is consumed
        assertEquals(0, StoreChannelRun.charge(act, answerPage(9999)))
    }

    @Test
    fun cancelledSignInFailsTheLogin() {
        val login = Answer().also { QSGameSdk.instance.login(act, it) }
        answerPage(8888) { Intent() }()
        assertEquals(-1, login.await())
    }
}
