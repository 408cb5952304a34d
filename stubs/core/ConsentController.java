// Stand-in for the app's wrapper of the ad consent SDK, which is not on the build path: consent is
// "not required", ads may be requested, and a consent request answers with no error.
package core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import consent.ConsentFormError;

public class ConsentController {

    /** The SDK's status "not required" (0 unknown, 1 not required, 2 required, 3 obtained). */
    private static final int NOT_REQUIRED = 1;

    private static ConsentController instance;

    public static ConsentController getInstance(Context context) {
        if (instance == null)
            instance = new ConsentController();
        return instance;
    }

    public int getConsentStatus() {
        return NOT_REQUIRED;
    }

    public boolean canRequestAds() {
        return true;
    }

    /** Answers on the main thread, as the SDK does, with no error. */
    public void requestConsentInfo(Activity activity, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(null));
    }

    public interface Listener {
        void onConsentInfoUpdated(ConsentFormError error);
    }
}
