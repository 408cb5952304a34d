package wordfilling;

import app.dictionary.DictionaryDb;

import app.util.Labels;

import android.content.Context;

import com.bratenix.dictionarylibrary.makingsentence.MakingSentenceView;
import com.bratenix.dictionarylibrary.test.QuestionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Question view that shows a word with about half of its letters left out; the missing letters
 * are the tiles, and each placed tile fills the next gap. The question (the word's translation) is
 * the hint.
 */
public class WordFillingView extends MakingSentenceView {

    private final Locale locale;
    private char[] word;
    /** Positions of the gaps in the word, in order. */
    private final ArrayList<Integer> gaps = new ArrayList<>();

    public WordFillingView(Context context, String langCode) {
        super(context, false);
        locale = Labels.localeOf(langCode);
        rowSize = 8;
    }

    /** Shows or hides the translation above the word. */
    public void setShowHint(boolean showHint) {
        questionHidden = !showHint;
    }

    @Override
    protected ArrayList<String> tilesOf(QuestionItem item) {
        // word and gaps are kept for compose(), so tilesOf must run first. The word is lower-cased
        // in its own language's locale.
        word = item.getCorrectAnswer().toLowerCase(locale).toCharArray();
        ArrayList<Integer> letters = new ArrayList<>();
        for (int i = 0; i < word.length; i++) {
            // Only letters can become gaps; spaces, hyphens and the like stay visible.
            if (Character.isLetter(word[i])) letters.add(i);
        }
        Collections.shuffle(letters, DictionaryDb.random);
        gaps.clear();
        // Half the letters, rounded up: 5 letters give 3 gaps, 1 gives 1, and 0 give none.
        gaps.addAll(letters.subList(0, (letters.size() + 1) / 2));
        // Sorted, so the i-th placed tile fills the i-th gap from the left.
        Collections.sort(gaps);

        ArrayList<String> tiles = new ArrayList<>();
        for (int gap : gaps) tiles.add(String.valueOf(word[gap]));
        // Shuffled again, so the tile order does not give away the letter order.
        Collections.shuffle(tiles, DictionaryDb.random);
        return tiles;
    }

    /** The word with the placed letters in its gaps, in order, and '_' in the gaps left. */
    @Override
    protected String compose(ArrayList<String> parts) {
        char[] filled = word.clone();
        for (int i = 0; i < gaps.size(); i++) {
            // Tiles beyond the number of gaps are ignored; each tile's first character fills its
            // gap.
            filled[gaps.get(i)] = i < parts.size() ? parts.get(i).charAt(0) : '_';
        }
        return new String(filled);
    }
}
