package language;

import app.util.Labels;

import com.bratenix.turporfree.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A language, known by its ISO 639-1 code. There is one instance per code.
 */
public final class Language {
    /**
     * Keyed by the code after normalising. fromCode is synchronized because it fills this HashMap
     * lazily and HashMap is not thread-safe.
     */
    private static final Map<String, Language> languages = new HashMap<>();

    private final String code;
    private final Locale locale;
    private final int flag;

    private Language(String code, int flag) {
        this.code = code;
        this.locale = new Locale(code);
        this.flag = flag;
    }

    /**
     * The language of a code in any spelling: case, a region suffix ("de_AT", "de-AT") and the
     * legacy codes Android reports (iw, in, ji) all map to the language's own code.
     */
    public static synchronized Language fromCode(String code) {
        // Lower-casing with Locale.ROOT keeps the key the same on every device. In a Turkish
        // locale, "I" would otherwise become a dotless i.
        String c = Labels.forLanguage(code).toLowerCase(Locale.ROOT);
        // The retired codes are mapped before the lookup, so "iw" and "he" share one instance.
        switch (c) {
            case "iw": c = "he"; break;
            case "in": c = "id"; break;
            case "ji": c = "yi"; break;
        }
        Language language = languages.get(c);
        if (language == null) {
            // Only this method constructs a Language, so each normalised code has exactly one
            // instance and == holds between them.
            language = new Language(c, flagOf(c));
            languages.put(c, language);
        }
        return language;
    }

    /** The flag image of the app's two languages; other languages have none (0). */
    private static int flagOf(String code) {
        switch (code) {
            case "de": return R.drawable.flag_de;
            case "en": return R.drawable.flag_en;
            default: return 0;
        }
    }

    public String getCode() {
        return code;
    }

    public String code() {
        return getCode();
    }

    /** The language's name in the UI language. */
    public String displayName() {
        return locale.getDisplayLanguage();
    }

    /** Drawable resource id of the language's flag, 0 when it has none. */
    public int flag() {
        return flag;
    }

    public Locale locale() {
        return locale;
    }
}
