package common;

import android.content.Context;

import app.dictionary.DictionaryDb;
import app.lesson.Question;

import com.bratenix.dictionarylibrary.training.TrainingItem;

import data.AssetReader;

import java.util.ArrayList;

/** Turns the words of the bundled dictionary into training items. */
public class WordSource {

    private static WordSource instance;
    private final Question.QuestionParser parser = new Question.QuestionParser();

    public static WordSource getInstance() {
        if (instance == null)
            instance = new WordSource();
        return instance;
    }

    /**
     * Returns up to count items from the word entries starting at start, read for the language
     * code. word1 is the entry's first pair, the one the lessons look items up by; the items are
     * new: never asked, in word list 0, neither memorized nor bookmarked.
     */
    public ArrayList<TrainingItem> loadEntries(Context ctx, String code, int start, int count) {
        ArrayList<TrainingItem> items = new ArrayList<>();
        // AssetReader caches the whole word file; only the lines inside the window are parsed.
        ArrayList<String> lines = AssetReader.readLines(ctx, DictionaryDb.WORDS);
        if (lines == null) return items;
        for (int i = start; i < lines.size() && i < start + count; i++) {
            Question q = parser.parse(lines.get(i), code);
            // Lines that fail to parse are skipped, so fewer than count items can come back.
            if (q == null) continue;
            // word1 is always the local side, whichever position it holds in the line.
            boolean localFirst = q.getLocalKey().equals(q.getFirstKey());
            TrainingItem item = new TrainingItem();
            item.setWord1(q.getLocalValue());
            item.setLangCode1(q.getLocalKey());
            item.setWord2(localFirst ? q.getSecondValue() : q.getFirstValue());
            item.setLangCode2(localFirst ? q.getSecondKey() : q.getFirstKey());
            items.add(item);
        }
        return items;
    }
}
