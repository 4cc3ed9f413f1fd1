/*
 * Drives one-key login against the stub game server, with the SIM state and operator set through
 * Robolectric's telephony shadow. With the SIM absent the call is refused with -1 before any init.
 * With the SIM ready, three operator codes are tried in turn. Each round runs init, waits for the
 * init flag, logs in, expects code 0 with a JSON answer holding a non-empty open_id, and then
 * releases, so every operator gets its own init–login–release cycle.
 */
package cn.elrero.gamesdk.core.impl.login

import android.app.Activity
import android.os.Looper.getMainLooper
import android.telephony.TelephonyManager
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginViewModel
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubGameServer

@RunWith(RobolectricTestRunner::class)
class LoginInitializerTest {
    /**
     * Tries cond up to 301 times, idling the main looper and sleeping 20 ms between tries (about
     * six seconds in all), then fails the test. Answers arrive off the main thread, so the looper
     * has to be pumped while waiting.
     */
    private fun waitUntil(cond: () -> Boolean) {
        for (i in 0..300) if (cond()) return else shadowOf(getMainLooper()).idle().also { Thread.sleep(20) }
        fail("timed out")
    }

    @Test
    fun oneKeyLoginLogsInWithTheTokenOfTheSimsCarrier() {
        StubGameServer.start(18790)
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sim = shadowOf(app.getSystemService(TelephonyManager::class.java))
        var result: Pair<Int, String>? = null
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        LoginInitializer.oneKeyLogin(activity, V6LoginViewModel()) { c, d -> result = c to d }
        // result!! would throw if the callback had not run yet, so this also checks that the
        // absent-SIM refusal is answered at once, without any waiting.
        assertEquals(-1, result!!.first)

        sim.setSimState(TelephonyManager.SIM_STATE_READY)
        for (operator in listOf("46000", "46003", "46001")) {
            sim.setSimOperator(operator)
            LoginInitializer.init(app)
            waitUntil { LoginInitializer.getInitState().get() }
            // Cleared each round so the wait below only ends on this operator's answer, not the
            // previous one.
            result = null
            LoginInitializer.oneKeyLogin(activity, V6LoginViewModel()) { c, d -> result = c to d }
            waitUntil { result != null }
            assertEquals(operator, 0, result!!.first)
            assertTrue(JSONObject(result!!.second).optString("open_id").isNotEmpty())
            LoginInitializer.release()
        }
    }
}
