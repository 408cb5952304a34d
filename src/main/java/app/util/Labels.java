package app.util;

import android.content.Context;

import java.util.Locale;

/**
 * The UI texts: string resources looked up by their name.
 */
public final class Labels {

    private Labels() {
    }

    /**
     * The string resource named key, in the UI language the application context carries; a key
     * without a resource (such as a level past the last one) gives an empty text.
     */
    public static String get(Context context, String key) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // getIdentifier gives 0 when no string resource has that name.
        int id = app.getResources().getIdentifier(key, "string", app.getPackageName());
        return id == 0 ? "" : app.getString(id);
    }

    /** Same as {@link #get}. */
    public static String text(Context context, String key) {
        return get(context, key);
    }

    /** Same as {@link #get}. */
    public static String getLabel(Context context, String key) {
        return get(context, key);
    }

    /** The speech and locale code of an app language code: "de_AT" and "DE" give "de". */
    public static String forLanguage(String langCode) {
        return localeOf(langCode).getLanguage();
    }

    /** The Locale of an app language code, with or without a region. */
    public static Locale localeOf(String code) {
        // forLanguageTag takes hyphens, so "de_AT" becomes "de-AT". The language part comes back
        // in lower case, which is how "DE" gives "de".
        return Locale.forLanguageTag(code.trim().replace('_', '-'));
    }
}
