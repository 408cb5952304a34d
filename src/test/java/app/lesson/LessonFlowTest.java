package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import app.data.LanguageStore;
import app.util.SessionCounter;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.test.TestResultDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LessonFlowTest {

    private Activity activity;
    private LessonView screen;

    @After
    public void release() {
        LanguageStore.release();
        LessonView.currentLesson = null;
    }

    private void open(boolean speech, int state) {
        activity = Stages.start(speech);
        ReflectionHelpers.setStaticField(LessonDatabase.class, "instance", null);
        LessonDatabase db = LessonDatabase.getInstance(activity);
        if (db.findByLessonId(0) == null) {
            db.insertAll(new ArrayList<>(Collections.singletonList(
                    new LessonItem.LessonItemFactory(activity).createLesson(0))));
        }
        LessonView.lessonId = 0;
        LessonView.currentLesson = db.findByLessonId(0);
        LessonView.currentLesson.setState(state);
        screen = new LessonView(activity);
        activity.setContentView(screen.getRootView());
    }

    private BaseStage stage() {
        return (BaseStage) screen.getStageContainer().getChildAt(0);
    }

    /** Lets the speaking stage hear the sentence, as a recognizer would. */
    private void speak(String sentence) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName service = new ComponentName("speech.app", "speech.app.Recognizer");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        assertTrue(Stages.click(stage(), "Speak"));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("guten morgen", sentence.toLowerCase())));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    /**
     * Plays the shown stage: its first question is shown, the first answer is right, the second
     * wrong, the rest right; Next after the last shows the result, whose Next ends the stage.
     * Returns the points earned.
     */
    private int play() {
        BaseStage stage = stage();
        if (stage.getStageID() == 0) {
            while (stage() == stage) stage.onNextRequested();
            return 0;
        }
        QuestionViewActions view = Stages.find(stage, QuestionViewActions.class).get(0);
        assertSame(stage.questions.get(0), view.getQuestionItem());
        for (int i = 0; i < stage.questions.size(); i++) {
            if (stage.getStageID() == 8 && i == 0) {
                speak(view.getQuestionItem().getCorrectAnswer());
                assertTrue(Stages.click(stage, "Check"));
                assertEquals(AnswerState.Correct, view.getQuestionItem().getResult());
            } else {
                Stages.answer(stage, i != 1);
            }
            assertTrue(Stages.click(stage, "Next"));
        }
        Stages.idle(1000);
        TestResultDialog dialog = Stages.find(stage.getRootView(), TestResultDialog.class).get(0);
        assertTrue(Stages.click(dialog, "Next"));
        return 15 * (stage.questions.size() - 1);
    }

    @Test
    public void aLessonGoesThroughItsStagesIsFinishedAtTwelveAndCreditsStarsOnce() {
        open(true, 0);
        int stars = SessionCounter.getCount();
        for (int state = 0; state < 12; state++) {
            assertEquals(state, LessonView.currentLesson.getState());
            assertEquals(state, stage().getStageID());
            assertTrue(state == 0 || !stage().questions.isEmpty());
            stars += play();
            assertEquals(stars, SessionCounter.getCount());
        }
        assertEquals(12, LessonView.currentLesson.getState());
        assertTrue(LessonView.currentLesson.isFinished());
        assertTrue(LessonDatabase.getInstance(activity).findByLessonId(0).isFinished());
        assertEquals(-1, stage().getStageID());

        // Again: the lesson starts over, and a finished lesson earns no more stars.
        assertTrue(Stages.click(stage(), "Again"));
        assertEquals(0, stage().getStageID());
        play();
        play();
        assertEquals(2, LessonView.currentLesson.getState());
        assertEquals(stars, SessionCounter.getCount());
    }

    @Test
    public void withoutVoiceTheListeningStagesAreSkipped() {
        for (int state : new int[] {3, 5, 7}) {
            open(false, state);
            assertEquals(state + 1, stage().getStageID());
            release();
        }
    }
}
