/*
 * Re-exports the R.id values of the views in the word and phrase widget layouts as int constants
 * on a holder that cannot be instantiated.
 */
package res;

import com.bratenix.turporfree.R;

/**
 * The ids of the views the two home-screen widgets bind.
 */
public final class WidgetIds {

    /**
     * Views of the word widget: root, word, meanings, hint, refresh area, and five buttons.
     */
    public static final int wordRoot = R.id.wordRoot;
    public static final int wordText = R.id.wordText;
    public static final int wordMeanings = R.id.wordMeanings;
    public static final int wordHint = R.id.wordHint;
    public static final int wordRefreshArea = R.id.wordRefreshArea;
    public static final int dictionaryButton = R.id.dictionaryButton;
    public static final int translatorButton = R.id.translatorButton;
    public static final int menu0Button = R.id.menu0Button;
    public static final int menu1Button = R.id.menu1Button;
    public static final int menu2Button = R.id.menu2Button;

    /**
     * Views of the phrase widget: root, phrase and its translation.
     */
    public static final int phraseRoot = R.id.phraseRoot;
    public static final int phraseText = R.id.phraseText;
    public static final int phraseTranslation = R.id.phraseTranslation;

    private WidgetIds() {
    }
}
