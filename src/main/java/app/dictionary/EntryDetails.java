package app.dictionary;

import language.Language;

/**
 * A word of the source language with its meanings in the target language, grouped by word class,
 * and the ids of its example sentences.
 */
public class EntryDetails {
    private final String word;
    private final Language source;
    private final Language target;
    private final MeaningGroup[] groups;
    private final String[] hints;

    /**
     * The arrays are kept as given, not copied, and the getters return them as they are.
     */
    public EntryDetails(String word, Language source, Language target, MeaningGroup[] groups, String[] hints) {
        this.word = word;
        this.source = source;
        this.target = target;
        this.groups = groups;
        this.hints = hints;
    }

    public String getWord() {
        return word;
    }

    public Language getSource() {
        return source;
    }

    public Language getTarget() {
        return target;
    }

    public MeaningGroup[] getGroups() {
        return groups;
    }

    /** Ids of the word's example sentences; null when it has none. */
    public String[] getHints() {
        return hints;
    }
}
