package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import app.data.LanguageStore;
import app.screen.BaseScreen;
import app.util.Settings;

import com.bratenix.dictionarylibrary.makingsentence.MakingSentenceView;
import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;

import data.AssetReader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import res.AppConfig;
import wordfilling.WordFillingView;

/** Starts the app's parts a stage needs, and answers questions through the views as a user does. */
public final class Stages {

    private Stages() {
    }

    /** An activity with settings, configuration and a filled training database; speech ready when asked. */
    public static Activity start(boolean speech) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.init(activity);
        BaseScreen.configure(AppConfig.get(activity));
        AssetReader.random.setSeed(3);
        ReflectionHelpers.setStaticField(TrainingDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(TrainingDatabase.class, "entryCount", -1L);
        boolean[] filled = new boolean[1];
        TrainingDatabase.getInstance(activity).populateFromDictionary(activity, r -> filled[0] = true);
        for (int i = 0; i < 500 && !filled[0]; i++) idle(10);
        LanguageStore.release();
        if (speech) {
            ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
            ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
            LanguageStore.open(activity, "de");
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                    .onInit(TextToSpeech.SUCCESS);
        }
        return activity;
    }

    public static void idle(long ms) {
        if (ms > 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        else {
            try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T> ArrayList<T> find(View root, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Clicks the shown button that carries the text; false when there is none. */
    public static boolean click(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (!t.isShown() || !text.contentEquals(t.getText())) continue;
            View v = t;
            while (!v.isClickable()) v = (View) v.getParent();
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
            find(view, EditText.class).get(0).setText(right ? correct : correct + " nicht");
        } else if (view instanceof MakingSentenceView) {
            for (int placed = 0; placed < 40; placed++) {
                ArrayList<TextView> tiles = new ArrayList<>();
                for (TextView t : find(view, TextView.class)) {
                    if (t.getParent() != view && t.isShown()) tiles.add(t);
                }
                if (tiles.isEmpty()) break;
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
                if (correct.equals(label(choice)) == right) picked = (View) choice;
            }
            picked.performClick();
        }
        if (!click(root, "Check")) picked.performClick();
        assertEquals(right ? AnswerState.Correct : AnswerState.Wrong, item.getResult());
        return item;
    }
}
