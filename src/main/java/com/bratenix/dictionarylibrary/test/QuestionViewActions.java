package com.bratenix.dictionarylibrary.test;

import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.ListenButton;

/**
 * Base of every question view: shows one {@link QuestionItem} at a time with its question on top,
 * takes the answer in the subclass's own input below it, grades it in {@link #check()} and tells
 * its {@link Listener} each step.
 */
public abstract class QuestionViewActions extends LinearLayout {

    /** The steps of one question, in the order they happen. */
    public interface Listener {
        /** A new item is shown. */
        void onQuestionShown(QuestionItem item);

        /** The item is asked to be spoken again, slowly when {@code slow} is set. */
        void onListenRequested(QuestionItem item, boolean slow);

        /** An answer was given and can be checked. */
        void onAnswerReady(QuestionItem item);

        /** The answer was checked; the item holds its result. */
        void onAnswered(QuestionItem item);
    }

    /** Points a correct answer earns. */
    protected static final int POINTS = 10;

    protected final TextView questionText;
    /**
     * Null until setQuestionItem; most actions do nothing while it is null.
     */
    protected QuestionItem item;
    /** While set, the question is not shown until its answer is checked. */
    protected boolean questionHidden = false;
    /**
     * At most one listener, and every call checks it for null first.
     */
    private Listener listener;

    public QuestionViewActions(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int margin = Units.dpToPx(context, 5);
        setPadding(margin, margin, margin, margin);

        // The question is the first child; a listen button is later put above it at index 0.
        questionText = addText(Palette.textColor(), 6);
    }

    /** Adds a centred line of text in the colour, sized the given sp above the user's text size. */
    protected final TextView addText(int color, float extraSize) {
        TextView text = new TextView(getContext());
        text.setTextColor(color);
        // A text size of 16 with extraSize 4 gives 20 sp.
        text.setTextSize(Settings.getTextSize() + extraSize);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(centered(Units.dpToPx(getContext(), 5)));
        addView(text);
        return text;
    }

    /** Layout params that centre a child, with the margin all round. */
    protected static LinearLayout.LayoutParams centered(int margin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    /** The colour of an answer in the given state. */
    protected static int colorOf(AnswerState state) {
        // Any state that is neither right nor wrong gets the plain text colour.
        return state == AnswerState.Correct ? Palette.CORRECT
                : state == AnswerState.Wrong ? Palette.WRONG : Palette.textColor();
    }

    /**
     * The question is heard, not read: it is hidden, and a listen button above it asks the
     * listener to speak the item again (slowly when the button says so).
     */
    protected final void useListenButton() {
        // Set before any item is shown, because setQuestionItem reads it for each item.
        questionHidden = true;
        ListenButton listenButton = new ListenButton(getContext());
        listenButton.setLayoutParams(centered(Units.dpToPx(getContext(), 5)));
        listenButton.setOnListenRequested(slow -> {
            // Taps before the first item, or with no listener, are dropped.
            if (listener != null && item != null) listener.onListenRequested(item, slow);
        });
        addView(listenButton, 0);
    }

    public void setOnQPActionListener(Listener listener) {
        this.listener = listener;
    }

    public QuestionItem getQuestionItem() {
        return item;
    }

    public void setQuestionItem(QuestionItem item) {
        // The item must not be null. It is assigned before show because the subclasses' input
        // handlers read this field.
        this.item = item;
        questionText.setText(item.getQuestion());
        // A hidden question is hidden again for each new item; check reveals it.
        questionText.setVisibility(questionHidden ? GONE : VISIBLE);
        show(item);
        // Reported after show, so the input already exists when the listener hears of it.
        if (listener != null) listener.onQuestionShown(item);
    }

    /**
     * Grades the answer once: marks the item done, gives a correct answer its points, shows the
     * result and the question, and reports the item as answered.
     */
    public final void check() {
        // A second check of the same item does nothing, so points are given only once.
        if (item == null || item.isDone()) return;
        // Marked done first, so input handlers that test isDone stop before the result shows.
        item.markDone();
        // Only a correct answer sets the score; any other result leaves it untouched.
        if (item.getResult() == AnswerState.Correct) item.setScore(POINTS);
        // Grading reveals the question, even in listen mode.
        questionText.setVisibility(VISIBLE);
        showResult(item.getResult());
        // Reported last, after the view shows the result.
        if (listener != null) listener.onAnswered(item);
    }

    /** Tells the listener that the answer can be checked. */
    protected final void notifyReady() {
        if (listener != null && item != null) listener.onAnswerReady(item);
    }

    /** Shows the item's answer input, empty. */
    protected abstract void show(QuestionItem item);

    /** Shows the checked answer as right or wrong and locks the input. */
    protected abstract void showResult(AnswerState result);

    /** Empties the input of an item not yet checked. */
    public abstract void clear();
}
