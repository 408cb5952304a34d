package app.dictionary;

/** The text of one dictionary entry (a word or a sentence) in one language. */
public class Definition {
    private final String text;

    /**
     * The text is stored as given; null is not checked.
     */
    public Definition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
