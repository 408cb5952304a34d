/*
 * Turns the item's correct answer into shuffled word tiles, laid out rowSize to a row, and builds
 * the answer from the order in which the tiles are tapped. A tapped tile is hidden and appended to
 * placed. After every place or takeBack, update rebuilds the answer text and writes it into the
 * item, which must be a WritingItem. Once every tile is placed, the listener is told the answer is
 * ready. The base class's check then grades the item and calls showResult.
 */
package com.bratenix.dictionarylibrary.makingsentence;

import app.dictionary.DictionaryDb;

import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.writing.WritingItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Question view answered by putting tiles in order: the words of the sentence, shuffled. A tapped
 * tile goes to the answer line; tapping the answer line takes the last tile back. The answer is
 * ready once every tile is placed. In listen mode the question is heard, not read.
 */
public class MakingSentenceView extends QuestionViewActions {

    private final TextView answerText;
    private final TextView correctText;
    private final LinearLayout tileRows;
    /**
     * Tiles in the order they were tapped; takeBack always returns the last one.
     */
    private final ArrayList<TextView> placed = new ArrayList<>();
    /**
     * Set in show and compared in place to tell when every tile is placed.
     */
    private int tileCount;
    /** How many tiles stand in one row. */
    protected int rowSize = 4;

    public MakingSentenceView(Context context, boolean listenMode) {
        super(context);
        if (listenMode) useListenButton();
        int margin = Units.dpToPx(context, 5);

        answerText = addText(Palette.textColor(), 4);
        answerText.setMinHeight(margin * 8);
        answerText.setOnClickListener(v -> takeBack());
        // Hidden again by show and revealed only by showAnswer.
        correctText = addText(Palette.CORRECT, 2);

        tileRows = new LinearLayout(context);
        tileRows.setOrientation(VERTICAL);
        tileRows.setLayoutParams(centered(margin));
        addView(tileRows);
    }

    /** The tiles of an item: the words of its answer, shuffled. */
    protected ArrayList<String> tilesOf(QuestionItem item) {
        ArrayList<String> words = new ArrayList<>();
        // Splitting "I  am" on single spaces gives "I", "", "am"; the empty piece is dropped so no
        // blank tile appears.
        for (String word : item.getCorrectAnswer().split(" ")) {
            if (!word.isEmpty()) words.add(word);
        }
        Collections.shuffle(words, DictionaryDb.random);
        return words;
    }

    /** The answer the placed tiles make: their words in the order placed. */
    protected String compose(ArrayList<String> parts) {
        return String.join(" ", parts);
    }

    @Override
    protected void show(QuestionItem item) {
        // The view is reused for each new item, so the previous item's tiles and placed list must
        // be dropped first.
        placed.clear();
        tileRows.removeAllViews();
        correctText.setVisibility(GONE);
        answerText.setTextColor(Palette.textColor());

        ArrayList<String> tiles = tilesOf(item);
        tileCount = tiles.size();
        int margin = Units.dpToPx(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < tiles.size(); i++) {
            // Starts a new row every rowSize tiles: 6 tiles with rowSize 4 give rows of 4 and 2.
            // At i = 0 this always runs, so row is never null below.
            if (i % rowSize == 0) {
                row = new LinearLayout(getContext());
                row.setLayoutParams(centered(0));
                tileRows.addView(row);
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Palette.background());
            shape.setCornerRadius(margin);
            TextView tile = new TextView(getContext());
            tile.setText(tiles.get(i));
            tile.setTextColor(Palette.textColor());
            tile.setTextSize(Settings.getTextSize() + 2);
            tile.setBackground(shape);
            tile.setElevation(margin);
            tile.setPadding(margin * 2, margin, margin * 2, margin);
            tile.setLayoutParams(centered(margin));
            tile.setOnClickListener(v -> place((TextView) v));
            row.addView(tile);
        }
        // With nothing placed yet, this empties the answer line and sets the item's answer to
        // null.
        update();
    }

    private void place(TextView tile) {
        if (item == null || item.isDone()) return;
        // INVISIBLE rather than GONE keeps the tile's space, so the other tiles do not shift.
        tile.setVisibility(INVISIBLE);
        placed.add(tile);
        update();
        // With 5 tiles this fires on the fifth tap; taking one back and placing it again fires it
        // again.
        if (placed.size() == tileCount) notifyReady();
    }

    private void takeBack() {
        if (item == null || item.isDone() || placed.isEmpty()) return;
        placed.remove(placed.size() - 1).setVisibility(VISIBLE);
        update();
    }

    private void update() {
        ArrayList<String> parts = new ArrayList<>();
        for (TextView tile : placed) parts.add(tile.getText().toString());
        String answer = compose(parts);
        answerText.setText(answer);
        ((WritingItem) item).setAnswer(placed.isEmpty() ? null : answer);
    }

    /** Shows the expected answer under the one given. */
    public void showAnswer(QuestionItem item) {
        correctText.setText(item.getCorrectAnswer());
        correctText.setVisibility(VISIBLE);
    }

    @Override
    protected void showResult(AnswerState result) {
        answerText.setTextColor(colorOf(result));
    }

    @Override
    public void clear() {
        while (item != null && !item.isDone() && !placed.isEmpty()) takeBack();
    }
}
