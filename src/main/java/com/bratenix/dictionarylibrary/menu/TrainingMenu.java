package com.bratenix.dictionarylibrary.menu;

import app.util.Labels;

import app.screen.BaseScreen;

import android.content.Context;

import app.data.LanguageStore;

/**
 * The practice tab: the practice screens the app holds, the listening test (page 14).
 */
public class TrainingMenu extends AbstractMenuView {

    public TrainingMenu(Context context) {
        super(context);

        // The listening test reads its questions aloud, so it is offered only when the learned
        // language can be spoken.
        if (LanguageStore.isSpeechSupported(BaseScreen.getInstance().getLanguage().getCode()))
            addMenuButton(MenuIds.LISTENING_TEST, Labels.get(context, "title_activity_listening_test"), 14);
    }
}
