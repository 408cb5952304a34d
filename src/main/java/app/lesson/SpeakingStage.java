/*
 * Builds a question per lesson sentence and lets the user fill each answer by voice. The speak
 * button calls listen, which checks the microphone permission and whether a recognizer exists,
 * then starts one shared SpeechRecognizer and disables the button. The recognizer's callbacks come
 * back through the inner Recognition class: results go to onHeard, which picks a guess and writes
 * it into the writing view, and errors only re-enable the button. The recognizer is created on
 * first use and released when the stage leaves the window.
 */
package app.lesson;

import app.controls.IconButton;
import app.controls.Icons;

import app.dialog.Dialog;

import app.util.Labels;
import app.util.Units;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.writing.WritingItem;
import com.bratenix.dictionarylibrary.writing.WritingView;

import app.dictionary.Definition;
import app.dictionary.Dictionary;

import java.util.ArrayList;

/**
 * Speaking stage, id 8: each lesson sentence is shown, not spoken, for the user to say aloud;
 * Android's speech recognizer writes what it heard into the answer field, where it can still be
 * corrected, and the answer is right when it has the sentence's words.
 */
public class SpeakingStage extends QuestionStage {

    /**
     * Kept as its concrete type so onHeard can read the current item and write into its input
     * field.
     */
    private final WritingView writingView;
    private final IconButton speakButton;
    /**
     * Null until the first tap on the speak button, and again after the stage is detached.
     */
    private SpeechRecognizer recognizer;

    public SpeakingStage(Activity act, String[] files, String[] sentenceIds) {
        super(act, files);
        stageId = 8;
        stageName = Labels.get(context, "speakSent");

        writingView = new WritingView(context, false);
        // Not spoken: the user must read the sentence, so hearing it would give the answer away.
        setQuestionView(writingView, false);

        int margin = Units.dpToPx(context, 5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(margin, margin, margin, margin);
        speakButton = new IconButton(context);
        speakButton.setSymbol(Icons.Speak);
        speakButton.setText(Labels.get(context, "speak"));
        speakButton.setElevation(margin);
        speakButton.setLayoutParams(lp);
        speakButton.setOnClickListener(v -> listen());
        // Index 0 puts the button before the Check and Next pad that the superclass constructor
        // already added.
        buttonRow.addView(speakButton, 0);

        // Ids with no sentence in the primary language are skipped, so there can be fewer
        // questions than ids.
        for (String id : sentenceIds) {
            Definition sentence = Dictionary.find(context, primaryDictionary.getCode(), id);
            if (sentence != null) {
                // Prompt and expected answer are the same text, because the user repeats the
                // sentence in its own language.
                questions.add(new WritingItem(sentence.getText(), sentence.getText(), -1,
                        primaryDictionary.getLocale()));
            }
        }
    }

    /** Asks for the microphone first; without a recognizer on the device, says so. */
    private void listen() {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Returns without listening: this method does not wait for the grant, so the button
            // must be tapped again afterwards.
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            Dialog.showMessage(this, stageName, Labels.get(context, "noRecognizer"));
            return;
        }
        // One recognizer is reused for every later tap.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Recognition());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, primaryDictionary.getLanguageTag());
        // Stays disabled until onResults or onError, so a second startListening cannot begin while
        // one is running.
        speakButton.setEnabled(false);
        recognizer.startListening(intent);
    }

    /** Of the recognizer's guesses, the first that is the sentence is taken, else the likeliest. */
    private void onHeard(ArrayList<String> guesses) {
        speakButton.setEnabled(true);
        WritingItem item = (WritingItem) writingView.getQuestionItem();
        // An answered item ignores further guesses; the button was already re-enabled above.
        if (guesses == null || guesses.isEmpty() || item == null || item.isDone()) return;
        String heard = guesses.get(0);
        // Each guess is tried as the answer: for guesses "a", "b" where only "b" is correct, "b"
        // is kept; if none is correct, "a" is kept.
        for (String guess : guesses) {
            item.setAnswer(guess);
            if (item.getResult() == AnswerState.Correct) {
                heard = guess;
                break;
            }
        }
        writingView.setInput(heard);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulled after destroy so that listen builds a new recognizer if the stage is shown again.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    private class Recognition implements RecognitionListener {
        @Override public void onResults(Bundle results) {
            onHeard(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
        }
        /**
         * Errors such as no match leave the input as it was; only the button comes back.
         */
        @Override public void onError(int error) { speakButton.setEnabled(true); }
        @Override public void onReadyForSpeech(Bundle params) { }
        @Override public void onBeginningOfSpeech() { }
        @Override public void onRmsChanged(float rmsdB) { }
        @Override public void onBufferReceived(byte[] buffer) { }
        @Override public void onEndOfSpeech() { }
        @Override public void onPartialResults(Bundle partialResults) { }
        @Override public void onEvent(int eventType, Bundle params) { }
    }
}
