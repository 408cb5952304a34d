/*
 * Lays a timer view and a score view side by side in one horizontal row, and exposes both through
 * getters so callers drive them directly.
 */
package app.ui;

import app.util.Units;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import timer.TimerView;

public class TimerScoreBar extends LinearLayout {
    private final TimerView timerView;
    private final ScoreView scoreView;

    public ScoreView getScoreView() { return scoreView; }

    public TimerView getTimerView() { return timerView; }

    public TimerScoreBar(Context context) {
        super(context);

        int margin= Units.dpToPx(context, 10);

        // Put it at the center
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These are RelativeLayout params, so the centering rules take effect only when the bar's
        // parent is a RelativeLayout.
        linearParams.addRule(RelativeLayout.CENTER_VERTICAL);
        linearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(linearParams);

        // Timer & score layout
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp on the left and right of each child puts 20 dp between the timer and the score.
        layoutParams.setMargins(margin, 0, margin, 0);

        // Layout for timer view
        timerView = new TimerView(context);
        timerView.setLayoutParams(layoutParams);

        // Layout for score
        scoreView = new ScoreView(context);
        scoreView.setLayoutParams(layoutParams);

        // The timer is added first, so it sits at the start of the row, before the score.
        this.addView(timerView);
        this.addView(scoreView);
    }
}
