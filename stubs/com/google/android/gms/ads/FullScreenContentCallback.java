// Stand-in for Google Mobile Ads' FullScreenContentCallback: events of a shown full-screen ad. Each
// event's default answer is to do nothing; subclasses override the ones they need.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
        // no default action for this event
    }

    public void onAdDismissedFullScreenContent() {
        // no default action for this event
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
        // no default action for this event
    }

    public void onAdImpression() {
        // no default action for this event
    }

    public void onAdShowedFullScreenContent() {
        // no default action for this event
    }
}
