package com.dalriro.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the connection to Play Billing for the screens that observe it (the main screen and the
 * VIP screen): it queries the one-time products and the purchases, launches a purchase and
 * acknowledges what was bought. The purchase flag (SharePrefUtils.isDonated) is written here
 * only, from the purchases that Play Billing reports.
 */
class BillingClientLifecycle private constructor(private val app: Application) :
    DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener,
    ProductDetailsResponseListener {

    /** The bought one-time products of this app. */
    private val oneTimePurchases = MutableStateFlow<List<Purchase>>(emptyList())
    /**
     * A read-only view; only this class changes the list.
     */
    val oneTimeProductPurchases: StateFlow<List<Purchase>> = oneTimePurchases

    /** Every purchase of the last successful query. */
    val purchases = MutableLiveData<List<Purchase>>()

    val oneTimeProductWithProductDetails = MutableLiveData<List<ProductDetails>>()

    /** The result of the last billing call; null until one has answered. */
    val billingResult = MutableLiveData<BillingResult?>()

    /**
     * Null before the first connect and again after the last observer is destroyed; connect then
     * builds a new client.
     */
    private var billingClient: BillingClient? = null

    /** How many observed lifecycles are alive; the connection ends with the last one. */
    private var observerCount = 0

    /**
     * Each observing lifecycle adds one and connects; later observers reuse the same client.
     */
    override fun onCreate(owner: LifecycleOwner) {
        observerCount++
        connect()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        observerCount--
        if (observerCount <= 0) {
            // Clamped so an extra onDestroy cannot leave a negative count, which would make the
            // next onCreate fail to reach 1.
            observerCount = 0
            billingClient?.let {
                // endConnection runs only on a ready client, but the reference is dropped either
                // way.
                if (it.isReady) it.endConnection()
            }
            billingClient = null
        }
    }

    private fun connect(): BillingClient {
        // A new client is built only when none is held.
        val client = billingClient ?: BillingClient.newBuilder(app)
            .setListener(this)
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }
        // startConnection runs only while the client is not ready; its answer arrives in
        // onBillingSetupFinished.
        if (!client.isReady) {
            client.startConnection(this)
        }
        return client
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        log("onBillingSetupFinished", result)
        billingResult.postValue(result)
        // Products and purchases are queried only after a setup whose code log labels "ok".
        if (isCodeZero(result.responseCode)) {
            queryOneTimeProductDetails()
            queryOneTimeProductPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
        // The next query or purchase connects again.
        if (DebugFlags.isDebug) LogUtils.logDebug(TAG, "onBillingServiceDisconnected")
    }

    fun queryOneTimeProductDetails() {
        val client = connect()
        // While the client is not ready the query is skipped; onBillingSetupFinished runs both
        // queries once the connection started by connect is ready.
        if (!client.isReady) return
        val products = ONE_TIME_PRODUCTS.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params, this)
    }

    override fun onProductDetailsResponse(result: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        log("onProductDetailsResponse", result)
        billingResult.postValue(result)
        if (isCodeZero(result.responseCode)) {
            // toList copies the list, so observers get a snapshot.
            oneTimeProductWithProductDetails.postValue(productDetailsList.toList())
        }
    }

    fun queryOneTimeProductPurchases() {
        val client = connect()
        if (!client.isReady) return
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // postValue is used because LiveData.setValue may be called only on the main thread.
        client.queryPurchasesAsync(params) { result, list ->
            log("queryPurchasesAsync", result)
            billingResult.postValue(result)
            if (isCodeZero(result.responseCode)) {
                purchases.postValue(list.toList())
                // Only purchases in PURCHASED state that hold one of ONE_TIME_PRODUCTS count;
                // pending ones do not.
                val bought = list.filter { isBoughtProduct(it) }
                oneTimePurchases.value = bought
                // The query reports every purchase the account holds, so it decides the flag.
                SharePrefUtils.getInstance().isDonated = bought.isNotEmpty()
                // Only purchases not yet acknowledged are sent.
                acknowledge(bought)
            }
        }
    }

    /** The app sells one-time products only, so its purchases are those. */
    fun queryPurchases() = queryOneTimeProductPurchases()

    /**
     * The result posted here only tells whether the flow was launched; the outcome of the purchase
     * arrives in onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams>) {
        val client = connect()
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        val result = client.launchBillingFlow(activity, params)
        log("launchBillingFlow", result)
        billingResult.postValue(result)
    }

    /**
     * The end of a purchase flow. Only a purchase that Play Billing reports as PURCHASED marks
     * the app as bought; a cancelled or failed flow changes nothing.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchaseList: MutableList<Purchase>?) {
        log("onPurchasesUpdated", result)
        billingResult.postValue(result)
        val code = result.responseCode
        if (isCodeZero(code)) {
            // A null purchaseList counts as empty.
            val bought = purchaseList.orEmpty().filter { isBoughtProduct(it) }
            if (bought.isNotEmpty()) {
                // Merged by purchaseToken, so a purchase that was also reported by the query is
                // kept once.
                oneTimePurchases.value = (oneTimePurchases.value + bought).distinctBy { it.purchaseToken }
                // Unlike the purchases query, this path only ever sets the flag to true and never
                // clears it.
                SharePrefUtils.getInstance().isDonated = true
                acknowledge(bought)
            }
        } else if (isCodeSeven(code)) {
            // Already owned: the purchases query brings it back.
            queryOneTimeProductPurchases()
        }
    }

    private fun isBoughtProduct(purchase: Purchase): Boolean {
        return purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
            purchase.products.any { it in ONE_TIME_PRODUCTS }
    }

    /** Play refunds a purchase that is not acknowledged within three days. */
    private fun acknowledge(bought: List<Purchase>) {
        // With no client, nothing is acknowledged here; the next purchases query sends every
        // bought purchase that is still unacknowledged.
        val client = billingClient ?: return
        bought.filter { !it.isAcknowledged }.forEach { purchase ->
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            client.acknowledgePurchase(params) { result ->
                log("acknowledgePurchase", result)
            }
        }
    }

    private fun log(where: String, result: BillingResult) {
        // Nothing is built for the log unless the debug flag is set.
        if (!DebugFlags.isDebug) return
        val code = result.responseCode
        // The first matching check wins; a code that none of them match is logged as "unknown".
        val kind = when {
            isCodeZero(code) -> "ok"
            isCodeSeven(code) -> "already owned"
            isCodeGroupA(code) -> "not recoverable"
            isCodeGroupB(code) -> "recoverable"
            isCodeGroupC(code) -> "failed"
            else -> "unknown"
        }
        LogUtils.logDebug(TAG, "$where: $kind ($code) ${result.debugMessage}")
    }

    companion object {
        private const val TAG = "BillingLifecycle"

        /** The ids of the one-time products that the VIP screen asks billing for. */
        private val ONE_TIME_PRODUCTS = listOf("donate_small", "donate_medium", "donate_large")

        @Volatile
        private var instance: BillingClientLifecycle? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check stops two threads from building two instances. The app passed on later
         * calls is ignored.
         */
        fun getInstance(app: Application): BillingClientLifecycle {
            return instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also { instance = it }
            }
        }
    }
}
