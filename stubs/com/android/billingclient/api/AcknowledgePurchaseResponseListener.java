// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api):
// told the answer of a purchase acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
