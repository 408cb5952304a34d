package com.bratenix.dictionarylibrary.test;

import app.util.Palette;

import android.content.Context;
import android.widget.TextView;

/**
 * A {@link QuestionView} over a sentence with a gap: the item's hint (the sentence in the user's
 * language) stands under it, and once checked the gap shows the missing word.
 */
public class GapFillView extends QuestionView {

    /** The gap a sentence shows in place of its missing word. */
    private static final String GAP = "_____";

    private final TextView hintText;

    public GapFillView(Context context, int mode, int columns) {
        super(context, mode, columns);
        // addText appends the hint after the choice rows, so it is moved below.
        hintText = addText(Palette.textSecondary(), 0);
        // Under the sentence, above the choices.
        removeView(hintText);
        // Placed relative to questionText, so it still follows the question when a listen button
        // sits above it.
        addView(hintText, indexOfChild(questionText) + 1);
    }

    @Override
    protected void show(QuestionItem item) {
        super.show(item);
        String hint = ((TestItem) item).getHint();
        // A null hint hides the line and takes no space.
        hintText.setText(hint == null ? "" : hint);
        hintText.setVisibility(hint == null ? GONE : VISIBLE);
    }

    @Override
    protected void showResult(AnswerState result) {
        super.showResult(result);
        // String.replace fills every gap, so a question with two gaps shows the word in both.
        questionText.setText(item.getQuestion().replace(GAP, item.getCorrectAnswer()));
    }
}
