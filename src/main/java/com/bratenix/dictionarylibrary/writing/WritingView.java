package com.bratenix.dictionarylibrary.writing;

import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;

/**
 * Question view answered by typing into a text field. The keyboard's done key checks the answer
 * once more than spaces is typed; a wrong answer shows the correct one under it. In listen mode
 * the question is heard, not read.
 */
public class WritingView extends QuestionViewActions {

    private final EditText input;
    private final TextView correctText;

    public WritingView(Context context, boolean listenMode) {
        super(context);
        if (listenMode) useListenButton();
        int margin = Units.dpToPx(context, 5);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin * 4, margin, margin * 4, margin);
        input = new EditText(context);
        input.setLayoutParams(lp);
        input.setGravity(Gravity.CENTER);
        input.setTextSize(Settings.getTextSize() + 2);
        // With suggestions off, the keyboard does not complete the typed word.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            // A blank field is not checked. Returning true still consumes the done key, so the
            // keyboard's default done handling does not run.
            if (!input.getText().toString().trim().isEmpty()) check();
            return true;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { onInput(s.toString()); }
        });
        addView(input);

        correctText = addText(Palette.CORRECT, 2);
    }

    private void onInput(String text) {
        // Ignored once the item is done, so later edits, such as a reset to "", do not overwrite
        // the checked answer.
        if (item == null || item.isDone()) return;
        ((WritingItem) item).setAnswer(text);
        // Blank text still becomes the answer, but it does not signal that the item is ready.
        if (!text.trim().isEmpty()) notifyReady();
    }

    /** Puts a text into the field as if it had been typed, e.g. one that was spoken. */
    public void setInput(String text) {
        // Goes through the text watcher, so spoken text becomes the answer exactly as typed text
        // would.
        if (item != null && !item.isDone()) input.setText(text);
    }

    @Override
    protected void show(QuestionItem item) {
        // Clears the previous item's text and colour; the correct answer stays hidden until a
        // result comes.
        input.setText("");
        input.setEnabled(true);
        input.setTextColor(Palette.textColor());
        correctText.setVisibility(GONE);
    }

    @Override
    protected void showResult(AnswerState result) {
        input.setEnabled(false);
        input.setTextColor(colorOf(result));
        // An Empty answer reveals the correct one, just as a Wrong answer does.
        if (result != AnswerState.Correct) {
            correctText.setText(item.getCorrectAnswer());
            correctText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void clear() {
        // Clears only before the answer is checked, so a checked answer stays visible.
        if (item != null && !item.isDone()) input.setText("");
    }
}
