package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.controls.Icons;
import app.controls.ToolbarButton;
import app.data.LanguageStore;
import app.ui.StarsDialog;
import app.util.SessionCounter;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.test.TestResultDialog;
import com.bratenix.turporfree.AppsActivity;
import com.bratenix.turporfree.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LessonFlowTest {

    private ActivityController<MainActivity> main;
    private GridView grid;
    private AppsActivity lesson;
    private View root;

    @After
    public void release() {
        // Runs after each test, so one test's language store does not carry into the next.
        LanguageStore.release();
    }

    /** The texts of a lesson cell in the Learning tab: number, star cost, status symbol. */
    private String cell(int position) {
        StringBuilder texts = new StringBuilder();
        // Joins the cell's texts in layout order with no separators, so the expected strings have
        // none either.
        for (TextView t : Stages.find(grid.getChildAt(position), TextView.class)) texts.append(t.getText());
        return texts.toString();
    }

    /** Taps a lesson cell and starts the page the menu asks for; false when none is asked for. */
    private boolean open(int position) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // Null when the tap opened no page, for example when a dialog showed instead.
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        if (page == null) return false;
        // The menu is paused and stopped, as it would be when the new page covers it.
        main.pause().stop();
        lesson = Robolectric.buildActivity(AppsActivity.class, page).setup().get();
        root = lesson.getWindow().getDecorView();
        Stages.idle(300);
        return true;
    }

    /** Back to the menu once the lesson's page closed. */
    private void backToMenu() {
        // The page must have finished itself; the menu is then restarted and resumed.
        assertTrue(lesson.isFinishing());
        main.restart().resume();
        Stages.idle(300);
    }

    private BaseStage stage() {
        return Stages.find(root, BaseStage.class).get(0);
    }

    /**
     * Plays the shown stage: flashcards are turned to the end; else the first answer is right, the
     * second wrong, the rest right (the speaking stage hears its first sentence), and Next after
     * the result ends the stage. Returns the points earned.
     */
    private int play() {
        BaseStage stage = stage();
        // Stage 0 is the flashcards, left by paging forward until another stage shows.
        if (stage.getStageID() == 0) {
            while (stage() == stage) assertTrue(Stages.click(root, "→"));
            return 0;
        }
        QuestionViewActions view = Stages.find(stage, QuestionViewActions.class).get(0);
        // The view must start on the stage's first question.
        assertSame(stage.questions.get(0), view.getQuestionItem());
        for (int i = 0; i < stage.questions.size(); i++) {
            // Only stage 8 is spoken, and only where recognition exists. The answer is the second
            // result heard, so any matching result must count as correct.
            if (stage.getStageID() == 8 && i == 0 && SpeechRecognizer.isRecognitionAvailable(lesson)) {
                assertTrue(Stages.click(stage, "Speak"));
                Bundle heard = new Bundle();
                heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(
                        Arrays.asList("guten morgen", view.getQuestionItem().getCorrectAnswer().toLowerCase())));
                shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
                assertTrue(Stages.click(stage, "Check"));
                assertEquals(AnswerState.Correct, view.getQuestionItem().getResult());
            } else {
                // Index 1 is the only wrong answer.
                Stages.answer(stage, i != 1);
            }
            assertTrue(Stages.click(stage, "Next"));
        }
        endStage();
        // 15 points per right answer: with 10 questions, 9 are right, giving 135.
        return 15 * (stage.questions.size() - 1);
    }

    private void endStage() {
        Stages.idle(1000);
        TestResultDialog result = Stages.find(root, TestResultDialog.class).get(0);
        assertTrue(Stages.click(result, "Next"));
    }

    @Test
    public void aLessonBoughtInTheGridGoesThroughItsTwelveStagesIsFinishedAndCreditsStars() {
        main = Stages.launch(true);
        grid = Stages.find(Stages.tab(main, 1), GridView.class).get(0);
        // Lesson 1 costs 1000 stars, shown as "1", "1000 " and the star glyph; the user starts
        // with 1000.
        assertEquals("11000 " + Icons.Star.glyph, cell(0));
        assertEquals(1000, SessionCounter.getCount());

        // The stars pay for the first lesson.
        assertTrue(open(0));
        Stages.voiceReady();
        // Opening the lesson spent all 1000 stars.
        assertEquals(0, SessionCounter.getCount());
        play();
        // Leaving asks first, once the popup of the stars spent has closed (it holds back till
        // then); the lesson keeps its place and reopens without paying again.
        Stages.idle(2500);
        lesson.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Stages.click(root, "Leave"));
        backToMenu();
        // A started lesson shows its number and the graduation cap, with no cost.
        assertEquals("1" + Icons.GraduationCap.glyph, cell(0));
        // The second lesson is out of reach now: the stars dialog opens instead, and back closes it.
        assertFalse(open(1));
        assertEquals(1, Stages.find(main.get().getWindow().getDecorView(), StarsDialog.class).size());
        main.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(open(0));

        int stars = 0;
        // Stages 1 to 11 follow in order; -1 after them means the lesson is done.
        for (int state = 1; state < 12; state++) {
            assertEquals(state, stage().getStageID());
            assertFalse(stage().questions.isEmpty());
            if (state == 4) {
                // Skipped with the top bar's forward button: the stage ends unanswered.
                Stages.find(root, ToolbarButton.class).get(0).performClick();
                assertTrue(Stages.click(root, "Skip"));
                endStage();
            } else {
                stars += play();
            }
            // Stars grow only by what play() returns; the skipped stage adds none.
            assertEquals(stars, SessionCounter.getCount());
        }
        assertEquals(-1, stage().getStageID());
        assertTrue(Stages.shows(root, "You have completed this lesson."));
        assertTrue(LessonDatabase.getInstance(lesson).findByLessonId(0).isFinished());

        // Again starts over, and a finished lesson earns no more stars; Leave goes back to the grid.
        assertTrue(Stages.click(root, "Again"));
        play();
        play();
        // Again restarts at the flashcards; after two stages the state is 2.
        assertEquals(2, LessonView.currentLesson.getState());
        // Replaying a finished lesson added no stars.
        assertEquals(stars, SessionCounter.getCount());
        Stages.idle(2500);
        lesson.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Stages.click(root, "Leave"));
        backToMenu();
        // A finished lesson shows the award symbol.
        assertEquals("1" + Icons.Award.glyph, cell(0));
    }

    @Test
    public void withoutVoiceTheSpokenStagesAreSkippedUpToTheLessonsEnd() {
        main = Stages.launch(false);
        grid = Stages.find(Stages.tab(main, 1), GridView.class).get(0);
        // Left at the listen-and-write stage, then opened where speech cannot be heard.
        ((LessonItem) grid.getAdapter().getItem(0)).setState(5);
        assertTrue(open(0));
        // Without voice, stages 7, 10 and 11 are passed over; 6, 8 and 9 still play.
        for (int state : new int[] {6, 8, 9}) {
            assertEquals(state, stage().getStageID());
            play();
        }
        assertEquals(-1, stage().getStageID());
        assertTrue(LessonView.currentLesson.isFinished());
    }
}
