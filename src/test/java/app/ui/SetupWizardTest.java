/*
 * Robolectric tests of the SetupWizard shown in a FrameLayout. They move through its steps by
 * clicking the parents of labelled text views and letting the main looper run 2 s after each
 * click. The checks cover the settings each step writes, moving back, and that the install step
 * ends only through the callback the wizard hands out. The lookup helpers match visible text views
 * by prefix, so views of hidden steps are never found.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.lesson.Stages;
import app.screen.BaseScreen;
import app.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import res.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {
    private Activity activity;
    private FrameLayout root;
    private SetupWizard wizard;

    @Before
    public void showWizard() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.init(activity);
        BaseScreen.configure(AppConfig.get(activity));
        root = new FrameLayout(activity);
        activity.setContentView(root);
        wizard = new SetupWizard(activity);
        wizard.show(root);
        // Lets work the wizard posted on showing run before the first step is checked.
        idle();
    }

    @Test
    public void stepsGoForwardAndBackAndStoreWhatTheyShow() {
        assertNotNull(shown("Your language"));
        // Showing the language step already stores "en" as the native language code.
        assertEquals("en", Settings.getString("nativeLangCode", ""));

        click("Next");
        int level = Settings.getUserLevel();
        // Level options start with the number and two tabs; the tabs keep "1" from also matching
        // "10". Clicking the option labelled with the stored level stores that level plus one.
        click(level + "\t\t");
        assertEquals(level + 1, Settings.getUserLevel());
        assertNotNull(shown((level + 1) + "\t\t"));

        click("Next");
        TextView preview = shown("Font size");
        float size = Settings.getTextSize();
        // One DPAD_RIGHT on the seek bar raises the text size by 1.
        Stages.find(activity.getWindow().getDecorView(), SeekBar.class).get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(size + 1, Settings.getTextSize(), 0.01f);
        // The preview's size is in pixels; dividing by scaledDensity gives sp, which must equal
        // the stored size.
        assertEquals(Settings.getTextSize(), preview.getTextSize() / preview.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        click("Previous");
        assertNotNull(shown((level + 1) + "\t\t"));
        // The level step shows no visible Previous.
        assertNull(shown("Previous"));
        click("Next");
        click("Next");
        assertNotNull(shown("Installing"));
        // The install step hides Next.
        assertNull(shown("Next"));
    }

    @Test
    public void installStepIsPassedOnlyByTheCallbackItHandsOut() {
        click("Next");
        click("Next");
        click("Next");
        // Ten seconds pass with no callback, and the wizard stays on the install step.
        idleFor(10);
        assertNotNull(shown("Installing"));
        assertNull(shown("Let's start"));

        wizard.getInstallCallback().onResult(true);
        idle();
        assertNull(shown("Installing"));
        // The wizard counts as completed only after Let's start is clicked.
        assertFalse(SetupWizard.isCompleted());
        click("Let's start");
        assertTrue(SetupWizard.isCompleted());
        // Finishing removes the wizard from its parent.
        assertNull(wizard.getParent());
    }

    @Test
    public void aCallbackBeforeTheInstallStepSkipsIt() {
        // A result reported early is remembered, so reaching the install step passes straight on
        // to the last step.
        wizard.getInstallCallback().onResult(true);
        click("Next");
        click("Next");
        click("Next");
        assertNull(shown("Installing"));
        assertNotNull(shown("Let's start"));
    }

    private void click(String text) {
        ((View) shown(text).getParent()).performClick();
        idle();
    }

    private static void idle() {
        idleFor(2);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The shown text view whose text starts with prefix, or null. */
    private TextView shown(String prefix) {
        return shown(activity.getWindow().getDecorView(), prefix);
    }

    private static TextView shown(View view, String prefix) {
        // isShown is true only if the view and all its ancestors are visible and attached.
        if (view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }
}
