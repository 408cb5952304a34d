package com.bratenix.dictionarylibrary.test;

import app.controls.IconButton;
import app.controls.Icons;

import app.util.Labels;
import app.util.Units;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The row of answer buttons under a question view: Check, Clear and Next, each hidden until its
 * setter shows it.
 */
public class AnswerPad extends LinearLayout {

    /** What the buttons ask for; a pad that shows no Check or Clear needs only onNext. */
    public interface Listener {
        /**
         * The only required callback: Next always calls the listener.
         */
        void onNext();

        default void onCheck() {
        }

        default void onClear() {
        }
    }

    private final IconButton checkButton;
    private final IconButton clearButton;
    private final IconButton nextButton;

    public AnswerPad(Context context, Listener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Added in this order, so the row reads Check, Clear, Next.
        checkButton = addButton(Icons.Check, "check");
        // The listener must not be null; each tap calls it without a check.
        checkButton.setOnClickListener(v -> listener.onCheck());
        clearButton = addButton(Icons.Cancel, "clear");
        clearButton.setOnClickListener(v -> listener.onClear());
        nextButton = addButton(Icons.Forward, "next");
        nextButton.setOnClickListener(v -> listener.onNext());
    }

    private IconButton addButton(Icons icon, String key) {
        // 5 dp, used for both the margin and the elevation.
        int margin = Units.dpToPx(getContext(), 5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        IconButton button = new IconButton(getContext());
        button.setSymbol(icon);
        button.setText(Labels.get(getContext(), key));
        button.setElevation(margin);
        button.setLayoutParams(lp);
        button.setVisibility(GONE);
        addView(button);
        return button;
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE; GONE also frees the button's space in the row.
     */
    public void setCheckVisibility(int visibility) {
        checkButton.setVisibility(visibility);
    }

    public void setNextVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    /**
     * A disabled Next stays visible but ignores taps.
     */
    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /** Shows or hides the Clear button. */
    public void setClearVisibility(int visibility) {
        clearButton.setVisibility(visibility);
    }

    /** A locked pad's Clear button does nothing. */
    public void setLocked(boolean locked) {
        // Only Clear is affected; Check and Next keep their state.
        clearButton.setEnabled(!locked);
    }
}
