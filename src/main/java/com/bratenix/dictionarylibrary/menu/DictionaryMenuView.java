/*
 * Builds the dictionary menu by appending buttons to the layout inherited from AbstractMenuView,
 * each pairing a MenuIds symbol with a localized label and a number. Which buttons appear is
 * decided once, in the constructor, from run-count settings, the app's phrase and verb data and
 * speech support for both languages.
 */
package com.bratenix.dictionarylibrary.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.util.Labels;
import app.util.Settings;

import app.screen.BaseScreen;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.controls.Divider;

import app.data.LanguageStore;

public class DictionaryMenuView extends AbstractMenuView {

    public DictionaryMenuView(Context context) {
        super(context);

        // The divider shows only on the first run or the first day of use, and it is added before
        // any button so it sits above them.
        if (Settings.getRunCount() == 1 || Settings.getRunDays() == 1) {
            View divider = new Divider(menuContext);
            divider.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            contentLayout.addView(divider);
        }

        addMenuButton(MenuIds.DICTIONARY, Labels.get(menuContext, "title_activity_dictionary"), 1);
        addMenuButton(MenuIds.TRANSLATOR, Labels.get(menuContext, "title_activity_translator"), 2);
        addMenuButton(MenuIds.FAVORITES, Labels.get(menuContext, "title_activity_favorites"), 3);
        addMenuButton(MenuIds.HISTORY, Labels.get(menuContext, "history"), 26);

        // Phrases, and the two verb buttons below, are offered only when the app reports that
        // data.
        if (BaseScreen.getApp().hasPhrases()) {
            addMenuButton(MenuIds.PHRASES, Labels.get(menuContext, "title_activity_phrases"), 4);
        }

        if (BaseScreen.getApp().hasVerbs()) {
            addMenuButton(MenuIds.VERBS, Labels.get(menuContext, "title_activity_irregular_verbs"), 5);
            // Phrasal verbs use the same VERBS symbol as irregular verbs; the label is fixed English
            // text.
            addMenuButton(MenuIds.VERBS, "Phrasal Verbs", 6);
        }

        // Both the source and the target language must support speech; if either fails, the audio
        // player button is left out.
        if (LanguageStore.isSpeechSupported(BaseScreen.getApp().getLanguage().getCode())
                && LanguageStore.isSpeechSupported(BaseScreen.getApp().getTargetLanguage().getCode())) {
            addMenuButton(MenuIds.AUDIO_PLAYER, Labels.get(menuContext, "audioPlayer"), 33);
        }

        addMenuButton(MenuIds.EXPORT_DATA, Labels.get(menuContext, "exportData"), 31);
        addMenuButton(MenuIds.IMPORT_DATA, Labels.get(menuContext, "importData"), 34);
        addMenuButton(MenuIds.WORD_LISTS, Labels.get(menuContext, "myWordLists"), 27);
    }
}
