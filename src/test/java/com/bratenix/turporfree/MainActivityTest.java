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

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BasePopup;
import app.lesson.LessonDatabase;
import app.ui.FilterState;
import app.ui.SetupWizard;
import app.util.Settings;

import com.bratenix.dictionarylibrary.training.TrainingDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The databases and the list of open popups are process-wide, and hold what earlier tests left:
     * their app, and popups of their activities, which stay in a window under Robolectric.
     */
    @Before
    public void forgetEarlierTests() throws Exception {
        for (Class<?> database : new Class<?>[]{TrainingDatabase.class, LessonDatabase.class}) {
            Field instance = database.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field popups = BasePopup.class.getDeclaredField("openPopups");
        popups.setAccessible(true);
        ((List<?>) popups.get(null)).clear();
    }

    /** Starts the app once through the intro, then again as a later start with the intent. */
    private MainActivity laterStart(Intent intent) {
        Settings.init(app);
        if (!SetupWizard.isCompleted()) {
            MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            finishIntro(first);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private Intent extra(String name, int value) {
        return new Intent(app, MainActivity.class).putExtra(name, value);
    }

    private void assertOpensPage(Intent launch, int pageId, String extra, Object value) {
        Intent page = shadowOf(laterStart(launch)).getNextStartedActivity();
        assertEquals(AppsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(pageId, page.getIntExtra("pageId", -1));
        if (extra != null)
            assertEquals(value, page.getExtras().get(extra));
    }

    @Test
    public void firstRunShowsTheIntroAndFillsTheTrainingDatabase() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root).contains("Your language"));
        TrainingDatabase training = TrainingDatabase.getInstance(app);
        int before = training.countItems(new FilterState());
        finishIntro(activity);
        assertTrue(training.countItems(new FilterState()) >= before + 10);
        assertFalse(texts(root).contains("Let's start"));
    }

    @Test
    public void laterStartShowsTheMenuWithItsFourTabs() {
        MainActivity activity = laterStart(new Intent(app, MainActivity.class));
        View root = activity.getWindow().getDecorView();
        ViewGroup tabs = (ViewGroup) root.findViewWithTag(0).getParent();
        String[] titles = {"Lists", "Learning", "Practice", "Statistics"};
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            settle();
            assertTrue(texts(root).toString(), texts(root).contains(titles[i]));
        }
        assertTrue(texts(root).contains("Dictionary"));
    }

    @Test
    public void launchExtrasAreRouted() {
        assertTrue(texts(laterStart(extra("menuId", 2)).getWindow().getDecorView()).contains("Listening test"));
        assertOpensPage(extra("pageId", 14), 14, null, null);
        assertOpensPage(new Intent(app, MainActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, " xyzzy "), 2, "word", "xyzzy");
        Uri file = Uri.parse("content://files/words.csv");
        assertOpensPage(new Intent(app, MainActivity.class).setAction(Intent.ACTION_SEND).setType("text/csv")
                .putExtra(Intent.EXTRA_STREAM, file), 34, "URI", file);
    }

    @Test
    public void theReminderFollowsTheSettingAndItsNotificationIsTakenAwayOnOpening() {
        laterStart(new Intent(app, MainActivity.class));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        alarms.fireAlarm(alarm);
        settle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        Settings.putBoolean("reminderEnabled", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aStartADayAfterTheLastBackupCopiesTheDatabases() {
        laterStart(new Intent(app, MainActivity.class));
        app.openOrCreateDatabase("words", 0, null).close();
        File copy = new File(app.getFilesDir(), "backup/words");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(copy.exists());
        Settings.putLong("lastBackupTime", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(copy.exists());
    }

    @Test
    public void backClosesAPopupThenReturnsToTheFirstTabThenLeaves() {
        MainActivity activity = laterStart(new Intent(app, MainActivity.class));
        View root = activity.getWindow().getDecorView();
        ViewGroup tabs = (ViewGroup) root.findViewWithTag(0).getParent();
        tabs.getChildAt(3).performClick();
        settle();
        click(root, "Known words");
        assertTrue(texts(root).contains("This list is empty.\nThe file could not be read."));

        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertFalse(texts(root).contains("This list is empty.\nThe file could not be read."));
        assertTrue(texts(root).contains("Statistics"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertTrue(texts(root).contains("Lists"));
        assertFalse(activity.isFinishing());
        // Leaving takes a second press soon after the first.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageOpensItsScreenOrClosesAtOnce() {
        laterStart(new Intent(app, MainActivity.class));
        AppsActivity test = Robolectric.buildActivity(AppsActivity.class,
                new Intent(app, AppsActivity.class).putExtra("pageId", 14)).setup().get();
        settle();
        assertFalse(test.isFinishing());
        assertTrue(Robolectric.buildActivity(AppsActivity.class,
                new Intent(app, AppsActivity.class).putExtra("pageId", 1)).setup().get().isFinishing());
    }
}
