package app.data;

import app.ui.LocaleListFactory;

import app.util.Labels;
import app.util.Settings;

import language.Language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The app's language services: text-to-speech (one engine for the process, opened on first
 * use), the voice locale chosen for each language, and the language of the UI.
 */
public final class LanguageStore {

    public enum LoadStatus {
        /** The text is being spoken. */
        SUCCESS,
        /** No engine is open yet, or it is still starting: open it and try again. */
        NOT_OPENED,
        /** The engine has no voice for the language; voice data can be installed. */
        MISSING_DATA,
        /** No engine could be started, or it refused the text. */
        ERROR
    }

    /** The outcome of a speak call. */
    public static final class LoadResult {
        private final LoadStatus status;
        private final Locale locale;

        LoadResult(LoadStatus status, Locale locale) {
            this.status = status;
            this.locale = locale;
        }

        public LoadStatus getStatus() {
            return status;
        }

        /** The voice locale the text was to be spoken in. */
        public Locale getLocale() {
            return locale;
        }
    }

    /** A text to speak, in a language, at a rate (1 = normal). */
    public static final class Request {
        private final String text;
        private final String language;
        private final float rate;

        Request(String text, String language, float rate) {
            this.text = text;
            this.language = language;
            this.rate = rate;
        }

        public String getText() {
            return text;
        }

        public String getLanguage() {
            return language;
        }

        public float getRate() {
            return rate;
        }
    }

    /** The languages the UI is translated into (the default resources are English). */
    private static final String[] UI_LANGUAGES = {"en"};

    /**
     * This is set by open and by apply. Until one of them has run, hasDefaultEngine returns false.
     */
    private static Context appContext;
    private static TextToSpeech engine;
    private static boolean started = false;
    /**
     * started turns true in the init callback, and engineState keeps the status that callback
     * reported.
     */
    private static int engineState = TextToSpeech.ERROR;

    private LanguageStore() {
    }

    // ---------------------------------------------------------------- text-to-speech

    /**
     * Opens the engine once for the process; while it is open (or starting) this does nothing.
     * When it has started, it is set to the voice locale of lang.
     */
    public static void open(Context context, String lang) {
        // The context is stored even when an engine already exists, so that hasDefaultEngine can
        // use it.
        appContext = context.getApplicationContext();
        if (engine != null) {
            return;
        }
        Locale locale = getLocale(lang);
        // The callback reads the engine field when it runs. If release has run in the meantime,
        // the field is null and no language is set.
        engine = new TextToSpeech(appContext, status -> {
            started = true;
            engineState = status;
            if (status == TextToSpeech.SUCCESS && engine != null) {
                engine.setLanguage(locale);
            }
        });
    }

    /** Speaks text in the voice locale of lang at the given rate, replacing what is spoken. */
    public static LoadResult speak(String text, String lang, float rate) {
        Locale locale = getLocale(lang);
        // Until the init callback has run, the engine cannot speak.
        if (engine == null || !started) {
            return new LoadResult(LoadStatus.NOT_OPENED, locale);
        }
        // A failed start keeps returning ERROR. While the engine is set, open does nothing, so
        // only release lets a new engine start.
        if (engineState != TextToSpeech.SUCCESS) {
            return new LoadResult(LoadStatus.ERROR, locale);
        }
        // LANG_MISSING_DATA (-1) and LANG_NOT_SUPPORTED (-2) are both below LANG_AVAILABLE (0). An
        // unsupported language therefore also reports MISSING_DATA.
        if (engine.setLanguage(locale) < TextToSpeech.LANG_AVAILABLE) {
            return new LoadResult(LoadStatus.MISSING_DATA, locale);
        }
        // The rate stays set on the engine for later calls. 1 is normal speed.
        engine.setSpeechRate(rate);
        // QUEUE_FLUSH drops whatever is speaking or queued. Every call uses the same utterance id,
        // "speech".
        int result = engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
        // SUCCESS only means the text was queued; the audio follows later.
        return new LoadResult(result == TextToSpeech.SUCCESS ? LoadStatus.SUCCESS : LoadStatus.ERROR,
                locale);
    }

    public static Request buildRequest(String text, String lang, float rate) {
        return new Request(text, lang, rate);
    }

    /** Shuts the engine down; the next speak reports NOT_OPENED, so it is opened again. */
    public static void release() {
        if (engine != null) {
            engine.shutdown();
        }
        // All three fields are reset together, so speak reports NOT_OPENED and open creates a new
        // engine.
        engine = null;
        started = false;
        engineState = TextToSpeech.ERROR;
    }

    /** The status the engine started with; ERROR (-1) until an engine has started well. */
    public static int engineState() {
        return engineState;
    }

    /** Whether a text-to-speech engine is installed, one that can serve as the default. */
    public static boolean hasDefaultEngine() {
        // True when at least one installed service handles the TTS service intent. It is false
        // before open or apply has stored a context.
        return appContext != null && !appContext.getPackageManager().queryIntentServices(
                new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0).isEmpty();
    }

    private static boolean ready() {
        return engine != null && started && engineState == TextToSpeech.SUCCESS;
    }

    /**
     * For each of two languages, whether its voice data is installed; null while the engine is not
     * open and started, when that cannot be told.
     */
    public static Boolean[] voiceDataStatus(String lang1, String lang2) {
        if (!ready()) {
            return null;
        }
        // Country and variant matches are at or above LANG_AVAILABLE, so they count as installed.
        return new Boolean[] {
                engine.isLanguageAvailable(getLocale(lang1)) >= TextToSpeech.LANG_AVAILABLE,
                engine.isLanguageAvailable(getLocale(lang2)) >= TextToSpeech.LANG_AVAILABLE};
    }

    /** Whether the engine knows the language but its voice data is not installed. */
    public static boolean isVoiceDataMissing(String lang) {
        // Only LANG_MISSING_DATA counts here; a language the engine does not know returns false.
        // The result is also false while the engine is not ready.
        return ready() && engine.isLanguageAvailable(getLocale(lang)) == TextToSpeech.LANG_MISSING_DATA;
    }

    /**
     * Whether the language can be spoken: once the engine has started, whether it knows the
     * language (its voice data may still be missing); before that, whether an engine is installed.
     */
    public static boolean isSpeechSupported(String code) {
        if (ready()) {
            // Missing voice data still counts as supported; only LANG_NOT_SUPPORTED gives false.
            return engine.isLanguageAvailable(getLocale(code)) != TextToSpeech.LANG_NOT_SUPPORTED;
        }
        return hasDefaultEngine();
    }

    // ---------------------------------------------------------------- voice locale per language

    private static String localeKey(String languageCode) {
        // The key is of the form "voiceLocale_" plus the code from Language, so getLocale and
        // setLocale read and write the same entry.
        return "voiceLocale_" + Language.fromCode(languageCode).getCode();
    }

    /** The voice locale chosen for a language, or the language's plain locale; never null. */
    public static Locale getLocale(String languageCode) {
        String tag = Settings.getString(localeKey(languageCode), "");
        // An empty stored tag means no voice has been chosen.
        return tag.isEmpty() ? Language.fromCode(languageCode).locale() : Locale.forLanguageTag(tag);
    }

    /** Stores the locale as the voice of its language. */
    public static void setLocale(Locale locale) {
        // The key comes from the locale's language alone, so en-GB and en-US overwrite the same
        // entry.
        Settings.putString(localeKey(locale.getLanguage()), locale.toLanguageTag());
    }

    // ---------------------------------------------------------------- UI language

    /** Whether the UI is translated into this language. */
    public static boolean isSupported(String code) {
        String language = Language.fromCode(code).getCode();
        // The list holds only "en", so every other language returns false.
        for (String ui : UI_LANGUAGES) {
            if (ui.equals(language)) {
                return true;
            }
        }
        return false;
    }

    /** Makes code the UI language: the default locale and the application's resources. */
    public static void apply(Context context, String code) {
        appContext = context.getApplicationContext();
        Locale locale = Labels.localeOf(code);
        // The default locale is process wide and affects formatting everywhere, not only the UI.
        Locale.setDefault(locale);
        Resources resources = appContext.getResources();
        // The configuration is copied, so the one held by the resources is not changed in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // setLocales exists from API 24 onward; older versions take a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(LocaleListFactory.toLocaleList(new Locale[] {locale}));
        } else {
            configuration.setLocale(locale);
        }
        // Views already built keep their text. Only resources looked up after this call use the
        // new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
