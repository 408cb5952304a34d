package com.bratenix.dictionarylibrary.menu;

import app.util.Labels;
import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import app.ui.FilterState;

import app.controls.Icons;
import app.dialog.Toasts;

import android.content.Context;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.ResultStore;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.ArrayList;

/**
 * The statistics tab: what the app records (the words in training, how many of them are known, the
 * best listening test score, the days of use) and the lists of known words and of words still to
 * learn.
 */
public class StaticsMenu extends AbstractMenuView {

    /** The test type the listening test stores its results under. */
    private static final int LISTENING_TEST = 4;

    private final TextView summary;

    public StaticsMenu(Context context) {
        super(context);

        int padding = Units.dpToPx(context, 10);
        summary = new TextView(context);
        summary.setPadding(padding, padding, padding, padding);
        // Two sp below the user's text size.
        summary.setTextSize(Settings.getTextSize() - 2);
        summary.setTextColor(Palette.accent);
        contentLayout.addView(summary);

        // The tag of a list button is the memorized flag of the words it lists.
        addMenuButton(MenuIds.KNOWN_WORDS, Labels.get(context, "knowns"), 1);
        // 1 lists the known words, 0 the words still to learn; showWords passes the tag to the
        // filter as it is.
        addMenuButton(MenuIds.WORDS_TO_LEARN, Labels.get(context, "wordsToLearn"), 0);
    }

    /** The figures are read again each time the tab is shown. */
    @Override
    protected void onAttachedToWindow() {
        // Each attach reads the database and preferences again on the UI thread, so the figures
        // follow changes made elsewhere.
        super.onAttachedToWindow();
        TrainingDatabase db = TrainingDatabase.getInstance(context);
        // FilterState() counts every training word, while FilterState(-1, 1) counts those with
        // memorized flag 1. The score reads 0 before any listening test is saved.
        summary.setText(Labels.get(context, "trainingWords") + ": " + db.countItems(new FilterState())
                + "\n" + Labels.get(context, "knowns") + ": " + db.countItems(new FilterState(-1, 1))
                + "\n" + Labels.get(context, "bestListeningScore") + ": " + ResultStore.getInstance(context).getHighScore(LISTENING_TEST)
                + "\n" + Labels.get(context, "daysOfUse") + ": " + Settings.getRunDays());
    }

    /** The buttons open their lists on this tab, so they ask the menu for no page. */
    @Override
    public void setOnMenuButtonClickListener(MenuButtonClickListener listener) {
        // The listener given is dropped: every button here opens its word list, whatever the
        // caller passes.
        super.setOnMenuButtonClickListener(this::showWords);
    }

    /** An empty list only says so: the dialog's own empty message tells of an unreadable import file. */
    private void showWords(int memorized) {
        // The list is read anew on each tap.
        ArrayList<TrainingItem> words = TrainingDatabase.getInstance(context).getItems(new FilterState(-1, memorized));
        if (words.isEmpty())
            Toasts.show(this, Labels.get(context, "listEmptyMessage"), Icons.Exclamation);
        else
            new ResultListDialog(context).showResults(this, words);
    }
}
