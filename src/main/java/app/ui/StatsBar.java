/*
 * Lays out a timer and a CountView side by side in a horizontal bar that centres itself
 * horizontally in a RelativeLayout parent. Both views are exposed so callers can drive them.
 */
package app.ui;

import app.util.Units;

import timer.TimerView;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Horizontal bar holding a timer view and a count view, centred
 * horizontally inside a RelativeLayout parent.
 */
public class StatsBar extends LinearLayout {
    private final TimerView timerView;
    private final CountView countView;

    /**
     * @param context context used to build the child views.
     */
    public StatsBar(Context context) {
        super(context);

        int margin = Units.dpToPx(context, 10);

        // These are RelativeLayout params with a centring rule, so the bar expects a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams selfLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selfLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(selfLp);

        // Both children share these params, which give each one 10 dp on either side and leave 20
        // dp between them.
        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childLp.setMargins(margin, 0, margin, 0);

        this.timerView = new TimerView(context);
        this.timerView.setLayoutParams(childLp);

        this.countView = new CountView(context);
        this.countView.setLayoutParams(childLp);

        this.addView(timerView);
        this.addView(countView);
    }

    public CountView getCountView() {
        return countView;
    }

    public TimerView getTimerView() {
        return timerView;
    }
}
