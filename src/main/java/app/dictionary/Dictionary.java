package app.dictionary;

import android.content.Context;

import app.lesson.Question;

import data.AssetReader;

import java.util.ArrayList;
import java.util.Locale;

/** The bundled dictionary seen from one language of the pair. */
public class Dictionary {

    /** Word list id under which the training table keeps the bundled dictionary's words. */
    private static final int BUNDLED_LIST = 0;

    /**
     * The language code; getLocale reads it as a language tag.
     */
    private final String code;

    public Dictionary(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Same as getCode. */
    public String getLanguage() {
        return getCode();
    }

    public Locale getLocale() {
        // Locale.forLanguageTag does not throw on an ill-formed code; it leaves out the parts it
        // cannot read.
        return Locale.forLanguageTag(code);
    }

    public String getLanguageTag() {
        return getLocale().toLanguageTag();
    }

    /** The word list id of this dictionary's words in the training table (correctCount). */
    public int getId() {
        // Every Dictionary gives 0, whatever its code.
        return BUNDLED_LIST;
    }

    /** Returns the text of sentence id in the language code, or null. */
    public static Definition find(Context ctx, String code, String id) {
        return DictionaryDb.getSentence(ctx, code, id);
    }

    /**
     * Returns the sentence entry lines that the given words name as examples, each once, in the
     * words' order; null when the sentence file cannot be read.
     */
    public static ArrayList findSentences(Context ctx, String[] wordIds, String code) {
        // A missing sentence file gives null, while words without examples give an empty list.
        if (AssetReader.readLines(ctx, DictionaryDb.SENTENCES) == null) return null;
        Question.QuestionParser parser = new Question.QuestionParser();
        ArrayList<String> sentences = new ArrayList<>();
        for (String id : wordIds) {
            String line = DictionaryDb.readEntry(ctx, id, code);
            Question word = line == null ? null : parser.parse(line, code);
            // Words that are not found, do not parse or have no tags add nothing.
            if (word == null || word.getTags() == null) continue;
            for (String tag : word.getTags()) {
                String sentence = AssetReader.findLine(ctx, DictionaryDb.SENTENCES, tag);
                // A sentence named by several words keeps the place of its first mention.
                if (sentence != null && !sentences.contains(sentence)) sentences.add(sentence);
            }
        }
        return sentences;
    }
}
