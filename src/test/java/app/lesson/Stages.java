package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import app.data.LanguageStore;
import app.dialog.BasePopup;

import com.bratenix.dictionarylibrary.makingsentence.MakingSentenceView;
import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.turporfree.MainActivity;
import com.bratenix.turporfree.StartApp;

import data.AssetReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import wordfilling.WordFillingView;

/** Starts the app as a user does, and answers questions through the views as a user does. */
public final class Stages {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Stages() {
    }

    /**
     * Starts the app for the first time as a user does, through the intro to the menu. With speech
     * the device has a text-to-speech engine with a German voice and a speech recognizer, and the
     * app may record.
     */
    public static ActivityController<MainActivity> launch(boolean speech) {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the activity is built, so the app opens its databases against this test's
        // application instead of reusing ones an earlier test left.
        forgetEarlierTests();
        LanguageStore.release();
        // A fixed seed makes the words drawn, and so the questions asked, the same on every run.
        AssetReader.random.setSeed(3);
        if (speech) {
            // Without a registered service, resolving these actions finds nothing, so the app
            // behaves as on a device with no engine or recognizer.
            install(app, "tts", TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
            install(app, "speech", RecognitionService.SERVICE_INTERFACE);
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // The German voice is the only language the engine reports as available.
            ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle();
        StartApp.finishIntro(main.get());
        return main;
    }

    /**
     * The databases and the list of open popups are process-wide, and hold what earlier tests left:
     * their app, and popups of their activities, which stay in a window under Robolectric.
     */
    public static void forgetEarlierTests() {
        // The old connection is closed before its reference is dropped, so it is not left open
        // behind the new instance.
        TrainingDatabase training = ReflectionHelpers.getStaticField(TrainingDatabase.class, "instance");
        if (training != null) training.close();
        ReflectionHelpers.setStaticField(TrainingDatabase.class, "instance", null);
        // Resets the cached row count so that it is read again from the new database.
        ReflectionHelpers.setStaticField(TrainingDatabase.class, "entryCount", -1L);
        ReflectionHelpers.setStaticField(LessonDatabase.class, "instance", null);
        ((List<?>) ReflectionHelpers.getStaticField(BasePopup.class, "openPopups")).clear();
    }

    private static void install(Application app, String name, String action) {
        // The service's package is the name and its class is the name plus ".Service", e.g. "tts"
        // gives tts/tts.Service.
        ComponentName service = new ComponentName(name, name + ".Service");
        // The service is only added if it is not there yet, so launching twice in one test
        // registers it once.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
    }

    /** The text-to-speech engine the app opened reports that it has started. */
    public static void voiceReady() {
        // Robolectric never reports the engine as started on its own, so the test calls the
        // listener itself. This must follow the app's creation of the engine, since it uses the
        // latest instance.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
    }

    /** Shows the menu's tab; returns the menu's window. */
    public static View tab(ActivityController<MainActivity> main, int tab) {
        View root = main.get().getWindow().getDecorView();
        ((ViewGroup) root.findViewWithTag(0).getParent()).getChildAt(tab).performClick();
        // Gives the tab's posted work and animations 300 ms of looper time.
        idle(300);
        return root;
    }

    /** Runs the call on a thread of its own, so a loop that never ends fails instead of hanging. */
    public static <T> T within(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        // As a daemon, a thread stuck in an endless loop does not keep the JVM alive after the
        // timeout.
        thread.setDaemon(true);
        thread.start();
        // Throws TimeoutException after 10 s; an exception thrown by the call arrives wrapped in
        // ExecutionException.
        return task.get(10, TimeUnit.SECONDS);
    }

    public static void idle(long ms) {
        // Longer waits advance the paused main looper's clock and run whatever falls due. Short
        // ones sleep in real time, so background threads can post their results, and then run only
        // what is queued without moving the clock.
        if (ms > 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        else {
            try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T> ArrayList<T> find(View root, Class<T> type) {
        // Collects depth-first, the root before its children and children in order; answer relies
        // on this order when it takes get(0) and get(1).
        ArrayList<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Whether a shown text holds the part. */
    public static boolean shows(View root, String part) {
        for (TextView t : find(root, TextView.class)) {
            // Matches part of a text and skips hidden views.
            if (t.isShown() && t.getText().toString().contains(part)) return true;
        }
        return false;
    }

    /** Clicks the shown button that carries the text; false when there is none. */
    public static boolean click(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            // Needs the whole text to match, e.g. "Next" does not match "Next step".
            if (!t.isShown() || !text.contentEquals(t.getText())) continue;
            View v = t;
            while (!v.isClickable()) v = (View) v.getParent();
            // A disabled button fails the test here instead of quietly ignoring the click.
            assertTrue(v.isEnabled());
            return v.performClick();
        }
        return false;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The label of a choice: the second of its texts, after the symbol. */
    private static String label(Checkable choice) {
        return text(((ViewGroup) choice).getChildAt(1));
    }

    /**
     * Answers the question shown under root, rightly or wrongly, and checks it: with the Check
     * button where there is one, else by tapping the picked choice again.
     */
    public static QuestionItem answer(View root, boolean right) {
        QuestionViewActions view = find(root, QuestionViewActions.class).get(0);
        QuestionItem item = view.getQuestionItem();
        String correct = item.getCorrectAnswer();
        View picked = null;
        if (!find(view, EditText.class).isEmpty()) {
            // Appending a word keeps a wrong typed answer different from the correct one.
            find(view, EditText.class).get(0).setText(right ? correct : correct + " nicht");
        } else if (view instanceof MakingSentenceView) {
            // Places at most 40 tiles, so a sentence that never completes cannot loop forever.
            for (int placed = 0; placed < 40; placed++) {
                ArrayList<TextView> tiles = new ArrayList<>();
                for (TextView t : find(view, TextView.class)) {
                    // Tiles are the shown texts that are not direct children of the question view.
                    if (t.getParent() != view && t.isShown()) tiles.add(t);
                }
                if (tiles.isEmpty()) break;
                // In word filling, the second text holds the sentence with '_' at the next gap,
                // and the letter at that index of the answer comes next. Otherwise the next tile
                // is the word at position placed, e.g. "Ich bin da" with placed 1 gives "bin".
                String next = view instanceof WordFillingView
                        ? String.valueOf(correct.charAt(text(find(view, TextView.class).get(1)).indexOf('_')))
                        : correct.split(" ")[placed];
                for (TextView t : tiles) {
                    // A wrong answer starts with a tile that does not come first.
                    if (right ? next.equals(text(t)) : placed > 0 || !next.equals(text(t))) {
                        t.performClick();
                        break;
                    }
                }
            }
        } else {
            for (Checkable choice : find(view, Checkable.class)) {
                // The last matching choice wins: for a wrong answer, that is any choice whose
                // label is not the correct one.
                if (correct.equals(label(choice)) == right) picked = (View) choice;
            }
            // Only the choice branch sets picked. Typed and built answers leave it null, so their
            // views must show a Check button.
            picked.performClick();
        }
        // Views without a Check button check an answer when the picked choice is tapped a second
        // time.
        if (!click(root, "Check")) picked.performClick();
        assertEquals(right ? AnswerState.Correct : AnswerState.Wrong, item.getResult());
        return item;
    }
}
