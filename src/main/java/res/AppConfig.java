package res;

import app.dictionary.Dictionary;

import app.screen.Manager;

import language.Language;

import android.content.Context;

/**
 * The app's language configuration: German is the language learned (the source language, the
 * primary dictionary, the language text-to-speech reads), English the target language.
 */
public final class AppConfig {
    private static AppConfig instance;

    /**
     * Field initialisers run in order, so both languages are set before the dictionaries below are
     * built.
     */
    private final Language language = Language.fromCode("de");
    private final Language targetLanguage = Language.fromCode("en");
    private final Dictionary primaryDictionary = new Dictionary(language.getCode());
    private final Dictionary secondaryDictionary = new Dictionary(targetLanguage.getCode());

    private AppConfig() {
    }

    /** The one configuration; it is the same for every context. */
    public static AppConfig get(Context context) {
        // The context is not used; every caller gets the same instance.
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The language learned. */
    public Language getLanguage() {
        return language;
    }

    public Language getTargetLanguage() {
        return targetLanguage;
    }

    /** The language of the UI: the user's own language (Manager), read anew on each call. */
    public Language getUiLanguage() {
        // Not cached, so a change of the user's language shows on the next call.
        return Manager.current().primary();
    }

    public Dictionary getPrimaryDictionary() {
        return primaryDictionary;
    }

    public Dictionary getSecondaryDictionary() {
        return secondaryDictionary;
    }

    /** The app ships a phrase list (assets/dict/phrases.txt), so the phrases page is offered. */
    public boolean hasPhrases() {
        return true;
    }

    /** The app ships no irregular or phrasal verb lists, so their pages are not offered. */
    public boolean hasVerbs() {
        return false;
    }
}
