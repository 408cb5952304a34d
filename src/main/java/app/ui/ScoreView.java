/*
 * A symbol text view that keeps an integer score and shows it as text beside an empty star. Every
 * change goes through setText, so the field and the display stay in step.
 */
package app.ui;

import app.controls.Icons;

import android.content.Context;

import com.bratenix.eflatoolkit.common.SymbolTextView;

public class ScoreView extends SymbolTextView {
    public ScoreView(Context context) {
        super(context);

        setSymbol(Icons.StarEmpty);
        setText("0");
    }

    private int score= 0;
    public int getScore() {
        return score;
    }
    public void addScore(int points) {
        score+= points;
        setText(String.valueOf(score));
    }
    public void setScore(int points) {
        score= points;
        setText(String.valueOf(score));
    }

    /** A correct answer scores 15 points, as a lesson stage counts it; a wrong one none. */
    public void addAnswer(boolean correct) {
        // A wrong answer leaves both the score and its text unchanged.
        if (correct) addScore(15);
    }

    public void reset() {
        setScore(0);
    }
}
