/*
 * Checks, under Robolectric, that the floating view is added to the activity's content only after
 * a login, hides on pause and shows again on resume. Its switch-account entry logs the user out:
 * the game hears code 0 through the registered float logout callback, the stored account becomes
 * empty and the float hides. Destroying the activity detaches the view. Order matters here, since
 * the view only appears on a resume that follows login().
 */
package cn.elrero.gamesdk.core.impl.floating

import android.view.View
import android.view.ViewGroup
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.CoreSdkTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatingCenterTest : CoreSdkTestBase() {

    @Test
    fun floatShowsOnlyForLoggedInUserAndItsLogoutAnswersTheGame() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val before = content.childCount
        QSGameSdk.instance.onResume(activity)
        // Before login a resume must leave the child count unchanged, so no float is added for a
        // logged-out user.
        assertEquals(before, content.childCount)

        login()
        QSGameSdk.instance.onResume(activity)
        // The float is read as the last child of content, which holds only because the resume
        // after login appends it there.
        val float = content.getChildAt(content.childCount - 1) as ViewGroup
        assertEquals(View.VISIBLE, float.visibility)
        QSGameSdk.instance.onPause(activity)
        assertEquals(View.GONE, float.visibility)
        QSGameSdk.instance.onResume(activity)
        assertEquals(View.VISIBLE, float.visibility)

        var answer: Int? = null
        QSGameSdk.instance.registerFloatLogoutCallback(activity, cb { c, _ -> answer = c })
        // Clicking the first child is what makes the second child, the switch-account entry,
        // visible, so this click must come before the visibility check.
        float.getChildAt(0).performClick()
        val switchAccount = float.getChildAt(1)
        assertEquals(View.VISIBLE, switchAccount.visibility)
        switchAccount.performClick()
        waitUntil { answer != null }
        assertEquals(0, answer)
        assertEquals("", SdkLoginInfo.instance.account)
        assertEquals(View.GONE, float.visibility)

        QSGameSdk.instance.onDestroy(activity)
        assertNull(float.parent)
    }
}
