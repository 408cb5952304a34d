package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slides for pages that replace each other, and the press feedback of buttons. The sets come back
 * unstarted, so callers can add listeners first.
 */
public final class AnimationHelper {

    /**
     * Length of each slide in milliseconds.
     */
    private static final long DURATION = 250;

    private AnimationHelper() {
    }

    /** Slides the view in from the side it moves towards: from the right when direction is 1, the left when -1. */
    public static AnimatorSet createEnter(View view, int direction) {
        // For a width of 1080 and direction 1, the view starts at x = +1080, transparent, and ends
        // at 0, opaque.
        return slide(view, direction * distance(view), 0f, 0f, 1f);
    }

    /** Slides the view out to the left when direction is 1, to the right when -1. */
    public static AnimatorSet createExit(View view, int direction) {
        // With the same direction as createEnter, both pages move the same way: direction 1 sends
        // this one to -width.
        return slide(view, 0f, -direction * distance(view), 1f, 0f);
    }

    /** Shrinks the view to the given scale while it is pressed and restores it on release. */
    public static void pressScale(View view, MotionEvent event, float scaleX, float scaleY) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only down, up and cancel change the scale; a move keeps the pressed size.
            view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(100).start();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }
    }

    private static float distance(View view) {
        // Before layout the width is 0, so the screen width is used and the view still starts off
        // screen.
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private static AnimatorSet slide(View view, float fromX, float toX, float fromAlpha, float toAlpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX),
                ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha));
        set.setDuration(DURATION);
        return set;
    }
}
