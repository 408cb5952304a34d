package words;

import android.content.Context;

import app.util.Settings;

/** The user's choices for showing dictionary entries. */
public class ViewOptions {
    private final boolean extended;

    private ViewOptions(boolean extended) {
        this.extended = extended;
    }

    /** The current options; Settings must be initialised. */
    public static ViewOptions get(Context context) {
        // A snapshot: a later settings change does not alter options already handed out.
        return new ViewOptions(Settings.isExtendedVocabulary());
    }

    /** Whether every meaning group is shown, not only the main one. */
    public boolean isExtended() {
        return extended;
    }
}
