package language;

import android.content.Context;

/**
 * Per-language hints shown under a word, such as a reading for a word in a non-Latin script.
 * The app's languages (German and English) are written in the Latin script and have none.
 */
public final class LanguageSupport {

    private LanguageSupport() {
    }

    /** Whether words of this language get a hint line. */
    public static boolean hasHint(String code) {
        // Always false, whatever the code, null included.
        return false;
    }

    /** The hint for a word, or null when there is none. */
    public static String getHint(Context context, String word, Language language) {
        // Always null, so callers must handle the case without a hint.
        return null;
    }
}
