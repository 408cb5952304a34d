package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.controls.Speaker;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import app.util.Labels;
import app.util.Settings;

import app.screen.BaseScreen;

import app.data.LanguageStore;

import app.ui.VoiceDataDialog;

/**
 * Exercise screen of test type 4: the question is read aloud and answered
 * from a list of options.
 *
 * {@link #loadNextItem} reads the next {@link TrainingItem} from the
 * question list, builds a {@link TestItem} via the
 * {@link TestItem.ItemFactory} and hands it to the view. The rest
 * (item-finished events, test end, dialogs) is inherited from
 * {@link ExerciseScreen}.
 */
public class TranslationTestScreen extends ExerciseScreen {

    // ─────────────────────────────────────────────────────────────────────────
    // Dependencies
    // ─────────────────────────────────────────────────────────────────────────

    /** Builds {@link TestItem}s from raw {@link TrainingItem}s. */
    private final TestItem.ItemFactory itemFactory;

    // ─────────────────────────────────────────────────────────────────────────
    // Construction
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Build the screen and start the test; if the voice data check for the
     * first language fails, a {@link VoiceDataDialog} is shown instead.
     *
     * @param activity Activity hosting this screen.
     */
    public TranslationTestScreen(Activity activity) {
        // Test type 4 selects the listening analytics names and the non-wide layout.
        super(activity, 4);

        this.itemFactory = new TestItem.ItemFactory(context);

        // ── 1. Create the question view ──────────────────────────────────
        LinearLayout.LayoutParams qvLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        qvLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        questionView = new QuestionView(context, 2);
        questionView.setLayoutParams(qvLayoutParams);
        questionView.setOnQPActionListener(new QuestionViewActions.Listener() {
            private void speakQuestionAtUserRate() {
                TranslationTestScreen.this.speakQuestion(false);
            }
            @Override public void onQuestionShown(QuestionItem item) {
                // Read the new question aloud after a short delay.
                TranslationTestScreen.this.onItemShown(item);
                // Speaks after 750 ms at the configured rate. It reads whatever question the view
                // holds at that moment, not necessarily this item.
                new Handler(Looper.getMainLooper()).postDelayed(this::speakQuestionAtUserRate, 750L);
            }
            @Override public void onListenRequested(QuestionItem item, boolean slow) {
                TranslationTestScreen.this.speakQuestion(slow);
            }
            @Override public void onAnswerReady(QuestionItem item) {
                TranslationTestScreen.this.showClearButton();
            }
            @Override public void onAnswered(QuestionItem item) {
                TranslationTestScreen.this.onItemChecked(item);
            }
        });
        // Index 0 places the question before the answer pad.
        controlBar.addView(questionView, 0);

        // ── 2. Start the test, or ask for the missing voice data first ──
        Boolean[] data = LanguageStore.voiceDataStatus(Labels.forLanguage(BaseScreen.getApp().getLanguage().getCode()), Labels.forLanguage(BaseScreen.getApp().getTargetLanguage().getCode()));
        // A null status also starts the test. Only the first language's entry is checked.
        // Otherwise the test is not started, so finished stays true and back is not intercepted.
        if (data == null || data[0])
            startTest();
        else {
            VoiceDataDialog voiceDataDialog = new VoiceDataDialog(activity, BaseScreen.getApp().getLanguage().getCode());
            voiceDataDialog.show(getRootView());
        }
    }

    /**
     * Reads the current question aloud in the first language,
     * slowly when the flag is set, else at the configured speed.
     */
    private void speakQuestion(boolean slow) {
        if (questionView.getQuestionItem() != null) {
            LanguageStore.Request request = LanguageStore.buildRequest(
                    questionView.getQuestionItem().getQuestion(),
                    BaseScreen.getApp().getLanguage().getCode(),
                    slow ? 0.4F : Settings.getSpeechRate());
            Speaker.play(getRootView(), activity, request);
        }
    }

    /**
     * Take the next {@link TrainingItem} from the question list,
     * wrap it in a {@link TestItem}, and hand it to the view.
     */
    @Override
    protected void loadNextItem() {
        // Take the next item (one per answered question).
        TrainingItem item = (TrainingItem) questions.get(items.size());
        // The question list is read at items.size(), so questions must hold at least as many rows
        // as answers will be given.
        TestItem testItem = itemFactory.createItem(item, BaseScreen.getApp().getLanguage().getCode());

        testItem.setMark(2);
        // Added before setQuestionItem so that onItemShown finds the item for the counter. This
        // also moves the read index on for the next call.
        items.add(testItem);
        questionView.setQuestionItem(testItem);
    }
}
