package com.bratenix.dictionarylibrary.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import app.dialog.Dialog;
import app.lesson.Stages;
import app.ui.CountView;

import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.turporfree.AppsActivity;
import com.bratenix.turporfree.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TranslationTestScreenTest {

    private View root;

    /** Answers the ten questions, the second one wrongly or all of them when allWrong. */
    private void run(boolean allWrong) {
        for (int i = 0; i < 10; i++) {
            // The counter reads question number out of ten, e.g. "3/10".
            assertTrue(Stages.shows(root, (i + 1) + "/10"));
            Stages.answer(root, !allWrong && i != 1);
            // Each answer needs Next before the following question.
            assertTrue(Stages.click(root, "Next"));
        }
    }

    @Test
    public void theListeningTestFromThePracticeTabAsksTenQuestionsScoresThemAndKeepsTheHighScore() {
        ActivityController<MainActivity> main = Stages.launch(false);
        // Tab 2 is the practice tab.
        assertTrue(Stages.click(Stages.tab(main, 2), "Listening test"));
        // Robolectric only records the started intent, so the test builds the activity from it.
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        root = activity.getWindow().getDecorView();
        // Gives the page 300 ms of looper time so its layout runs and the height below can be
        // measured.
        Stages.idle(300);
        // The time and the count stand under the top bar.
        assertTrue(Stages.find(root, CountView.class).get(0).getHeight() > 0);

        // Leaving a running test is asked first; a second back closes the question as Stay does,
        // and staying goes on with it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Stages.find(root, Dialog.class).isEmpty());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Stages.click(root, "Stay"));
        run(false);
        // 9 right, 1 wrong, no time used: 9 * 10 - 5 + the 150 s left in the share of right answers, 9 / 10
        assertTrue(Stages.shows(root, "Score: 220"));
        assertTrue(Stages.shows(root, "New high score!"));
        assertEquals(220, ResultStore.getInstance(activity).getHighScore(4));

        // The details list the ten answers; Again starts a new test, a worse one keeps the best.
        assertTrue(Stages.click(root, "Details"));
        TestResultDialog details = Stages.find(root, TestResultDialog.class).get(0);
        assertTrue(Stages.shows(details, "  ("));
        assertTrue(Stages.click(details, "Again"));
        run(true);
        // A test with every answer wrong scores lower, so the stored best of 220 stays.
        assertEquals(220, ResultStore.getInstance(activity).getHighScore(4));

        assertTrue(Stages.click(root, "Again"));
        // The popup of the stars earned holds back until it closes.
        Stages.idle(2500);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Stages.click(root, "Leave"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQuestionOffersThreeOtherWordsEachOnce() throws Exception {
        Stages.launch(false);
        Context context = RuntimeEnvironment.getApplication();
        TrainingItem word = TrainingDatabase.getInstance(context).getRandomItems(1).get(0);
        TestItem.ItemFactory factory = new TestItem.ItemFactory(context);
        // The options are drawn at random, so 300 rounds make a repeated or correct option likely
        // to show up. Three options plus the answer make 4 only when all differ.
        for (int i = 0; i < 300; i++) {
            TestItem item = factory.createItem(word, "de");
            HashSet<String> choices = new HashSet<>(Arrays.asList(item.getOptions()));
            choices.add(item.getCorrectAnswer());
            assertEquals(4, choices.size());
        }
        // A word alone in the table has no other word to offer.
        TrainingDatabase.getInstance(context).deleteAll();
        TrainingDatabase.getInstance(context).insertItem(word);
        // Run on its own thread, so a search for other words that never ends fails after 10 s
        // instead of hanging.
        assertEquals(0, Stages.within(() -> factory.createItem(word, "de")).getOptions().length);
    }
}
