package app.dictionary;

import android.content.Context;

import data.AssetReader;

import java.util.ArrayList;
import java.util.Collections;

/** The sentence pairs of the bundled dictionary, drawn at random for the sentence tests. */
public class WordDatabase {

    /**
     * Only one instance per process, built from the first caller's context.
     */
    private static WordDatabase instance;
    private final Context context;

    private WordDatabase(Context context) {
        // The application context is kept so the instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static WordDatabase getInstance(Context context) {
        if (instance == null)
            instance = new WordDatabase(context);
        return instance;
    }

    /**
     * Returns count sentence entry lines in random order; when there are fewer sentences, they
     * are repeated, each round shuffled anew. Empty when there are none.
     */
    public ArrayList getRandomItems(int count) {
        ArrayList<String> lines = AssetReader.readLines(context, DictionaryDb.SENTENCES);
        ArrayList<String> items = new ArrayList<>();
        if (lines == null || lines.isEmpty()) return items;
        // A count of zero or less gives an empty list. For example, 3 sentences and a count of 7
        // give two full shuffled rounds and 1 sentence from a third.
        while (items.size() < count) {
            ArrayList<String> round = new ArrayList<>(lines);
            Collections.shuffle(round, DictionaryDb.random);
            // The last round is cut to the number still missing.
            items.addAll(round.subList(0, Math.min(round.size(), count - items.size())));
        }
        return items;
    }
}
