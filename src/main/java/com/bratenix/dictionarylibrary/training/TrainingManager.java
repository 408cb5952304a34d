package com.bratenix.dictionarylibrary.training;

import app.dictionary.Dictionary;
import app.screen.BaseScreen;

/**
 * What the tests train: the words of the dictionary of the language learned, with no bookmark or
 * known-word filter (-1 means "any").
 */
public class TrainingManager {

    private static TrainingManager instance;

    public static TrainingManager getInstance() {
        // Created on first use; the null check is not synchronized.
        if (instance == null)
            instance = new TrainingManager();
        return instance;
    }

    public Dictionary getDictionary() {
        // Read on every call, so it follows any change of the app's primary dictionary.
        return BaseScreen.getApp().getPrimaryDictionary();
    }

    /** Bookmark filter: -1 any, 0 not bookmarked, 1 bookmarked. */
    public int getCategoryId() {
        return -1;
    }

    /** Known-word filter: -1 any, 0 not memorized, 1 memorized. */
    public int getCourseId() {
        return -1;
    }
}
