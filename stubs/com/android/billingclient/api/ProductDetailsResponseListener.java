// Stand-in for Play Billing's ProductDetailsResponseListener (com.android.billingclient.api): told
// the answer of a product details query.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
