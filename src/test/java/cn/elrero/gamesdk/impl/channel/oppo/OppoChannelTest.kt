/*
 * Runs the store channel that StoreChannelRun.start("5") sets up through init, login, charge, the
 * exit view and logout, with GameCenterSDK's paid flag choosing each charge's result. The second
 * test gives TokenCallback an empty token directly.
 */
package cn.elrero.gamesdk.impl.channel.oppo

import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.impl.channel.StoreChannelRun
import cn.elrero.gamesdk.impl.channel.StoreChannelRun.Answer
import com.nearme.game.sdk.GameCenterSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OppoChannelTest {
    private val act = StoreChannelRun.start("5")

    @After
    fun tearDown() {
        // The paid flag belongs to the GameCenterSDK class and outlives the test, so it is reset
        // here before finish ends the run the field started.
        GameCenterSDK.setPaidForTest(false)
        StoreChannelRun.finish()
    }

    @Test
    fun initLoginWithTokenChargeExitAndLogout() {
        StoreChannelRun.initAndLogin(act)
        // Unpaid, the charge answers -1; once the flag is set, the same charge answers 0.
        assertEquals(-1, StoreChannelRun.charge(act))
        GameCenterSDK.setPaidForTest(true)
        assertEquals(0, StoreChannelRun.charge(act))
        assertEquals(0, Answer().also { QSGameSdk.instance.openExitView(act, it) }.await())
        assertEquals(0, Answer().also { QSGameSdk.instance.logout(act, it) }.await())
    }

    @Test
    fun emptyTokenAnswerFailsTheLogin() {
        var code: Int? = null
        // Only the result code is kept, and the callback is expected to run before onSuccess
        // returns.
        TokenCallback(object : IImplCallback {
            override fun onResult(resultCode: Int, msg: String) { code = resultCode }
        }).onSuccess("")
        assertEquals(-1, code)
    }
}
