package wordfilling;

import com.bratenix.dictionarylibrary.writing.WritingItem;

import java.util.Locale;

/** A word to complete: its translation is the question, the word the answer. */
public class WordFillingItem extends WritingItem {

    /** The word comes lower-cased already. */
    public WordFillingItem(String word, String translation, int trainingId) {
        // The translation goes first as the question and the word second as the answer.
        super(translation, word, trainingId, Locale.ROOT);
    }
}
