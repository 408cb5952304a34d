// Stand-in for the Google Mobile Ads SDK's rewarded ad load callback.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public class RewardedAdLoadCallback {
    /** The ad was loaded. */
    public void onAdLoaded(RewardedAd ad) {
    }

    /** The ad failed to load. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
