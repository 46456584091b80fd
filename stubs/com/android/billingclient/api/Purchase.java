// Stand-in for Play Billing's Purchase (com.android.billingclient.api): an owned product, as the app
// reads it. The billing stand-in answers unpaid and makes none.
package com.android.billingclient.api;

import java.util.List;

public abstract class Purchase {

    public abstract List<String> getProducts();

    public abstract int getPurchaseState();

    public abstract String getPurchaseToken();

    public abstract boolean isAcknowledged();

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
