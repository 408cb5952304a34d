/*
 * Checks the word and phrase home-screen widgets once the training database has been filled: each
 * shows non-empty text, its buttons start activities carrying page or menu ids, and tapping the
 * refresh area redraws it. Settings and the screen configuration are set up before the fill, and
 * the fill's callback sets a flag that waitFor polls. The loop runs two rounds, and the second
 * round checks that the refresh used the text colour stored in settings at the end of the first.
 */
package com.bratenix.turporfree;

import static com.bratenix.turporfree.StartApp.settle;
import static com.bratenix.turporfree.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.screen.BaseScreen;
import app.util.Settings;

import com.bratenix.dictionarylibrary.training.TrainingDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import res.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetsTest {

    /**
     * Robolectric's application, whose shadow records every activity the widgets start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the view and returns the intent of the activity it started. */
    private Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        // This takes the latest started intent off the shadow's queue, so each tap is checked on
        // its own; if the click started nothing it is null, and the caller's getIntExtra then
        // throws.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void updatesBindDataAndClicksAndRefreshKeepsThem() {
        Settings.init(app);
        BaseScreen.configure(AppConfig.get(app));
        // A one-element array, because the callback lambda cannot assign a local variable.
        boolean[] filled = {false};
        TrainingDatabase.getInstance(app).populateFromDictionary(app, result -> filled[0] = true);
        waitFor(() -> filled[0]);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A host redraws a widget from the views of its last update alone.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // createWidget returns the widget id and runs the provider's update, so the views already
        // hold data here.
        int word = widgets.createWidget(WordAppWidget.class, R.layout.word_widget);
        int phrase = widgets.createWidget(PhraseAppWidget.class, R.layout.phrase_widget);
        for (int round = 0; round < 2; round++) {
            // The views are fetched again each round, because the refresh replaces them.
            View wordView = widgets.getViewFor(word);
            TextView wordText = wordView.findViewById(R.id.wordText);
            TextView phraseText = widgets.getViewFor(phrase).findViewById(R.id.phraseText);
            assertFalse(wordText.getText().toString().isEmpty());
            assertFalse(phraseText.getText().toString().isEmpty());
            if (round == 1) {
                // The refresh drew the colour set before it.
                assertEquals(Color.YELLOW, wordText.getCurrentTextColor());
                assertEquals(Color.YELLOW, phraseText.getCurrentTextColor());
            }
            // The default of -1 makes a missing extra fail the check instead of matching 0.
            assertEquals(1, tap(wordView, R.id.dictionaryButton).getIntExtra("pageId", -1));
            assertEquals(2, tap(wordView, R.id.translatorButton).getIntExtra("pageId", -1));
            assertEquals(2, tap(wordView, R.id.menu2Button).getIntExtra("menuId", -1));
            assertTrue(widgets.getViewFor(phrase).hasOnClickListeners());

            // The colour is stored before the refreshes, so round 1 expects YELLOW on both texts.
            Settings.putInt("widgetTextColor", Color.YELLOW);
            wordView.findViewById(R.id.wordRefreshArea).performClick();
            widgets.getViewFor(phrase).performClick();
            // Lets the work posted by the two refreshes finish before the next round reads the
            // views.
            settle();
        }
    }
}
