package cn.elrero.gamesdk.impl.channel

import android.app.Activity
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubGameServer

/** Runs the SDK as a game does, with one channel id set, against the stub game server. */
object StoreChannelRun {
    fun start(channelId: String): Activity {
        System.setProperty("qs_channel_id", channelId)
        StubGameServer.start(18790)
        val app = RuntimeEnvironment.getApplication()
        QSGameSdk.instance.attachBaseContext(app, app)
        QSGameSdk.instance.initApplication(app)
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    fun finish() {
        System.clearProperty("qs_channel_id")
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun loopUntil(done: () -> Boolean) {
        repeat(300) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("no answer")
    }

    class Answer : ICallback {
        @Volatile var code: Int? = null
        var msg = ""

        override fun onResult(code: Int, result: String) {
            msg = result
            this.code = code
        }

        fun await(): Int {
            loopUntil { code != null }
            return code!!
        }
    }

    /** init, login (with [drive] playing the SDK's own pages) and server verification, role report. */
    fun initAndLogin(act: Activity, drive: () -> Unit = {}) {
        val sdk = QSGameSdk.instance
        assertEquals(0, Answer().also { sdk.initWelcome(act, it) }.await())
        assertEquals(0, Answer().also { sdk.initialize(act, true, it) }.await())
        val login = Answer().also { sdk.login(act, it) }
        drive()
        assertEquals(login.msg, 0, login.await())
        assertNotEquals("", sdk.getCurrentOpenId())
        val role = QSRoleInfo().apply { roleId = "r1"; roleName = "hero"; roleLevel = "3"; serverNo = "1" }
        assertEquals(0, Answer().also { sdk.roleCreate(act, role, it) }.await())
    }

    /** Charges 6 yuan and returns the game's answer code. */
    fun charge(act: Activity, drive: () -> Unit = {}): Int {
        val info = QSChargeInfo().apply { roleId = "r1"; productId = "gem60"; productName = "60 gems"; amount = 600 }
        val answer = Answer().also { QSGameSdk.instance.charge(act, info, it) }
        drive()
        return answer.await()
    }
}
