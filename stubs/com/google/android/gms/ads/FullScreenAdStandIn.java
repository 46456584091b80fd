// Part of the Google Mobile Ads stand-in (no class of the real SDK): what the full-screen ad
// stand-ins (app open, interstitial, rewarded) share. A load answers later on the main looper with a
// plain placeholder ad; showing runs the events of a shown ad in order (shown, impression, the ad's
// own event, dismissed). An ad shows once; showing it again reports a failure to show.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Function;

public abstract class FullScreenAdStandIn {

    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_AD_REUSED = 1;
    private static final String DOMAIN = "com.google.android.gms.ads";

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenAdStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <T> void answerLoad(String adUnitId, AdLoadCallback<T> callback, Function<String, T> ad) {
        // Every non-empty ad unit id loads, unlike the SDK, whose loads can fail for no fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Ad unit id is empty", DOMAIN));
            } else {
                callback.onAdLoaded(ad.apply(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Runs the events of showing; between runs after the impression, before the dismissal. */
    protected void showOnce(Runnable between) {
        if (shown) {
            mainHandler.post(() -> {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown.", DOMAIN));
                }
            });
            return;
        }
        shown = true;
        // Each event reads the callback when it runs, so a callback cleared meanwhile hears no more.
        mainHandler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        if (between != null) {
            mainHandler.post(between);
        }
        // onAdClicked never comes here; the SDK sends it when the user taps the shown ad.
        mainHandler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
