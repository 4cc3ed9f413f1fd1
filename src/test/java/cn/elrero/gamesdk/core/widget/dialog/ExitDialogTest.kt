/*
 * Checks the exit view. A second openExitView while one dialog is showing replaces it, so only the
 * newer dialog shows. Cancel dismisses and answers -1, and exit answers 0. All three callbacks add
 * to one list, so getting exactly [-1, 0] also shows that the replaced first dialog never
 * answered.
 */
package cn.elrero.gamesdk.core.widget.dialog

import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.core.impl.CoreSdkTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExitDialogTest : CoreSdkTestBase() {

    @Test
    fun exitViewAnswersExitOrCancelWithOneDialogAtATime() {
        val codes = mutableListOf<Int>()
        QSGameSdk.instance.openExitView(activity, cb { c, _ -> codes.add(c) })
        val first = ShadowDialog.getLatestDialog() as ExitDialog
        QSGameSdk.instance.openExitView(activity, cb { c, _ -> codes.add(c) })
        val second = ShadowDialog.getLatestDialog() as ExitDialog
        // The first dialog is no longer showing once the second opens, so only one exit dialog is
        // up at a time.
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)
        second.btnCancel.performClick()
        assertFalse(second.isShowing)
        QSGameSdk.instance.openExitView(activity, cb { c, _ -> codes.add(c) })
        (ShadowDialog.getLatestDialog() as ExitDialog).btnExit.performClick()
        assertEquals(listOf(-1, 0), codes)
    }
}
