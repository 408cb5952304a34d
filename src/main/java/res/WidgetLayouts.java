package res;

import com.bratenix.turporfree.R;

/**
 * The layouts of the two home-screen widgets.
 */
public final class WidgetLayouts {

    /**
     * Layout resources of the word and phrase widgets.
     */
    public static final int wordWidget = R.layout.word_widget;
    public static final int phraseWidget = R.layout.phrase_widget;

    private WidgetLayouts() {
    }
}
