/*
 * Checks that each SDK step reaches /v1/report/channel as a named event carrying the same oid.
 * After install_config arrives, the test drives a guest login on a new device, role reports, pause
 * and resume, the agreement dialog, logout and destroy. It then waits for every expected name, in
 * any order.
 */
package cn.elrero.gamesdk.core.impl.analytics

import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog
import cn.elrero.gamesdk.core.impl.CoreSdkTestBase
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest : CoreSdkTestBase() {

    @Test
    fun sdkEventsReachTheServerWithTheOid() {
        waitUntil { "install_config" in eventNames() }
        // The oid of the first recorded report is the reference that every later report must
        // match.
        val oid = events.first().optString("oid")
        assertTrue(oid.isNotEmpty())
        // 新设备的游客账号：服务器替身按 android_id 建号，首次登录才有 first_login
        SdkDrive.setParams("android_id", "analytics-" + System.nanoTime())
        login()
        val role = QSRoleInfo().apply { openId = "o1"; roleId = "r1" }
        QSGameSdk.instance.roleCreate(activity, role, cb { _, _ -> })
        QSGameSdk.instance.roleLauncher(activity, role, cb { _, _ -> })
        QSGameSdk.instance.roleUpgrade(activity, role, cb { _, _ -> })
        QSGameSdk.instance.onPause(activity)
        QSGameSdk.instance.onResume(activity)
        QSGameSdk.instance.callAgreementDialog(activity, cb { _, _ -> })
        waitUntil { ShadowDialog.getLatestDialog() is AgreementDialog }
        (ShadowDialog.getLatestDialog() as AgreementDialog).btnConfirm.performClick()
        QSGameSdk.instance.logout(activity, cb { _, _ -> })
        QSGameSdk.instance.onDestroy(activity)
        val expected = listOf("first_login", "login", "role_create", "role_launcher", "role_upgrade",
            "pause", "resume", "agreement", "logout", "destroy")
        // containsAll ignores order and any extra events, such as install_config.
        waitUntil { eventNames().containsAll(expected) }
        assertTrue(events.all { it.optString("oid") == oid })
    }
}
