/*
 * Holds one product row: display texts, billing type, owned flag, price, source JSON and optional
 * Play Billing ProductDetails; productId, isPurchased and priceMicros read or write the same
 * fields.
 */
package com.dalriro.kt.ui.bill

import com.android.billingclient.api.ProductDetails

data class SkuRowData(val sku: String,
                      val title: String,
                      val price: String,
                      val description: String,
                      val billingType: String,
                      var buyed: Boolean,
                      val priceValue: Long,
                      val originJson: String,
                      var productDetails: ProductDetails?) {
    val productId: String get() = sku
    /**
     * Writes through to buyed, so both names always show the same owned state.
     */
    var isPurchased: Boolean
        get() = buyed
        set(value) { buyed = value }
    val priceMicros: Long get() = priceValue
}

typealias VipProduct = SkuRowData
