/*
 * Shows one answer choice as a clickable horizontal row: a circle glyph next to a label, on a
 * rounded elevated background. Taps go through onTap: the first tap checks the row and fills the
 * circle, and later taps only report onTapped. Every change of the checked flag passes through
 * notifyChecked, which redraws the glyph and tells the listener whether a click caused it.
 * setState recolors and resizes the label to mark a choice as correct or wrong.
 */
package com.bratenix.dictionarylibrary.test;

import app.controls.Fonts;

import app.controls.Icons;

import app.util.AnimationHelper;
import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChoiceButton extends LinearLayout implements Checkable {
    /** Callback interface to handle tap + state changes. */
    interface ChoiceListener {
        void onTapped(ChoiceButton button);
        /**
         * isFromClick is true only when a tap checked the button; setChecked and toggle report
         * false.
         */
        void onChecked(ChoiceButton button, boolean isChecked, boolean isFromClick);
    }

    private String label;
    private boolean checked;
    private AnswerState state;
    private ChoiceListener listener;

    private final TextView symbolView, textView;

    public ChoiceButton(Context context) {
        super(context);
        checked = false;
        state = AnswerState.Empty;

        // roundSize (5dp) serves as both the corner radius and the child margins; insideMargin
        // (3dp) serves as both the elevation and the glyph's side padding.
        int roundSize = Units.dpToPx(context, 5.0F);
        int insideMargin = Units.dpToPx(context, 3.0F);

        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setColor(Palette.background());
        backgroundShape.setCornerRadius(roundSize);
        setBackground(backgroundShape);

        setClipToPadding(false);
        setElevation(insideMargin);

        setOrientation(LinearLayout.HORIZONTAL);
        setClickable(true);

        // Both children share this one params object, so changing it changes both. Their left
        // margin is twice the others, e.g. 10dp left and 5dp top, right and bottom.
        LinearLayout.LayoutParams lPars = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lPars.gravity = Gravity.CENTER_VERTICAL;
        lPars.setMargins(2 * roundSize, roundSize, roundSize, roundSize);

        symbolView = new TextView(context);
        // The glyph is drawn 6 sizes larger than the label, which gets the setting plus 4.
        symbolView.setTextSize(Settings.getTextSize() + 10);
        symbolView.setTextColor(Palette.textColor());
        symbolView.setTypeface(Fonts.getSymbolTypeface(context));
        symbolView.setLayoutParams(lPars);
        symbolView.setPadding(insideMargin, 0, insideMargin, 0);
        symbolView.setText(Icons.CircleEmpty.glyph);

        textView = new TextView(context);
        textView.setTextSize(Settings.getTextSize() + 4);
        textView.setTextColor(Palette.textColor());
        textView.setLayoutParams(lPars);
        textView.setIncludeFontPadding(false);

        addView(symbolView);
        addView(textView);

        setOnClickListener(this::onTap);
        setOnTouchListener(this::onTouch);
    }

    /** Tap handler: the first tap checks the button, later taps notify the listener. */
    private void onTap(View view) {
        // A tap never unchecks the button; once it is checked, further taps go to onTapped, and
        // nothing happens if no listener is set.
        if (!checked) {
            checked = true;
            notifyChecked(true);
        } else if (listener != null) {
            listener.onTapped(this);
        }
    }

    private boolean onTouch(View view, MotionEvent motionEvent) {
        AnimationHelper.pressScale(this, motionEvent, 0.97f, 0.97f);
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap after the press-scale animation.
        return false;
    }

    /** Update the icon and forward to the listener. */
    private void notifyChecked(boolean fromClick) {
        Icons icon = checked ? Icons.Circle : Icons.CircleEmpty;
        symbolView.setText(icon.glyph);
        if (listener != null) listener.onChecked(this, checked, fromClick);
    }

    public String getLabel() { return label; }
    public void setLabel(String label) {
        this.label = label;
        textView.setText(label);
        // Setting a label resets the state to Empty, so a reused button drops the previous
        // question's colors and text size.
        setState(AnswerState.Empty);
    }
    public void setListener(ChoiceListener listener) { this.listener = listener; }

    /**
     * Label size by state, with a text-size setting of 14: Empty 18, Correct 21, Wrong 16. Only
     * Empty resets the glyph to the empty circle, even when the button is checked; Correct and
     * Wrong keep the current glyph.
     */
    public void setState(AnswerState state) {
        this.state = state;
        switch (state) {
            case Empty:
                this.symbolView.setText(Icons.CircleEmpty.glyph);
                this.symbolView.setTextColor(Palette.textColor());
                textView.setTextColor(Palette.textColor());
                textView.setTextSize(Settings.getTextSize() + 4);
                break;
            case Correct:
                textView.setTextSize(Settings.getTextSize() + 7);
                this.symbolView.setTextColor(Palette.CORRECT);
                textView.setTextColor(Palette.CORRECT);
                break;
            case Wrong:
                textView.setTextSize(Settings.getTextSize() + 2);
                this.symbolView.setTextColor(Palette.WRONG);
                textView.setTextColor(Palette.WRONG);
                break;
        }
    }

    // ── Checkable interface ──────────────────────────────────────────────────

    @Override
    public boolean isChecked() { return checked; }

    @Override
    public void setChecked(boolean value) {
        // Notifies only on a real change, so setting the current value again fires no callback.
        if (checked != value) {
            checked = value;
            notifyChecked(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button dims both children to 70% opacity rather than hiding them.
        textView.setAlpha(enabled ? 1.0f : 0.7f);
        symbolView.setAlpha(enabled ? 1.0f : 0.7f);
    }

    @Override
    public void toggle() {
        checked = !checked;
        notifyChecked(false);
    }
}
