package app.dictionary;

import android.content.Context;

import app.lesson.Question;

import data.AssetReader;

import language.Language;

import java.util.ArrayList;
import java.util.Random;

/**
 * Look-ups in the bundled dictionary. Word and sentence entries are lines
 * "id#code=text|code=text#tags" (the tags of a word are the ids of its example sentences); each
 * line holds both languages of the pair, so an entry is the same line for either code. The German
 * articles are lines "noun=article".
 */
public final class DictionaryDb {

    public static final String WORDS = "dict/words.txt";
    public static final String SENTENCES = "dict/sentences.txt";
    public static final String ARTICLES = "dict/articles.txt";

    /** Word class of nouns in a MeaningGroup. */
    public static final int NOUN = 8;

    /** The bundled dictionary does not rank meanings, so each one gets the full weight. */
    private static final int FULL_WEIGHT = 100;

    /**
     * This is the same Random as AssetReader's, so shuffles here and there draw from one sequence.
     */
    public static final Random random = AssetReader.random;

    private static final Question.QuestionParser parser = new Question.QuestionParser();

    private DictionaryDb() {
    }

    /** Returns the word entry line with the given id, or null. */
    public static String readEntry(Context ctx, String id, String code) {
        // The code is not used: a line holds both languages, so the id alone finds it.
        return AssetReader.findLine(ctx, WORDS, id);
    }

    /** Returns the text of sentence id in the language code, or null. */
    public static Definition getSentence(Context ctx, String code, String id) {
        String line = AssetReader.findLine(ctx, SENTENCES, id);
        Question q = line == null ? null : parser.parse(line, code);
        // A line whose first key is not the asked code gives null, so callers only get text in
        // that language.
        if (q == null || !code.equals(q.getFirstKey())) return null;
        return new Definition(q.getFirstValue());
    }

    /** Returns the German article of a noun followed by a space ("das "), or null. */
    public static String getArticle(Context ctx, String word) {
        ArrayList<String> lines = AssetReader.readLines(ctx, ARTICLES);
        // A missing articles file and a null word both give null.
        if (lines == null || word == null) return null;
        // The "=" ends the noun, so "Haus" does not match a line for "Haushalt".
        String prefix = word + "=";
        for (String line : lines) {
            // The first matching line wins: "Haus=das" gives "das ".
            if (line.startsWith(prefix)) return line.substring(prefix.length()) + " ";
        }
        return null;
    }

    /**
     * Collects the translations of word from the first language into the second, nouns and other
     * words in a group each, with the example sentences of its first entry; null when the word is
     * not in the dictionary.
     */
    public static EntryDetails getEntryDetails(Context ctx, String word, Language first, Language second) {
        ArrayList<String> lines = AssetReader.readLines(ctx, WORDS);
        if (lines == null) return null;
        ArrayList<Meaning> nouns = new ArrayList<>();
        ArrayList<Meaning> others = new ArrayList<>();
        String[] hints = null;
        for (String line : lines) {
            Question q = parser.parse(line, first.getCode());
            // Only lines that pair first with second, and whose first text is exactly the word,
            // count.
            if (q == null || !first.getCode().equals(q.getFirstKey())
                    || !second.getCode().equals(q.getSecondKey()) || !word.equals(q.getFirstValue()))
                continue;
            // A meaning is a noun when either text has an article, so the rule holds whichever
            // side is German.
            boolean noun = getArticle(ctx, q.getFirstValue()) != null || getArticle(ctx, q.getSecondValue()) != null;
            (noun ? nouns : others).add(new Meaning(q.getSecondValue(), FULL_WEIGHT));
            // Hints come from the first matching line only; the tags of later lines are dropped.
            if (hints == null) hints = q.getTags();
        }
        ArrayList<MeaningGroup> groups = new ArrayList<>();
        // Nouns come first; type 0 holds all the other words.
        if (!nouns.isEmpty()) groups.add(new MeaningGroup(NOUN, null, nouns.toArray(new Meaning[0])));
        if (!others.isEmpty()) groups.add(new MeaningGroup(0, null, others.toArray(new Meaning[0])));
        // When no line matched, the result is null, not an entry without groups.
        if (groups.isEmpty()) return null;
        return new EntryDetails(word, first, second, groups.toArray(new MeaningGroup[0]), hints);
    }
}
