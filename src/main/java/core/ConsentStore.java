package core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the IAB TCF v2 keys that a consent SDK writes to the default preferences. With no such
 * keys stored, consent is neither required nor given.
 */
public class ConsentStore {

    private static final ConsentStore instance = new ConsentStore();

    public static ConsentStore getInstance() {
        return instance;
    }

    /** Whether the GDPR applies to this user. */
    public boolean isRequired(Context context) {
        // gdprApplies is stored as an int; when it is absent the default 0 means not required.
        return preferences(context).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /** Whether the user consented to purpose 1, storing and reading information on the device. */
    public boolean isConsentGiven(Context context) {
        // The purposes string has one digit per purpose, starting at purpose 1. When the key is
        // absent, startsWith fails and there is no consent.
        return preferences(context).getString("IABTCF_PurposeConsents", "").startsWith("1");
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
