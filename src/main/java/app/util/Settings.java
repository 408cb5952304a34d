package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and the app's small counters, kept in one SharedPreferences file. init must
 * run before any read; it may run again at any time (each widget broadcast calls it).
 */
public final class Settings {

    /** Asks the menu activity to recreate itself when it comes back to the front. */
    public static boolean recreateRequested;

    /**
     * Kept to tell a repeat init for the same application from a new one.
     */
    private static Context appContext;
    private static SharedPreferences prefs;

    private Settings() {
    }

    /**
     * Opens the store once per process; later calls with the same application return at once. The
     * widgets call it too, so launches are counted by AppStartup.prepare, not here.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // Same application: the open store is reused.
        if (app == appContext) return;
        appContext = app;
        // Every key in this class lives in this one file.
        prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        // Every read and write needs init first; until then prefs is null and the call throws.
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a read right after already returns the new
        // value.
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** The text size in sp that screens and widgets use. */
    public static float getTextSize() {
        return getFloat("fontSize", 19f);
    }

    public static void setTextSize(float size) {
        // Same key that getTextSize reads.
        prefs.edit().putFloat("fontSize", size).apply();
    }

    /** The level the user picked in the intro, from 1 up. */
    public static int getUserLevel() {
        return getInt("userLevel", 1);
    }

    public static void setUserLevel(int level) {
        putInt("userLevel", level);
    }

    /** Whether the keyboard is offered both languages of the dictionary as hints. */
    public static boolean isMultilingual() {
        return getBoolean("multilingual", false);
    }

    /** The practice session training items are filtered by; -1 is none. */
    public static int getSessionId() {
        // -1 is the default, so no filter applies until a session is chosen.
        return getInt("sessionId", -1);
    }

    /** Whether the star-change popup stays hidden. */
    public static boolean isPopupDisabled() {
        return getBoolean("popupDisabled", false);
    }

    /** Whether lessons use the extended vocabulary. */
    public static boolean isExtendedVocabulary() {
        return getBoolean("extendedVocabulary", false);
    }

    /** The text-to-speech rate; 1 is normal speed. */
    public static float getSpeechRate() {
        return getFloat("speechRate", 1f);
    }

    /** A stored flag that nothing in the app sets. */
    public static boolean isPremium() {
        return getBoolean("premium", false);
    }

    /** Whether the daily reminder alarm is scheduled. */
    public static boolean isReminderEnabled() {
        // The default is true: the reminder is on until the user turns it off.
        return getBoolean("reminderEnabled", true);
    }

    /** Refreshes of the word widget not yet reported. */
    public static int getWordWidgetCount() {
        return getInt("wordWidgetCount", 0);
    }

    public static void setWordWidgetCount(int count) {
        putInt("wordWidgetCount", count);
    }

    /** Refreshes of the phrase widget not yet reported. */
    public static int getPhraseWidgetCount() {
        return getInt("phraseWidgetCount", 0);
    }

    public static void setPhraseWidgetCount(int count) {
        putInt("phraseWidgetCount", count);
    }

    /** Whether the intro was finished; the intro stores this flag when it closes. */
    public static boolean isIntroSeen() {
        // The key's name differs from the method's; existing installs read the flag under this
        // key.
        return getBoolean("isSetupDialogShowedBefore", false);
    }

    /** Whether the ad consent question was settled. */
    public static boolean isAdConsentHandled() {
        return getBoolean("adConsentHandled", false);
    }

    /** Whether the menu opens the dictionary page at start. */
    public static boolean shouldOpenDefaultPage() {
        return getBoolean("openDefaultPage", false);
    }

    /** Where the word widget takes its words: -2 the latest history entry, else a dictionary id (-1 any). */
    public static int getWidgetSource() {
        return getInt("widgetSource", -1);
    }

    /** Stores whether filling the training database succeeded. */
    public static void setTrainingImportSuccess(Boolean success) {
        // A null result counts as failure, so AppStartup.start fills again on a later start.
        putBoolean("trainingImportSuccess", Boolean.TRUE.equals(success));
    }

    /** Launches counted by AppStartup.prepare. */
    public static int getRunCount() {
        return getInt("runCount", 0);
    }

    /** Distinct days on which the app was launched. */
    public static int getRunDays() {
        return getInt("runDays", 0);
    }

    /** The number of wrong options offered beside the right one in a multiple-choice question. */
    public static int getPoolSize() {
        // With the default of 3, a question shows 4 options.
        return getInt("poolSize", 3);
    }
}
