// Stand-in for Google Mobile Ads' AdLoadCallback: the result of a full-screen ad's load. Each
// result's default answer is to do nothing; subclasses override the ones they need.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
        // no default action for this result
    }

    public void onAdFailedToLoad(LoadAdError error) {
        // no default action for this result
    }
}
