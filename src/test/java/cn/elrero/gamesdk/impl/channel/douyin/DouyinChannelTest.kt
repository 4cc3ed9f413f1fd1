/*
 * Runs the channel with id "4" through StoreChannelRun against the stub game server. Init and
 * login succeed. A charge answers -1 while GBCommonSDK's paid flag is off and 0 once it is on, and
 * logout answers 0. tearDown resets the paid flag and clears the channel property, so each test
 * starts unpaid.
 */
package cn.elrero.gamesdk.impl.channel.douyin

import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.impl.channel.StoreChannelRun
import cn.elrero.gamesdk.impl.channel.StoreChannelRun.Answer
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DouyinChannelTest {
    private val act = StoreChannelRun.start("4")

    @After
    fun tearDown() {
        GBCommonSDK.setPaidForTest(false)
        StoreChannelRun.finish()
    }

    @Test
    fun initLoginChargeAndLogout() {
        StoreChannelRun.initAndLogin(act)
        assertEquals(-1, StoreChannelRun.charge(act))
        assertEquals(0, Answer().also { QSGameSdk.instance.logout(act, it) }.await())
    }

    @Test
    fun payCarriesTheVerifiedSdkOpenId() {
        // the Douyin pay refuses any sdk_open_id but the one the game server verified for this login
        StoreChannelRun.initAndLogin(act)
        // The charge reaches 0 only if the pay call carries the sdk_open_id that the login
        // verified.
        GBCommonSDK.setPaidForTest(true)
        assertEquals(0, StoreChannelRun.charge(act))
    }
}
