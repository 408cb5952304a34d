package com.bratenix.dictionarylibrary.controls;

import app.controls.Icons;

import app.data.Analytics;
import app.data.LanguageStore;

import app.dialog.Dialog;

import app.util.Labels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

/**
 * Dialogs that tell the user why a text could not be spoken.
 */
public final class ErrorDialogs {

    private ErrorDialogs() {
    }

    /**
     * For missing voice data, offers the engine's voice-data installer; for any other failure,
     * says that no working text-to-speech engine was found.
     */
    public static void showSpeechError(View anchor, Activity activity, LanguageStore.LoadResult result) {
        Context context = activity.getApplicationContext();
        if (result.getStatus() != LanguageStore.LoadStatus.MISSING_DATA) {
            Dialog.showMessage(anchor, "Error!", Labels.get(context, "notFoundTtsEngineMessage"));
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.setTitle(Labels.get(context, "missingVoiceData"));
        dialog.setMessage(Labels.get(context, "missingVoiceDataMessage")
                + result.getLocale().getDisplayName());
        dialog.setPositiveText(Labels.get(context, "installVoiceData"));
        dialog.setIcon(Icons.Download);
        dialog.setOnResultListener(r -> {
            if (r == Dialog.Result.OK) {
                installVoiceData(anchor, activity);
            }
        });
        dialog.show(anchor);
    }

    private static void installVoiceData(View anchor, Activity activity) {
        try {
            activity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
        } catch (Exception e) {
            Dialog.showMessage(anchor, "Error!", "Text-to-speech engine settings cannot open.");
            Analytics.logError(e);
        }
    }
}
