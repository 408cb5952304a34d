package app.dictionary;

/**
 * The meanings of an entry that share a word class. Type 8 is a noun; callers skip type 17. The
 * label, when set, is shown in brackets before the meanings.
 */
public class MeaningGroup {
    /**
     * 8 is DictionaryDb.NOUN; DictionaryDb puts all other words under 0.
     */
    private final int type;
    private final String label;
    private final Meaning[] words;

    /**
     * The array is kept as given, not copied; its order is the caller's.
     */
    public MeaningGroup(int type, String label, Meaning[] words) {
        this.type = type;
        this.label = label;
        this.words = words;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    /** The meanings, most common first. */
    public Meaning[] getWords() {
        return words;
    }
}
