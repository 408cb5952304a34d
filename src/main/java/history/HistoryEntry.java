/*
 * Holds one history row as four strings: the word, its translation and two language codes. They
 * are set once in the constructor and only read afterwards through the getters.
 */
package history;

/** A looked-up word with the translation found and the languages of both. */
public class HistoryEntry {
    private final String word;
    private final String translation;
    private final String langCode1;
    private final String langCode2;

    public HistoryEntry(String word, String translation, String langCode1, String langCode2) {
        this.word = word;
        this.translation = translation;
        this.langCode1 = langCode1;
        this.langCode2 = langCode2;
    }

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    public String getLangCode1() {
        return langCode1;
    }

    public String getLangCode2() {
        return langCode2;
    }
}
