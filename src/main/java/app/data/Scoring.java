package app.data;

import app.util.Settings;

/**
 * The score of a finished test: 10 points for each right answer, 5 off for each wrong one, and a
 * point for every second left of the 15 each question allows, in the share of right answers (speed
 * alone earns nothing); never below zero.
 */
public final class Scoring {

    private Scoring() {
    }

    public static int calculate(int total, int correct, int wrong, int elapsed) {
        int timeLeft = Math.max(0, total * 15 - elapsed);
        // The total == 0 check prevents a division by zero. For example, total 10, correct 8,
        // wrong 2 and elapsed 100 give timeLeft 50 and a bonus of 50 * 8 / 10 = 40, so the score
        // is 80 - 10 + 40 = 110.
        int timeBonus = total == 0 ? 0 : timeLeft * correct / total;
        return Math.max(0, correct * 10 - wrong * 5 + timeBonus);
    }

    /** Adds the score to the user's total score. */
    public static void record(int score) {
        // This reads and then writes the total, so two records made at once can lose one score.
        Settings.putInt("totalScore", Settings.getInt("totalScore", 0) + score);
    }
}
