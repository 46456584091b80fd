// Stand-in for Google Mobile Ads' RewardedAd. A load answers later on the main looper with a plain
// placeholder ad; showing it runs the events of a watched video in order (shown, impression, reward
// earned, dismissed). An ad shows once; showing it again reports a failure to show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdStandIn {

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answerLoad(adUnitId, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // This reward has no amount or type, unlike the real one.
        showOnce(() -> rewardListener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
