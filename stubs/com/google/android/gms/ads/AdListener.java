// Stand-in for Google Mobile Ads' AdListener: events of an AdLoader's ads. Each event's default
// answer is to do nothing; subclasses override the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
        // no default action for this event
    }

    public void onAdClosed() {
        // no default action for this event
    }

    public void onAdFailedToLoad(LoadAdError error) {
        // no default action for this event
    }

    public void onAdLoaded() {
        // no default action for this event
    }

    public void onAdOpened() {
        // no default action for this event
    }
}
