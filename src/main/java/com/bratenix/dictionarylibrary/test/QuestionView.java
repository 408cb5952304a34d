package com.bratenix.dictionarylibrary.test;

import app.util.Settings;
import app.util.Units;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Multiple-choice view over a {@link TestItem}: its question and one {@link ChoiceButton} per
 * option, the correct answer among them at the item's random place. Tapping a choice picks it;
 * tapping the picked choice again, or {@link #check()}, grades it.
 */
public class QuestionView extends QuestionViewActions implements ChoiceButton.ChoiceListener {

    /**
     * Must be at least 1, since the modulo below would throw on 0.
     */
    private final int columns;
    private final LinearLayout choiceRows;
    private final ArrayList<ChoiceButton> choices = new ArrayList<>();

    /** A view of the given mode with two choices a row. */
    public QuestionView(Context context, int mode) {
        this(context, mode, 2);
    }

    /**
     * @param mode    0 asks a word, 1 a sentence (in smaller text), 2 speaks the question instead
     *                of showing it, with a listen button to hear it again
     * @param columns how many choices stand in one row
     */
    public QuestionView(Context context, int mode, int columns) {
        super(context);
        this.columns = columns;
        if (mode == 1) questionText.setTextSize(Settings.getTextSize() + 2);
        if (mode == 2) useListenButton();

        choiceRows = new LinearLayout(context);
        choiceRows.setOrientation(VERTICAL);
        choiceRows.setLayoutParams(centered(0));
        addView(choiceRows);
    }

    @Override
    protected void show(QuestionItem item) {
        TestItem testItem = (TestItem) item;
        // A copy, because the list from Arrays.asList cannot grow and the item's options must not
        // change.
        ArrayList<String> labels = new ArrayList<>(Arrays.asList(testItem.getOptions()));
        // The index must lie in 0..options.length, or add throws. With 3 options and index 1, the
        // order is option, answer, option, option.
        labels.add(testItem.getRandomIndex(), testItem.getCorrectAnswer());
        // An option that could not be found is left out.
        labels.removeIf(Objects::isNull);

        choiceRows.removeAllViews();
        choices.clear();
        int margin = Units.dpToPx(getContext(), 5);
        LinearLayout row = null;
        for (String label : labels) {
            // With 2 columns, 4 labels give 2 rows and a fifth label starts a third.
            if (choices.size() % columns == 0) {
                row = new LinearLayout(getContext());
                row.setLayoutParams(centered(0));
                choiceRows.addView(row);
            }
            ChoiceButton choice = new ChoiceButton(getContext());
            choice.setLabel(label);
            choice.setListener(this);
            choice.setLayoutParams(centered(margin));
            row.addView(choice);
            choices.add(choice);
        }
    }

    @Override
    public void onTapped(ChoiceButton button) {
        // Tapping the picked choice grades it; check ignores any later call for the same item.
        check();
    }

    @Override
    public void onChecked(ChoiceButton button, boolean isChecked, boolean isFromClick) {
        // Ignores unchecks and checks set in code, so the setChecked(false) calls here and in
        // clear() are not handled again.
        if (!isChecked || !isFromClick) return;
        // One choice checked at a time; the item's answer is the label picked last.
        for (ChoiceButton other : choices) {
            if (other != button) other.setChecked(false);
        }
        ((TestItem) item).setAnswer(button.getLabel());
        notifyReady();
    }

    @Override
    protected void showResult(AnswerState result) {
        for (ChoiceButton choice : choices) {
            // Every choice with the correct label is marked correct, picked or not; only a picked
            // wrong one is marked wrong.
            if (choice.getLabel().equals(item.getCorrectAnswer())) {
                choice.setState(AnswerState.Correct);
            } else if (choice.isChecked()) {
                choice.setState(AnswerState.Wrong);
            }
            // Grading disables every choice, so nothing can be picked afterwards.
            choice.setEnabled(false);
        }
    }

    @Override
    public void clear() {
        // Once the item is checked, the pick stays.
        if (item == null || item.isDone()) return;
        for (ChoiceButton choice : choices) choice.setChecked(false);
        ((TestItem) item).setAnswer(null);
    }
}
