package com.dalriro.billing

import android.os.Looper
import androidx.activity.ComponentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.dalriro.utils.SharePrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
        activity.lifecycle.addObserver(billing)
        // The connection sets up, then the products and the purchases are queried.
        shadowOf(Looper.getMainLooper()).idle()
        val product = billing.oneTimeProductWithProductDetails.value!!.first()

        billing.launchBillingFlow(
            activity,
            listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())
        )
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, billing.billingResult.value!!.responseCode)
        assertTrue(billing.oneTimeProductPurchases.value.isEmpty())
        assertFalse(SharePrefUtils.getInstance().isDonated)
    }
}
