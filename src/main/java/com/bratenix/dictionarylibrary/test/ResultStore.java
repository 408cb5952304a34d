package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps, for each test type, the highest score. */
public class ResultStore {

    private final SharedPreferences prefs;

    private ResultStore(Context context) {
        // One preferences file holds every test type, under one key per type, such as
        // "highScore4".
        prefs = context.getSharedPreferences("results", Context.MODE_PRIVATE);
    }

    public static ResultStore getInstance(Context context) {
        // A new wrapper on each call. It keeps the application context, not the caller's activity.
        return new ResultStore(context.getApplicationContext());
    }

    /** The highest score saved for the test type; 0 before any. */
    public int getHighScore(int testType) {
        return prefs.getInt("highScore" + testType, 0);
    }

    public void save(TestResult result) {
        int type = result.getTestType();
        // Keeps the larger score: a new 80 after a stored 90 leaves 90. apply() writes to disk in
        // the background.
        prefs.edit()
                .putInt("highScore" + type, Math.max(getHighScore(type), result.getScore()))
                .apply();
    }
}
