package com.bratenix.dictionarylibrary.controls;

import app.data.LanguageStore;

import android.app.Activity;
import android.view.View;

/**
 * Speaks a request through LanguageStore. The first request opens the engine and stays silent;
 * a failure after that is shown once per process.
 */
public final class Speaker {
    /**
     * Static, so once set it stays set for the life of the process, across every screen.
     */
    private static boolean warningShown = false;

    private Speaker() {
    }

    public static void play(View anchor, Activity activity, LanguageStore.Request request) {
        LanguageStore.LoadResult result = LanguageStore.speak(request.getText(),
                request.getLanguage(), request.getRate());
        // The engine is opened now, but this request is not spoken; a later play speaks.
        if (result.getStatus() == LanguageStore.LoadStatus.NOT_OPENED) {
            LanguageStore.open(activity, request.getLanguage());
        } else if (result.getStatus() != LanguageStore.LoadStatus.SUCCESS && !warningShown) {
            // Set before the dialog opens, so only the first failure is ever shown.
            warningShown = true;
            ErrorDialogs.showSpeechError(anchor, activity, result);
        }
    }
}
