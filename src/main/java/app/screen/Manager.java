package app.screen;

import app.util.Settings;

import language.Language;

import res.AppConfig;

/**
 * The user's choice of their own language within the app's language pair. The choice is kept in
 * Settings under "nativeLangCode"; with none stored, the user's language is the pair's target
 * language.
 */
public final class Manager {
    /**
     * Built on the first call and kept for the process, so the pair is read from the config only
     * once.
     */
    private static Manager current;

    /** The language learned, which text-to-speech reads. */
    private final Language learned;
    /** The other language of the pair. */
    private final Language other;

    private Manager(AppConfig config) {
        learned = config.getLanguage();
        other = config.getTargetLanguage();
    }

    /** The manager of the configured language pair (see BaseScreen.configure). */
    public static Manager current() {
        if (current == null) {
            current = new Manager(BaseScreen.getApp());
        }
        return current;
    }

    /** The user's own language. */
    public Language primary() {
        String code = Settings.getString("nativeLangCode", "");
        // Codes are compared after both pass through Language.fromCode. Nothing stored, or any
        // code other than the learned one, gives the other language.
        return code.isEmpty() || !learned.getCode().equals(Language.fromCode(code).getCode())
                ? other : learned;
    }

    /** The language of the pair that is not the user's own. */
    public Language secondary() {
        // Comparing by identity is enough, because primary only ever returns one of the two
        // fields.
        return primary() == learned ? other : learned;
    }

    /** Makes the language with that code the user's own; the other one becomes secondary. */
    public void select(String code) {
        // The code is stored in fromCode's form, which is the same form primary compares against.
        Settings.putString("nativeLangCode", Language.fromCode(code).getCode());
    }

    /** The language text-to-speech reads: the one learned. */
    public Language tts() {
        return learned;
    }

    /** The pair's other language, whose voice is checked as well. */
    public Language voice() {
        return other;
    }
}
