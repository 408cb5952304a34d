package com.bratenix.dictionarylibrary.test;

import app.util.Labels;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Locale;
import java.util.function.IntConsumer;

/** The outcome of one test or lesson stage. Times are in seconds. */
public class TestResult {

    private final int testType;
    private final int total;
    private final int correct;
    private final int wrong;
    private final int score;
    private final int elapsed;
    /**
     * Seconds; describe prints both times as m:ss.
     */
    private final int clock;

    /**
     * @param elapsed the time the test took
     * @param clock   the time the app has been used in this session
     */
    public TestResult(int testType, int total, int correct, int wrong, int score, int elapsed, int clock) {
        this.testType = testType;
        this.total = total;
        this.correct = correct;
        this.wrong = wrong;
        this.score = score;
        this.elapsed = elapsed;
        this.clock = clock;
    }

    public int getTestType() { return testType; }
    public int getCorrect() { return correct; }
    public int getWrong() { return wrong; }
    public int getScore() { return score; }

    private static String time(int seconds) {
        // Minutes are not capped at 59, so 3725 seconds print as 62:05. Locale.ROOT keeps the
        // digits ASCII.
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The result in lines: right and wrong answers, score, time and session time. */
    public String describe(Context context) {
        return Labels.get(context, "correctAnswers") + ": " + correct + " / " + total + "\n"
                + Labels.get(context, "wrongAnswers") + ": " + wrong + "\n"
                + Labels.get(context, "score") + ": " + score + "\n"
                + Labels.get(context, "time") + ": " + time(elapsed) + "\n"
                + Labels.get(context, "sessionTime") + ": " + time(clock);
    }

    /**
     * Shows the message in the result dialog of a test. The choice reported is 1 for Again, 0 for
     * Details and 2 for Leave.
     */
    public static void show(Activity activity, String message, View root, IntConsumer onChoice) {
        TestResultDialog dialog = new TestResultDialog(activity);
        // The choice callback is set before the summary is shown.
        dialog.setOnChoice(onChoice);
        dialog.showSummary(root, message);
    }
}
