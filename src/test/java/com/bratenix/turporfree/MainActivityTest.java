/*
 * Drives MainActivity through the intro on a first run and through later starts that carry launch
 * extras. It also covers the tab menu and top bar, the stars dialog and back navigation, the
 * statistics tab, the daily reminder alarm, the backup copy and the analytics counters. laterStart
 * is the common entry point: it initialises settings and passes the intro only while the setup
 * wizard is not completed, then builds a fresh activity with the given intent. openedPage takes
 * the next started activity and checks that it targets AppsActivity with the expected pageId.
 * Between activities, state lives in Settings, in AppState's static fields and in the training
 * database.
 */
package com.bratenix.turporfree;

import static com.bratenix.turporfree.StartApp.click;
import static com.bratenix.turporfree.StartApp.finishIntro;
import static com.bratenix.turporfree.StartApp.settle;
import static com.bratenix.turporfree.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import app.lesson.Stages;
import app.ui.FilterState;
import app.ui.SetupWizard;
import app.ui.ThemeColors;
import app.util.SessionCounter;
import app.util.Settings;

import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        // Runs before every test, ahead of any activity being built.
        Stages.forgetEarlierTests();
    }

    /** Starts the app once through the intro, then again as a later start with the intent. */
    private MainActivity laterStart(Intent intent) {
        Settings.init(app);
        // The intro is finished only once, so a test that calls laterStart several times, as the
        // launch-extras test does, goes through it only on the first call.
        if (!SetupWizard.isCompleted()) {
            MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            finishIntro(first);
        }
        // Each call builds a new activity, so the intent's extras are handled as at a fresh start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private Intent extra(String name, int value) {
        return new Intent(app, MainActivity.class).putExtra(name, value);
    }

    /** The page the activity asked AppsActivity for, checked against the page id. */
    private static Intent openedPage(Activity activity, int pageId) {
        // This takes the intent off the queue; if nothing was started it is null, and getComponent
        // throws.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(pageId, page.getIntExtra("pageId", -1));
        return page;
    }

    private static void back(MainActivity activity) {
        // Back goes through the dispatcher, so it reaches the callbacks the activity registered.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    @Test
    public void firstRunShowsTheIntroAndFillsTheTrainingDatabase() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        // Before the intro is finished, its first screen shows the language choice.
        assertTrue(texts(root).contains("Your language"));
        TrainingDatabase training = TrainingDatabase.getInstance(app);
        int before = training.countItems(new FilterState());
        finishIntro(activity);
        // Finishing the intro adds at least 10 items to the training database.
        assertTrue(training.countItems(new FilterState()) >= before + 10);
        assertFalse(texts(root).contains("Let's start"));
    }

    @Test
    public void theMenuShowsItsTabsTopBarAndStarsDialogAndBackLeavesStepByStep() {
        MainActivity activity = laterStart(new Intent(app, MainActivity.class));
        View root = activity.getWindow().getDecorView();
        // Tag 0 sits on the first tab, and its parent holds the four tabs in the order of titles.
        ViewGroup tabs = (ViewGroup) root.findViewWithTag(0).getParent();
        String[] titles = {"Lists", "Learning", "Practice", "Statistics"};
        // Tabs are clicked from last to first, so each click changes the shown tab and its title
        // must appear.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            settle();
            assertTrue(texts(root).toString(), texts(root).contains(titles[i]));
        }
        assertTrue(texts(root).contains("Dictionary"));

        // The gear opens page 23, and the next symbol opens page 32 with optionsId 0.
        click(root, "\u2699");
        openedPage(activity, 23);
        click(root, "\u26C1");
        assertEquals(0, openedPage(activity, 32).getIntExtra("optionsId", -1));
        int stars = SessionCounter.getCount();
        // The star count is shown as text; clicking it opens the dialog with its buttons.
        click(root, String.valueOf(stars));
        click(root, "Buy stars");
        assertEquals(1, openedPage(activity, 32).getIntExtra("optionsId", -1));
        click(root, "Upgrade");
        assertEquals(0, openedPage(activity, 32).getIntExtra("optionsId", -1));
        click(root, "Watch video");
        // Watching the video raises the shown count by 1000.
        assertTrue(texts(root).contains(String.valueOf(stars + 1000)));

        tabs.getChildAt(3).performClick();
        // The dialog is opened again on the Statistics tab, so the first back closes it, the
        // second returns to Lists, and the third and fourth test leaving.
        click(root, String.valueOf(stars + 1000));
        back(activity);
        assertFalse(texts(root).contains("Watch video"));
        assertTrue(texts(root).contains("Statistics"));
        back(activity);
        assertTrue(texts(root).contains("Lists"));
        // Leaving takes a second press soon after the first.
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStatisticsTabShowsTheCountsAndTheWordLists() {
        MainActivity activity = laterStart(new Intent(app, MainActivity.class));
        View root = activity.getWindow().getDecorView();
        ViewGroup tabs = (ViewGroup) root.findViewWithTag(0).getParent();
        TrainingDatabase training = TrainingDatabase.getInstance(app);
        int words = training.countItems(new FilterState());
        // %d is the Known count; a fresh start has a best score of 0 and 1 day of use.
        String summary = "Words in training: " + words + "\nKnown: %d\nBest listening test score: 0\nDays of use: 1";
        tabs.getChildAt(3).performClick();
        settle();
        assertTrue(texts(root).contains(String.format(summary, 0)));
        click(root, "Known");
        assertTrue(texts(root).contains("This list is empty."));
        // An empty list shows only its message, with no OK button.
        assertFalse(texts(root).contains("OK"));

        TrainingItem known = training.getItems(new FilterState()).get(0);
        known.setMemorized(true);
        training.updateItem(known);
        // Switching away and back redraws the statistics with the item that is now memorized.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick();
        settle();
        assertTrue(texts(root).contains(String.format(summary, 1)));
        click(root, "Known");
        List<String> list = texts(root);
        assertEquals(5, list.size());
        assertTrue(list.containsAll(List.of(known.getWord1(), known.getWord2(), "OK")));
    }

    @Test
    public void launchExtrasOpenATabAPageOrALookupAndTheReminderIsTakenAway() {
        // menuId 2 opens the tab that shows the listening test.
        assertTrue(texts(laterStart(extra("menuId", 2)).getWindow().getDecorView()).contains("Listening test"));
        Intent test = openedPage(laterStart(extra("pageId", 14)), 14);
        // AppsActivity stays open for page 14.
        assertFalse(Robolectric.buildActivity(AppsActivity.class, test).setup().get().isFinishing());
        Intent found = openedPage(laterStart(new Intent(app, MainActivity.class).putExtra("word", "Haus")), 1);
        assertEquals("Haus", found.getStringExtra("word"));
        Intent notFound = openedPage(laterStart(new Intent(app, MainActivity.class).setAction(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, " xyzzy ")), 2);
        assertEquals("xyzzy", notFound.getStringExtra("word"));
        // A page this app does not hold closes at once, back to the menu.
        assertTrue(Robolectric.buildActivity(AppsActivity.class, notFound).setup().get().isFinishing());
        // A shared CSV stream opens page 34 with the file under the extra "URI".
        Uri file = Uri.parse("content://files/words.csv");
        assertEquals(file, openedPage(laterStart(new Intent(app, MainActivity.class).setAction(Intent.ACTION_SEND)
                .setType("text/csv").putExtra(Intent.EXTRA_STREAM, file)), 34).getExtras().get("URI"));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Firing the scheduled reminder posts the notification whose content intent is used next.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // A start from the notification opens no page and clears the notification.
        assertNull(shadowOf(laterStart(open)).getNextStartedActivity());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // A widget's tab stays shown when the menu would open the dictionary page at start.
        Settings.putBoolean("openDefaultPage", true);
        assertNull(shadowOf(laterStart(extra("menuId", 2))).getNextStartedActivity());
    }

    @Test
    public void startsKeepTheReminderMakeTheDailyBackupAndReportTheCounters() {
        laterStart(new Intent(app, MainActivity.class));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The reminder repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
        // Turned off, the reminder is taken away when the menu comes back.
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        Settings.putBoolean("reminderEnabled", false);
        AppState.reminderUpdatePending = true;
        // Going through restart and resume makes the menu handle the pending reminder update.
        menu.pause().stop().restart().start().resume();
        assertNull(alarms.peekNextScheduledAlarm());

        File copy = new File(app.getFilesDir(), "backup/TrainingDB");
        assertFalse(copy.exists());
        // A backup time two days back makes the daily backup due at the next start.
        long twoDaysAgo = System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS;
        Settings.putLong("lastBackupTime", twoDaysAgo);
        Settings.setWordWidgetCount(47);
        Settings.putInt("themeColor", ThemeColors.COLORS[3]);
        Settings.putLong("themeColorChangedTime", twoDaysAgo);
        // The log is cleared so that only this start's analytics events are checked.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(copy.exists());
        // The start reports the word-widget count and leaves 27 stored in place of 47.
        assertEquals(27, Settings.getWordWidgetCount());
        // The theme colour's change time is reset to 0 once its event has been logged.
        assertEquals(0, Settings.getLong("themeColorChangedTime", -1));
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("Analytics"))
            events.add(event.msg);
        assertTrue(events.toString(), events.containsAll(List.of("WI_wc_count", "thco_AD")));
    }
}
