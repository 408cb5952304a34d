// Stand-in for the Google Mobile Ads SDK's rewarded ad (obfuscated name c_2). It behaves as a test
// ad: it loads at once, and showing it earns its reward once and is then dismissed.
package J1;

import android.app.Activity;
import android.content.Context;

import n1.g_2;
import n1.l_2;

public class c_2 {
    /** Told when the user has earned the reward of the shown ad. */
    public interface OnEarned {
        void a(b_2 rewardItem);
    }

    private l_2 fullScreenCallback;

    /** Loads a rewarded ad of the given unit and hands it to the callback. */
    public static void b(Context context, String adUnitId, g_2 request, d_2 loadCallback) {
        loadCallback.b(new c_2());
    }

    /** Sets the callback of the full-screen events. */
    public void c(l_2 callback) {
        fullScreenCallback = callback;
    }

    /** Shows the ad: the reward is earned once, then the ad is dismissed. */
    public void d(Activity activity, OnEarned listener) {
        listener.a(new b_2());
        if (fullScreenCallback != null) fullScreenCallback.b();
    }
}
