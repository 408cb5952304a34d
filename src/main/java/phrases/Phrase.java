package phrases;

/** A phrase of the language learned and its translation. */
public class Phrase {
    /**
     * Both fields are kept exactly as passed and never change.
     */
    private final String text;
    private final String translation;

    public Phrase(String text, String translation) {
        this.text = text;
        this.translation = translation;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }
}
