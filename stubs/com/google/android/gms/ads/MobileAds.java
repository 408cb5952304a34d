// Stand-in for the Google Mobile Ads SDK class of this name (no registry serves the SDK here):
// only the member the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Starts the ads SDK; the stand-in has nothing to start. */
    public static void initialize(Context context) {
    }
}
