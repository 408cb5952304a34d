// Stand-in for the Google Mobile Ads SDK's rewarded ad. It behaves as a test ad: it loads at once,
// and showing it earns its reward once and is then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /** Loads a rewarded ad of the given unit and hands it to the callback. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        // Calls back before load returns; the SDK calls back later, asynchronously.
        loadCallback.onAdLoaded(new RewardedAd());
    }

    /** Sets the callback of the full-screen events. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Shows the ad: the reward is earned once, then the ad is dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem());
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
