/*
 * Asks the user to install missing text-to-speech voice data for a locale, named by its display
 * name. On confirmation it opens the system installer, then it closes the owning activity.
 */
package app.ui;

import app.dialog.Dialog;

import app.util.Labels;

import app.controls.Icons;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import app.data.Analytics;

public class VoiceDataDialog extends Dialog {
    public VoiceDataDialog(Activity owner, String locale) {
        super(owner.getApplicationContext(), 1);
        this.setCancelable(false);
        super.setTitle(Labels.text(context, "missingVoiceData"));
        super.setMessage(Labels.text(context, "missingVoiceDataMessage") + Labels.localeOf(locale).getDisplayName());
        super.setPositiveText(Labels.text(context, "installVoiceData"));
        super.setIcon(Icons.Download);
        super.setOnResultListener(result -> handleInstallResult(owner, result));
    }

    /**
     * Only an OK result launches the install intent, and every result, OK included, then finishes
     * the activity.
     */
    private void handleInstallResult(Activity activity, Dialog.Result result) {
        if (result == Result.OK) {
            try {
                Intent intent= new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                activity.startActivity(intent);
            }
            catch (Exception err) {
                // If starting the installer throws, the error is shown to the user and logged
                // rather than passed on.
                Dialog.showMessage(host, "Error!", "Text-to-speech engine settings cannot open.");
                Analytics.logError(err);
            }
        }
        activity.finish();
    }
}
