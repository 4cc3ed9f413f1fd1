/*
 * Starts the demo game under Robolectric against the stub game server. The game must open
 * V6LoginActivity, and a guest login must show its control and video views. The first test then
 * presses back and confirms the ExitDialog. The second logs out through the float view, which
 * reopens the login screen, then closes that screen without signing in. Robolectric only records
 * the activities the game starts, so each test builds the login screen itself from the recorded
 * Intent.
 */
package cn.elrero.gamesdk.labs

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.widget.dialog.ExitDialog
import cn.yyxx.support.ResUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubGameServer
import java.util.concurrent.TimeUnit

/**
 * The demo game started as a device would: the manifest's Application, then LabsGameActivity,
 * against the game-server stand-in. Also the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class LabsGameActivityTest {

    /**
     * Polls what until it is true. Each round runs 200 ms of the main looper's clock and sleeps 10
     * ms of real time, so answers from other threads can land. The test fails once 20 s of real
     * time have passed.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        // 初始化最多等待设备id约5秒（主线程时钟），网络应答在Volley线程
        while (!what()) {
            assertTrue(System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /**
     * Finds a child view by its resource name, looked up through ResUtils in the app's package.
     */
    private fun View.child(name: String): View = findViewById(ResUtils.getResId(context, name, "id"))

    @Test
    fun startsThroughApplicationAndPlaysAfterLogin() {
        StubGameServer.start(18790)
        assertTrue(RuntimeEnvironment.getApplication() is LabsApplication)
        println("labs: Application ${RuntimeEnvironment.getApplication().javaClass.simpleName} started")
        val game = Robolectric.buildActivity(LabsGameActivity::class.java).setup().get()
        var next: Intent? = null
        // nextStartedActivity hands each recorded Intent out only once, so the lambda stores it in
        // next as soon as it appears.
        waitFor { next = shadowOf(game).nextStartedActivity; next != null }
        // 只有初始化结果为 0 时才会开始登录
        println("labs: initialize result 0 through channel 1, login screen ${next!!.component!!.shortClassName} opened")
        assertEquals(V6LoginActivity::class.java.name, next!!.component!!.className)

        val root = game.window.decorView
        val control = root.child("qs_labs_grv_control")
        // The control view stays hidden until a login has succeeded.
        assertEquals(View.GONE, control.visibility)
        val login = Robolectric.buildActivity(V6LoginActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        login.window.decorView.child("qs_v6_iv_check").performClick()
        login.window.decorView.child("qs_v6_ll_guest").performClick()
        // The guest login goes to the stub server, so the test waits for the control view to
        // appear instead of asserting at once.
        waitFor { control.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, root.child("qs_labs_vv_video").visibility)
        println("labs: guest login done, game views shown")

        // 返回键打开退出弹窗，点退出结束游戏
        game.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The back key must have shown an ExitDialog as the latest dialog; any other dialog fails
        // this cast.
        val exit = ShadowDialog.getLatestDialog() as ExitDialog
        exit.btnExit.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(game.isFinishing)
        println("labs: exit view confirmed, game finishing")
    }

    @Test
    fun floatLogoutRestartsLoginAndFailedLoginShowsItsMessage() {
        StubGameServer.start(18790)
        val controller = Robolectric.buildActivity(LabsGameActivity::class.java).setup()
        val game = controller.get()
        var next: Intent? = null
        waitFor { next = shadowOf(game).nextStartedActivity; next != null }
        val login = Robolectric.buildActivity(V6LoginActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        login.window.decorView.child("qs_v6_iv_check").performClick()
        login.window.decorView.child("qs_v6_ll_guest").performClick()
        waitFor { game.window.decorView.child("qs_labs_grv_control").visibility == View.VISIBLE }

        // 悬浮球切换账号：登录页重新打开
        controller.pause().resume()
        val content = game.findViewById<ViewGroup>(android.R.id.content)
        // After the pause and resume, the float view is taken to be the last child of the content
        // view. Its first child is clicked, then its second.
        val float = content.getChildAt(content.childCount - 1) as ViewGroup
        float.getChildAt(0).performClick()
        float.getChildAt(1).performClick()
        waitFor { next = shadowOf(game).nextStartedActivity; next != null }
        assertEquals(V6LoginActivity::class.java.name, next!!.component!!.className)

        // 关闭登录页：登录失败，游戏提示其信息
        val again = Robolectric.buildActivity(V6LoginActivity::class.java, next).setup()
        again.get().finish()
        again.destroy()
        // The screen is finished and destroyed, then the main looper runs so that the game's
        // answer to the failed login reaches the toast.
        ShadowLooper.idleMainLooper()
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast())
    }
}
