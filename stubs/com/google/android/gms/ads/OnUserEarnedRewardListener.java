// Stand-in for the Google Mobile Ads SDK's listener of an earned reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    /** The user has earned the reward of the shown ad. */
    void onUserEarnedReward(RewardItem rewardItem);
}
