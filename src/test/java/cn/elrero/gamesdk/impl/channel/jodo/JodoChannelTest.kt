/*
 * Runs the channel with id "6" through StoreChannelRun. After init and login, a charge answers -1
 * until SupereraSDKPaymentManager's paid flag is set, then 0. The finally block resets the flag
 * even when the assert fails. A second test drives JodoChannel directly and checks that welcome
 * and initialize each answer exactly once: 0 and 0 normally, and -1 and -1 once the activity is
 * finishing.
 */
package cn.elrero.gamesdk.impl.channel.jodo

import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.impl.channel.StoreChannelRun
import com.superera.sdk.purchase.SupereraSDKPaymentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JodoChannelTest {
    /**
     * Each test instance starts the SDK with this channel and the stub server before its test
     * runs.
     */
    private val act = StoreChannelRun.start("6")

    @After
    fun tearDown() = StoreChannelRun.finish()

    @Test
    fun welcomeInitLoginAndCharge() {
        StoreChannelRun.initAndLogin(act)
        assertEquals(-1, StoreChannelRun.charge(act))
        SupereraSDKPaymentManager.setPaidForTest(true)
        try {
            assertEquals(0, StoreChannelRun.charge(act))
        } finally {
            SupereraSDKPaymentManager.setPaidForTest(false)
        }
    }

    @Test
    fun initAfterAFailedGuidePageAnswersOnce() {
        val codes = mutableListOf<Int>()
        val cb = object : IImplCallback {
            override fun onResult(code: Int, msg: String) { codes += code }
        }
        val channel = JodoChannel()
        channel.initWelcomeActivity(act, cb)
        channel.initialize(act, true, cb)
        // Both callbacks share one list, so [0, 0] means welcome and initialize each answered
        // once, in that order.
        assertEquals(listOf(0, 0), codes)
        codes.clear()
        act.finish() // the guide page fails: its -1, then initialize's one -1
        channel.initWelcomeActivity(act, cb)
        channel.initialize(act, true, cb)
        // Exactly two entries show that the failed guide page does not make initialize answer
        // twice.
        assertEquals(listOf(-1, -1), codes)
    }
}
