package services;

import app.util.SessionClock;
import app.util.Settings;

import com.bratenix.dictionarylibrary.test.TestResult;

/** Counts the answers of the lesson stages in the settings: stages finished, right and wrong answers. */
public final class ResultTracker {

    /** The test type of a lesson stage's result. */
    public static final int LESSON = -1;

    private ResultTracker() {
    }

    /** A lesson stage's result; it takes no time of its own. */
    public static TestResult createResult(int total, int correct, int wrong, int maxPoints) {
        // The 0 is the stage's own time. The last value is the session clock's current value, cut
        // to int.
        return new TestResult(LESSON, total, correct, wrong, maxPoints, 0,
                (int) SessionClock.current().getValue());
    }

    public static void record(TestResult result) {
        // Only the correct and wrong counts are summed. Total and maxPoints are not stored.
        Settings.putInt("lessonStages", Settings.getInt("lessonStages", 0) + 1);
        Settings.putInt("lessonCorrect", Settings.getInt("lessonCorrect", 0) + result.getCorrect());
        Settings.putInt("lessonWrong", Settings.getInt("lessonWrong", 0) + result.getWrong());
    }
}
