package com.bratenix.dictionarylibrary.test;

import app.controls.IconButton;
import app.controls.Icons;

import app.dialog.Dialog;

import app.util.Labels;
import app.util.Settings;
import app.util.Units;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.IntConsumer;

/**
 * The result of a test or lesson stage: how many answers were right and, for each question, the
 * question, its correct answer and a wrong answer given, coloured by result.
 *
 * <p>A lesson's dialog offers only Next, reported as closed with false: the lesson goes on. A
 * test's dialog offers Again (choice 1) and Leave (choice 2), and its summary also Details
 * (choice 0).
 */
public class TestResultDialog extends Dialog {

    /** Told how the dialog was closed: false when the user goes on. */
    public interface OnClosedListener {
        void onClosed(boolean stay);
    }

    private final boolean lesson;
    private OnClosedListener onClosed;
    private IntConsumer onChoice;

    /** A test's result dialog. */
    public TestResultDialog(Activity activity) {
        this(activity, false);
    }

    public TestResultDialog(Activity activity, boolean lesson) {
        // The dialog is built on the application context, not on the activity.
        super(activity.getApplicationContext());
        this.lesson = lesson;
        setTitle(Labels.get(context, "results"));
        if (lesson) {
            setIcon(Icons.Forward);
            setPositiveText(Labels.get(context, "next"));
            // Next is the only way on: closing the dialog beside it would leave a finished stage.
            negativeButton.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            setIcon(Icons.Refresh);
            setPositiveText(Labels.get(context, "refresh"));
            negativeButton.setSymbol(Icons.LogOut);
            setNegativeText(Labels.get(context, "leave"));
        }
        setOnResultListener(this::onResult);
    }

    private void onResult(Dialog.Result result) {
        if (lesson) {
            // Next reports OK, so false is sent and the lesson goes on; any other result sends
            // true.
            if (onClosed != null) onClosed.onClosed(result != Dialog.Result.OK);
        } else if (onChoice != null) {
            // OK is Again (1); every other result, Leave or a cancel, is Leave (2).
            onChoice.accept(result == Dialog.Result.OK ? 1 : 2);
        }
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosed = listener;
    }

    public void setOnChoice(IntConsumer listener) {
        onChoice = listener;
    }

    /** Shows how many of the items were answered right, and the items. */
    public void show(View anchor, ArrayList items) {
        int margin = Units.dpToPx(context, 5);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int correct = 0;
        for (Object o : items) {
            // Every element must be a QuestionItem; any other element throws ClassCastException.
            QuestionItem item = (QuestionItem) o;
            AnswerState result = item.getResult();
            if (result == AnswerState.Correct) correct++;
            TextView row = new TextView(context);
            row.setTextSize(Settings.getTextSize());
            row.setTextColor(QuestionViewActions.colorOf(result));
            row.setPadding(margin * 2, margin, margin * 2, margin);
            // The given answer is added only when it is Wrong, so an Empty answer shows just the
            // question and the correct answer.
            row.setText(item.getQuestion() + "\n" + item.getCorrectAnswer()
                    + (result == AnswerState.Wrong ? "  (" + item.getAnswer() + ")" : ""));
            list.addView(row);
        }
        // Only Correct counts, and Empty counts against the total: 3 right out of 5 items shows "3
        // / 5".
        setMessage(correct + " / " + items.size());

        ScrollView scroll = new ScrollView(context);
        // More than four rows scroll inside a 240 dp box; up to four rows take only the room they
        // need.
        scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                items.size() > 4 ? Units.dpToPx(context, 240) : LinearLayout.LayoutParams.WRAP_CONTENT));
        scroll.addView(list);
        contentLayout.addView(scroll);
        show(anchor);
    }

    /** Shows a message, with a Details button beside Again and Leave. */
    void showSummary(View anchor, String message) {
        setMessage(message);
        int margin = Units.dpToPx(context, 10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        IconButton details = new IconButton(context);
        details.setSymbol(Icons.ListBullet);
        details.setText(Labels.get(context, "details"));
        details.setLayoutParams(lp);
        details.setOnClickListener(v -> onDetails());
        contentLayout.addView(details);
        show(anchor);
    }

    private void onDetails() {
        // The dialog is dismissed before choice 0 is reported, so it is gone when the listener
        // runs.
        dismiss();
        if (onChoice != null) onChoice.accept(0);
    }
}
