/*
 * Runs the store channel that StoreChannelRun.start("3") sets up through init, login, charge and
 * the exit view. VivoUnionSDK's class-wide paid flag makes a charge answer -1 or 0. The second
 * test calls VivoChannel.charge directly with an order it builds itself.
 */
package cn.elrero.gamesdk.impl.channel.vivo

import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.bean.OrderBean
import cn.elrero.gamesdk.impl.channel.StoreChannelRun
import cn.elrero.gamesdk.impl.channel.StoreChannelRun.Answer
import cn.elrero.gamesdk.base.internal.IImplCallback
import com.vivo.unionsdk.open.VivoUnionSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VivoChannelTest {
    private val act = StoreChannelRun.start("3")

    @After
    fun tearDown() {
        VivoUnionSDK.setPaidForTest(false)
        StoreChannelRun.finish()
    }

    @Test
    fun initLoginChargeAndExit() {
        StoreChannelRun.initAndLogin(act)
        assertEquals(-1, StoreChannelRun.charge(act))
        VivoUnionSDK.setPaidForTest(true)
        assertEquals(0, StoreChannelRun.charge(act))
        assertEquals(0, Answer().also { QSGameSdk.instance.openExitView(act, it) }.await())
    }

    @Test
    fun orderWithoutSignIsNotPaid() {
        // The flag is set first, so a -1 below comes from the order, not from an unpaid SDK.
        VivoUnionSDK.setPaidForTest(true)
        // channelExtRsp is an empty JSON object, so the order carries no sign.
        val info = QSChargeInfo().apply { orderBean = OrderBean().apply { orderId = "o1"; channelExtRsp = "{}" } }
        var code: Int? = null
        // code is read right after this call, so the test expects the callback to have run before
        // charge returns.
        VivoChannel().charge(act, info, object : IImplCallback {
            override fun onResult(resultCode: Int, msg: String) { code = resultCode }
        })
        assertEquals(-1, code)
    }
}
