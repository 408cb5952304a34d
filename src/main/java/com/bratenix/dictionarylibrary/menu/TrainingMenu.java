package com.bratenix.dictionarylibrary.menu;

import app.util.Labels;

import android.content.Context;

/**
 * The practice tab: the practice screens the app holds, the listening test (page 14).
 */
public class TrainingMenu extends AbstractMenuView {

    public TrainingMenu(Context context) {
        super(context);

        // 14 is the page this button opens.
        addMenuButton(MenuIds.LISTENING_TEST, Labels.get(context, "title_activity_listening_test"), 14);
    }
}
