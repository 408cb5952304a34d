package com.bratenix.dictionarylibrary.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.lesson.Stages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationTestScreenTest {

    /** Answers the ten questions, the second one wrongly or all of them when allWrong. */
    private void run(TranslationTestScreen screen, boolean allWrong) {
        View root = screen.getRootView();
        for (int i = 0; i < 10; i++) {
            assertFalse(screen.finished);
            assertEquals(i + 1, screen.items.size());
            Stages.answer(root, !allWrong && i != 1);
            assertTrue(Stages.click(root, "Next"));
        }
        assertTrue(screen.finished);
        assertEquals(10, screen.items.size());
    }

    @Test
    public void aTestAsksTenQuestionsScoresThemAndKeepsTheHighScore() {
        Activity activity = Stages.start(false);
        TranslationTestScreen screen = new TranslationTestScreen(activity);
        activity.setContentView(screen.getRootView());
        View root = activity.getWindow().getDecorView();

        // Leaving a running test is asked first; staying goes on with it.
        assertFalse(screen.handleBack());
        assertTrue(Stages.click(root, "Stay"));
        assertFalse(screen.finished);

        run(screen, false);
        // 9 right, 1 wrong, no time used: 9 * 10 - 5 + 10 * 15
        int best = ResultStore.getInstance(activity).getHighScore(4);
        assertEquals(235, best);
        assertTrue(screen.handleBack());

        // The details list the ten answers; Again starts a new test, a worse one keeps the best.
        assertTrue(Stages.click(root, "Details"));
        TestResultDialog details = Stages.find(root, TestResultDialog.class).get(0);
        assertTrue(Stages.click(details, "Again"));
        run(screen, true);
        assertEquals(best, ResultStore.getInstance(activity).getHighScore(4));
        assertTrue(Stages.click(root, "Leave"));
        assertTrue(activity.isFinishing());
    }
}
