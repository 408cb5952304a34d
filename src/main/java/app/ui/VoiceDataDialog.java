package app.ui;

import dialogs.BaseDialog;

import helpers.Labels;

import controls.Icons;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import errors.ErrorLog;

public class VoiceDataDialog extends BaseDialog {
    public VoiceDataDialog(Activity owner, String locale) {
        // Built on the application context with a second argument of 1, which the base dialog
        // interprets.
        super(owner.getApplicationContext(), 1);
        this.setCancelable(false);
        super.setTitle(Labels.text(context, "missingVoiceData"));
        super.setMessage(Labels.text(context, "missingVoiceDataMessage") + Labels.localeOf(locale).getDisplayName());
        super.setButtonText(Labels.text(context, "installVoiceData"));
        super.setIcon(Icons.Download);
        super.setOnResultListener(result -> handleInstallResult(owner, result));
    }

    private void handleInstallResult(Activity activity, BaseDialog.Result result) {
        // Only an OK result opens the installer, but the owner activity finishes on every result.
        if (result == Result.OK) {
            try {
                Intent intent= new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                activity.startActivity(intent);
            }
            catch (Exception err) {
                BaseDialog.showError(owner, "Error!", "Text-to-speech engine settings cannot open.");
                ErrorLog.log(err);
            }
        }
        activity.finish();
    }
}
