/*
 * Shows one-time in-app products as a three-column grid and starts a purchase when a tile for a
 * product not yet bought is tapped. initViews builds the adapter, takes the billing manager from
 * the application, shows or hides the error layout from each billing result, and switches between
 * the donated and donate layouts using a stored flag. onCreate posts queryGoods one second later.
 * queryGoods fills the grid from product details sorted by price and marks items as bought from
 * purchase updates. Both billingManager and mAdapter are lateinit and are assigned in initViews,
 * which queryGoods and the click handlers rely on.
 */
package com.dalriro.kt.ui.bill

import app.ui.BaseRecyclerAdapter
import app.ui.ValueHolder
import analytics.Analytics
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.android.billingclient.api.BillingFlowParams
import com.dalriro.billing.BillingClientLifecycle
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notificationblocker.MainApplication
import app.ui.binding.DetailCardBinding as ActivityVipBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ToastUtils
import ui.recycler.GridOffsetDecoration
import kotlinx.coroutines.launch

class VipActivity : Hilt_VipActivity() {
    /**
     * Assigned in initViews from the application instance, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingManager: BillingClientLifecycle
    override val mBinding by bindActivityViewBinding(ActivityVipBinding::inflate)
    private lateinit var mAdapter: VipGoodsAdapter
    /**
     * Registers both listeners before starting the two queries, so that the results those queries
     * produce reach the listeners.
     */
    private fun queryGoods() {
        lifecycleScope.launch {
            // The collection runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed, and every emission of the purchase list repeats the marking below.
            billingManager.oneTimeProductPurchases.collect { purchases ->
                if (com.dalriro.notificationblocker.DebugFlags.isDebug()) {
                    for (purchase in purchases) {
                        LogUtils.logDebug("BillingLifecycle", "oneTimeProductPurchases: ${purchase.products}")
                    }
                }
                if (mAdapter.getItems().isEmpty()) {
                    return@collect
                }
                // Mark the purchased goods and refresh their range in the list
                val listIndex = mAdapter.getItems().asSequence().filter {
                    // Only the first product id of each purchase is compared with the listed
                    // product id.
                    purchases.any { purchase -> it.value!!.productId == purchase.products.first() }
                }.map {
                    it.value!!.isPurchased = true
                    mAdapter.getItems().indexOf(it)
                }.toList()
                // listIndex.last() throws NoSuchElementException when no listed product matches a
                // purchase, so this relies on at least one match.
                // The indices ascend, so the range from the first to the last covers every marked
                // item.
                mAdapter.notifyItemRangeChanged(listIndex.first(), listIndex.last() - listIndex.first() + 1)
                // The event and the toast fire on every emission that reaches this point,
                // including one that only repeats purchases already marked.
                Analytics.Companion.getInstance().logEvent("donate_success")
                ToastUtils.makeCustomToast(getString(R.string.i0)).show()
            }
        }

        val oneTimeDetails = billingManager.oneTimeProductWithProductDetails
        oneTimeDetails.observe(this) { productWithProductDetails ->
            if (com.dalriro.notificationblocker.DebugFlags.isDebug()) {
                LogUtils.logDebug("BillingLifecycle", "oneTimeProductWithProductDetails: ${productWithProductDetails.size}")
            }
            // This is a snapshot taken when the details arrive, and a null list counts as not
            // purchased because of the == true comparison.
            val list = billingManager.purchases.value
            val goodsList = productWithProductDetails.asSequence()
                .map { product ->
                    val data = product.oneTimePurchaseOfferDetails
                    val productId = product.productId
                    val productTitle = product.title
                    val description = product.description
                    val productDuration = product.productType
                    val fPurchased = list?.any {
                        it.products
                            .contains(product.productId)
                    } == true
                    // A product without one-time offer details gets 0 micros and "0.00", so it
                    // sorts before every priced item.
                    val microPrice = data?.priceAmountMicros ?: 0L
                    val price = data?.formattedPrice ?: "0.00"
                    ValueHolder<VipProduct>().also {
                        it.value = VipProduct(
                            productId,
                            productTitle,
                            price,
                            description,
                            productDuration,
                            fPurchased,
                            microPrice,
                            "",
                            product
                        )
                    }
                }.sortedBy {
                    // Sorting is ascending by micros, so 990000 (0.99) comes before 4990000
                    // (4.99).
                    it.value?.priceMicros
                }.toList()

            Analytics.Companion.getInstance().logEvent("donate_data_load_success")
            binding.progressBar.visibility = View.INVISIBLE
            mAdapter.setItems(goodsList)
        }

        billingManager.queryOneTimeProductDetails()
        billingManager.queryOneTimeProductPurchases()
    }

    private fun launchPurchase(vipProduct: VipProduct) {
        // An item that is already bought is ignored, so tapping it never opens a second billing
        // flow.
        if (vipProduct.isPurchased) {
            return
        }
        Analytics.Companion.getInstance().logEvent("donate_click")

        // Items built in queryGoods always carry their ProductDetails, and a null value here
        // throws NullPointerException.
        val productDetails = vipProduct.productDetails!!
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
        )
        billingManager.launchBillingFlow(this, productDetailsParamsList)
    }

    val binding
        get() = mBinding

    override fun initViews() {
        title = getString(R.string.hz)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.progressBar.visibility = View.VISIBLE
        mAdapter = VipGoodsAdapter(this).apply {
            setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(parent: ViewGroup?, itemView: View?, position: Int) {
                    (mAdapter.getItem(position)?.value as VipProduct?)?.let {
                        launchPurchase(it)
                    }
                }
            })
        }
        binding.recyclerView.apply {
            // The span count of 3 must match the span count passed to GridOffsetDecoration, or the
            // offsets will not line up.
            layoutManager = GridLayoutManager(this@VipActivity, 3)
            setNestedScrollingEnabled(false)
            addItemDecoration(
                GridOffsetDecoration(
                    3,
                    DisplayUtils.dipToPx(6f),
                    DisplayUtils.dipToPx(4f)
                )
            )
            adapter = mAdapter
        }
        binding.errorButton.setOnClickListener {
            // Passes the latest billing result, which is null if no result has been posted yet.
            viewModel.feedback(billingManager.billingResult.value)
        }
        billingManager = MainApplication.getInstance().getBillingLifecycle()
        val billingResultLiveData = billingManager.billingResult
        billingResultLiveData.observe(this) {
            if (it == null) return@observe
            // In Play Billing a response code of 0 is OK, so any other code shows the error
            // layout, and either way the spinner is removed.
            binding.errorLayout.visibility = if (it.responseCode != 0) View.VISIBLE else View.GONE
            binding.progressBar.visibility = View.GONE
        }

        // The billing manager is a LifecycleObserver and receives this activity's lifecycle events
        // from this point on.
        lifecycle.addObserver(billingManager)
        val isVIP = SharePrefUtils.Companion.getInstance().isDonated
        if (isVIP) {
            binding.titleText.text = getString(R.string.j5)
            binding.descText.text = getString(R.string.j7)
        }
        binding.vipLayout.visibility = if (isVIP) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.donateLayout.visibility = if (isVIP) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance().logEvent("donate_show")
        // When handler is null, queryGoods never runs and the spinner stays until a billing result
        // arrives.
        handler?.postDelayed(Runnable { queryGoods() },1000)
    }

    /**
     * Created lazily on first access, which happens only when the error button is tapped.
     */
    private val viewModel: VipViewModel by viewModels()

    fun initData() {}

    override fun onHomeKeyPressed() {
        finish()
    }

}
