/*
 * Runs the channel with id "7" through StoreChannelRun against the stub game server. After init
 * and login, a charge is refused with -1 while GSCPubCommon's paid flag is off and succeeds once
 * it is on. The channel offers an exit view, and both exit and logout answer 0. tearDown resets
 * the paid flag and clears the channel property. A second test calls BilibiliChannel.initialize
 * directly on a fresh instance, with no SDK set up, and expects -1.
 */
package cn.elrero.gamesdk.impl.channel.bilibili

import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.impl.channel.StoreChannelRun
import cn.elrero.gamesdk.impl.channel.StoreChannelRun.Answer
import com.gsc.pub.GSCPubCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BilibiliChannelTest {
    /**
     * Built when the test instance is made, so each test method starts the stub server and SDK
     * with this channel before it runs.
     */
    private val act = StoreChannelRun.start("7")

    @After
    fun tearDown() {
        GSCPubCommon.setPaidForTest(false)
        StoreChannelRun.finish()
    }

    @Test
    fun initLoginChargeExitAndLogout() {
        StoreChannelRun.initAndLogin(act)
        assertEquals(-1, StoreChannelRun.charge(act))
        GSCPubCommon.setPaidForTest(true)
        assertEquals(0, StoreChannelRun.charge(act))
        assertEquals(true, QSGameSdk.instance.hasExitView(act))
        assertEquals(0, Answer().also { QSGameSdk.instance.openExitView(act, it) }.await())
        assertEquals(0, Answer().also { QSGameSdk.instance.logout(act, it) }.await())
    }

    @Test
    fun withoutConfigInitFailsBeforeTheSdk() {
        var code: Int? = null
        BilibiliChannel().initialize(act, true, object : IImplCallback {
            override fun onResult(resultCode: Int, msg: String) { code = resultCode }
        })
        // code is read straight after the call, so the -1 must be answered at once.
        assertEquals(-1, code)
    }
}
