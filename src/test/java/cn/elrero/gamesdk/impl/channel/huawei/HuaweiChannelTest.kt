/*
 * Runs the channel with id "2" through StoreChannelRun, where sign-in and purchase pages are
 * started for a result. answerPage builds a step that waits for such a page, then hands its intent
 * back through onActivityResult with the given request code and RESULT_OK, and the data lambda may
 * change that intent. Tests cover unpaid and paid charges, owned purchases made up before paying,
 * a cancelled sign-in, and a failed SDK init. tearDown resets Iap's paid flag and clears the
 * channel property.
 */
package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.content.Intent
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.impl.channel.StoreChannelRun
import cn.elrero.gamesdk.impl.channel.StoreChannelRun.Answer
import com.huawei.agconnect.AGConnectInstance
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HuaweiChannelTest {
    private val act = StoreChannelRun.start("2")

    @After
    fun tearDown() {
        Iap.setPaidForTest(false)
        StoreChannelRun.finish()
    }

    /** Plays the page started for a result: hands [data] of its intent back as the activity would. */
    private fun answerPage(code: Int, data: (Intent) -> Intent = { it }) = {
        var started: Intent? = null
        StoreChannelRun.loopUntil { shadowOf(act).nextStartedActivityForResult?.also { started = it.intent } != null }
        QSGameSdk.instance.onActivityResult(act, code, Activity.RESULT_OK, data(started!!))
    }

    @Test
    fun signInAndPurchaseComeBackThroughActivityResults() {
        // StoreChannelRun runs the answerPage step right after calling login, so the sign-in page
        // is answered before the login answer is awaited.
        StoreChannelRun.initAndLogin(act, answerPage(8888))
        // With the paid flag off the purchase page is answered, but the charge still ends in -1.
        assertEquals(-1, StoreChannelRun.charge(act, answerPage(9999)))
        Iap.setPaidForTest(true)
        // paid: the server checks the purchase against its order, then it is consumed
        assertEquals(0, StoreChannelRun.charge(act, answerPage(9999)))
    }

    @Test
    fun payMakesUpOwnedPurchasesOnceAndEndsOnACashierRefusal() {
        StoreChannelRun.initAndLogin(act, answerPage(8888))
        Iap.setPaidForTest(true)
        val iap = Iap.getIapClient(act)
        // Records a purchase of the given product with payload "o-" plus the product, through the
        // IAP client's result parsing, so it counts as owned and not yet consumed.
        val bought = { product: String ->
            iap.parsePurchaseResultInfoFromIntent(Intent(IapClient.ACTION_PAY).putExtra("productId", product).putExtra("developerPayload", "o-$product"))
        }
        // the cashier refuses a product bought meanwhile and not yet consumed
        assertEquals(-1, StoreChannelRun.charge(act, answerPage(9999) { bought("gem60"); it }))
        // The refused charge must not leave a dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // two such purchases are made up first, then one cashier page opens
        bought("gem120")
        // The gem120 purchase and the gem60 one from the refused charge are both owned here.
        assertEquals(0, StoreChannelRun.charge(act, answerPage(9999)))
        // Waits until no owned purchase is left, meaning every one has been consumed.
        StoreChannelRun.loopUntil { iap.obtainOwnedPurchases(OwnedPurchasesReq()).result.inAppPurchaseDataList.isEmpty() }
        // answerPage already took the one page started for a result, so null here shows no second
        // cashier page was opened.
        assertNull(shadowOf(act).nextStartedActivityForResult)
    }

    @Test
    fun cancelledSignInFailsTheLogin() {
        val login = Answer().also { QSGameSdk.instance.login(act, it) }
        // The sign-in page is answered with an empty intent instead of its own data, so the login
        // must fail with -1.
        answerPage(8888) { Intent() }()
        assertEquals(-1, login.await())
    }

    @Test
    fun failedSdkInitAnswersAndClosesTheLoadingDialog() {
        // With no AGConnect config, the welcome step still answers 0, but initialize answers -1
        // and must close its loading dialog.
        AGConnectInstance.config = null
        assertEquals(0, Answer().also { QSGameSdk.instance.initWelcome(act, it) }.await())
        assertEquals(-1, Answer().also { QSGameSdk.instance.initialize(act, true, it) }.await())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
