/*
 * Robolectric tests for three utility rules: how Settings counts launches and distinct days, how
 * SessionCounter's star balance persists and is charged, and how AsyncRunner runs work on another
 * thread and posts the answer to the main thread. A later process is imitated by re-initialising
 * Settings with a context whose application context differs from the real one.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import app.ui.AppStartup;
import tasks.AsyncRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    @Before
    public void init() {
        Settings.init(RuntimeEnvironment.getApplication());
    }

    /** A later process: the same stored settings under another application object. */
    private static void initInNewProcess() {
        // The wrapper returns itself as application context, a different object over the same
        // stored settings.
        Settings.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
    }

    @Test
    public void launchesAndDistinctDaysAreCountedAndTheFontSizeKeyIsShared() {
        // Re-initialising here gives prepare() a fresh start for its count.
        Settings.init(RuntimeEnvironment.getApplication());
        AppStartup.prepare();
        // The first prepare counts one run on one day.
        assertEquals(1, Settings.getRunCount());
        assertEquals(1, Settings.getRunDays());
        // A widget's broadcast in a new process is no launch.
        initInNewProcess();
        // Settings.init alone does not count a launch.
        assertEquals(1, Settings.getRunCount());
        AppStartup.prepare();
        assertEquals(2, Settings.getRunCount());
        // A second launch on the same day raises runs but not days.
        assertEquals(1, Settings.getRunDays());
        // Resetting the stored day makes the next prepare see a new day.
        Settings.putInt("lastRunDay", 0);
        AppStartup.prepare();
        assertEquals(3, Settings.getRunCount());
        assertEquals(2, Settings.getRunDays());

        Settings.setTextSize(25f);
        // The text size is stored under "fontSize"; 19f is returned only if that key is absent.
        assertEquals(25f, Settings.getFloat("fontSize", 19f), 0f);
    }

    @Test
    public void starBalancePersistsAndALessonIsChargedUnlessPremium() {
        int start = SessionCounter.getCount();
        assertEquals(start, SessionCounter.getShownCount());
        SessionCounter.add(1000);
        // add() changes the balance but not the shown count.
        assertNotEquals(SessionCounter.getShownCount(), SessionCounter.getCount());
        SessionCounter.markShown();
        assertEquals(SessionCounter.getCount(), SessionCounter.getShownCount());

        initInNewProcess();
        // The balance of 1000 added earlier survives into the new process.
        assertEquals(start + 1000, SessionCounter.getCount());
        // Starting a lesson costs its price of 1000.
        SessionCounter.start(1000);
        assertEquals(start, SessionCounter.getCount());
        Settings.putBoolean("premium", true);
        // With "premium" set, a lesson is not charged.
        SessionCounter.start(1000);
        assertEquals(start, SessionCounter.getCount());
    }

    @Test
    public void asyncRunnerWorksOffTheMainThreadAndAnswersOnIt() throws Exception {
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicReference<Thread> answeredOn = new AtomicReference<>();
        new AsyncRunner().execute(() -> {
            worker.set(Thread.currentThread());
            return Boolean.TRUE;
        }, result -> {
            answer.set(result);
            answeredOn.set(Thread.currentThread());
        });
        // Polls for up to 200 × 10 ms, idling the paused main looper each time so the posted
        // answer can run.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, answer.get());
        // The work ran on a thread other than main, and the answer came back on main.
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        assertSame(Looper.getMainLooper().getThread(), answeredOn.get());
    }
}
