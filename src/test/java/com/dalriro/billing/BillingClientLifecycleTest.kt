package com.dalriro.billing

import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.findText
import com.dalriro.kt.ScreenTesting.freshPrefs
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.restorePrefs
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.kt.ui.bill.VipActivity
import com.dalriro.kt.ui.bill.VipGoodsAdapter
import com.dalriro.kt.ui.home.FunctionCard
import com.dalriro.notifyblocker.R
import com.dalriro.utils.PurchaseUtils
import com.dalriro.utils.SharePrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingClientLifecycleTest {

    /** A purchase flow that ends unpaid (the billing stand-in cancels it) leaves the app unbought. */
    @Test
    fun purchaseFlagStaysUnsetWhenTheFlowEndsUnpaid() {
        val billing = BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Observing the activity's lifecycle starts the connection; the looper run below lets it
        // and the queries finish.
        activity.lifecycle.addObserver(billing)
        // The connection sets up, then the products and the purchases are queried.
        shadowOf(Looper.getMainLooper()).idle()
        // Fails here if no one-time product details were loaded.
        val product = billing.oneTimeProductWithProductDetails.value!!.first()

        billing.launchBillingFlow(
            activity,
            listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())
        )
        shadowOf(Looper.getMainLooper()).idle()

        // The flow's last response is a cancel, so no purchase is recorded below.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, billing.billingResult.value!!.responseCode)
        assertTrue(billing.oneTimeProductPurchases.value.isEmpty())
        assertFalse(SharePrefUtils.getInstance().isDonated)
    }

    /** The VIP screen, as Home's donate card opens it, lists the products billing was asked for; a purchase that ends unpaid owns nothing. */
    @Test
    fun vipScreenListsTheProductsAndAnUnpaidPurchaseOwnsNothing() {
        // Fresh databases and preferences, so no earlier test's purchase or flag shows here;
        // tearDown puts the app's preferences back.
        freshStart()
        freshPrefs()
        FunctionCard.openCard(app, 7)
        // The VIP screen is built from the intent the card started; null means the card started
        // nothing.
        val vip = Robolectric.buildActivity(VipActivity::class.java, shadowOf(app).nextStartedActivity!!).setup().get()
        val screen = vip.window.decorView
        val buy = app.getString(R.string.lx)
        // Each product row shows one buy text, so three means all three products are listed.
        waitUntil("the products shown") { texts(screen).count { it == buy } == 3 }
        val products = (vip.binding.recyclerView.adapter as VipGoodsAdapter).getItems().map { it.value!!.productId }
        assertEquals(listOf("donate_small", "donate_medium", "donate_large"), products)
        assertFalse(vip.binding.errorLayout.isShown)

        (findText(screen, buy)!!.parent as View).performClick()
        // The flow ends cancelled: the screen shows its billing error row and nothing as purchased.
        waitUntil("the billing error shown") { vip.binding.errorLayout.isShown }
        // All three rows still offer buy, so none shows as owned.
        assertEquals(3, texts(screen).count { it == buy })
        assertFalse(PurchaseUtils.isPurchased())
    }

    /**
     * earlierPrefs is null when freshPrefs did not run, and restorePrefs then changes nothing.
     */
    @After
    fun tearDown() = restorePrefs()
}
