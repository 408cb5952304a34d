package com.bratenix.dictionarylibrary.controls;

import app.data.LanguageStore;

import app.dialog.Dialog;

import app.ui.VoiceDataDialog;

import app.util.Labels;

import android.app.Activity;
import android.view.View;

/**
 * Dialogs that tell the user why a text could not be spoken.
 */
public final class ErrorDialogs {

    private ErrorDialogs() {
    }

    /**
     * Missing voice data gets the voice-data dialog, which offers the installer (and, as
     * elsewhere, closes the screen); any other failure says that no working engine was found.
     */
    public static void showSpeechError(View anchor, Activity activity, LanguageStore.LoadResult result) {
        // Only missing voice data gets the installer offer; every other non-success status falls
        // to the generic engine message.
        if (result.getStatus() == LanguageStore.LoadStatus.MISSING_DATA) {
            // The locale reaches the dialog as a language tag, such as "en-US".
            new VoiceDataDialog(activity, result.getLocale().toLanguageTag()).show(anchor);
        } else {
            Dialog.showMessage(anchor, "Error!", Labels.get(activity, "notFoundTtsEngineMessage"));
        }
    }
}
