/*
 * Runs the channel with id "8" through StoreChannelRun. After init and login, a charge answers -1
 * until KwaiSdk's paid flag is set, then 0, and logout answers 0. One test replaces the stub
 * server's order handler to capture the channel_order a charge sends. Another calls KsGameChannel
 * directly before any SDK init. tearDown resets the paid flag, calls sdkGateway on the stub server
 * and clears the channel property.
 */
package cn.elrero.gamesdk.impl.channel.ksgame

import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.impl.channel.StoreChannelRun
import cn.elrero.gamesdk.impl.channel.StoreChannelRun.Answer
import com.kwai.sdk.KwaiSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubGameServer

@RunWith(RobolectricTestRunner::class)
class KsGameChannelTest {
    private val act = StoreChannelRun.start("8")

    @After
    fun tearDown() {
        KwaiSdk.setPaidForTest(false)
        StubGameServer.sdkGateway()
        StoreChannelRun.finish()
    }

    @Test
    fun initLoginChargeAndLogout() {
        StoreChannelRun.initAndLogin(act)
        assertEquals(-1, StoreChannelRun.charge(act))
        KwaiSdk.setPaidForTest(true)
        assertEquals(0, StoreChannelRun.charge(act))
        assertEquals(0, Answer().also { QSGameSdk.instance.logout(act, it) }.await())
    }

    @Test
    fun chargeSendsTheChannelOrderFromInitToTheServer() {
        StoreChannelRun.initAndLogin(act)
        var sent: String? = null
        // The handler records channel_order from the order request and then fails with -1, so the
        // charge ends in -1 after its order is captured.
        StubGameServer.register("/v1/sdk/order") { _, body, _ ->
            sent = body.optString("channel_order")
            throw StubGameServer.Failure(-1, "recorded")
        }
        assertEquals(-1, StoreChannelRun.charge(act))
        // The channel order sent to the server is {"channel_id":"ks_local"}, built from what the
        // channel got at init.
        assertEquals("""{"channel_id":"ks_local"}""", sent)
    }

    @Test
    fun beforeSdkInitTheChannelReportsFailureAndNoChannel() {
        var code: Int? = null
        val channel = KsGameChannel()
        channel.initialize(act, true, object : IImplCallback {
            override fun onResult(resultCode: Int, msg: String) { code = resultCode }
        })
        assertEquals(-1, code)
        // Before SDK init, initialize answers -1 at once, and createOrder still returns JSON, but
        // with an empty channel_id.
        assertEquals("""{"channel_id":""}""", channel.createOrder(act, QSChargeInfo()))
    }
}
