// Stand-in for Play Billing's ProductDetails (com.android.billingclient.api). The stand-in builds
// it from the product id and type that the app asked for; it knows no price, so it has no one-time
// offer details.
package com.android.billingclient.api;

public final class ProductDetails {

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * The title is the product id here, unlike Play Billing, whose title comes from the store
     * listing.
     */
    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return "";
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return null;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String formattedPrice) {
            this.priceAmountMicros = priceAmountMicros;
            this.formattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
