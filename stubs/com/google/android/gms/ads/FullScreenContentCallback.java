// Stand-in for the Google Mobile Ads SDK's full-screen content callback: the app overrides the
// events it handles.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    /** The ad was dismissed. */
    public void onAdDismissedFullScreenContent() {
    }

    /** The ad failed to show. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** The ad was shown. */
    public void onAdShowedFullScreenContent() {
    }
}
