/*
 * Shows a star count as a glyph above a number, and briefly overlays a popup that animates how
 * much the count has changed since it was last shown. showPopup compares SessionCounter's shown
 * count with its current count, and builds a StarChangePopup only when they differ. That popup
 * reads the previous shown count, calls markShown, and takes the difference as its delta. Its
 * inner StarsView starts at the previous count while a badge with the signed delta animates in and
 * out. When the animation ends or is cancelled, the count switches to the current value and the
 * popup dismisses itself one second later.
 */
package app.ui;

import app.controls.Fonts;
import app.controls.Icons;

import app.util.Palette;
import app.util.SessionCounter;
import app.util.Settings;
import app.util.Units;

import app.dialog.BasePopup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Displays the current number of stars and animates a floating delta indicator
 * when the star count changes.
 */
public class StarsView extends LinearLayout {
    private final TextView valueView;
    private final TextView iconView;
    private int starsCount;

    /** Creates the stars display with an icon glyph and a numeric label below it. */
    public StarsView(Context context) {
        super(context);

        this.setOrientation(VERTICAL);
        this.setClickable(true);

        LayoutParams iconlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconlp.gravity = Gravity.CENTER_HORIZONTAL;

        this.iconView = new TextView(context);
        this.iconView.setTextColor(Palette.starColor);
        this.iconView.setTypeface(Fonts.getSymbolTypeface(context));
        // Sizes here are pixels converted from dp, so they do not follow the user's font scale.
        // The sp sizes that the popup sets later do follow it.
        this.iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Units.dpToPx(context, 17));
        this.iconView.setLayoutParams(iconlp);
        // Dropping the extra font padding keeps the glyph close to the number below it.
        this.iconView.setIncludeFontPadding(false);
        this.iconView.setText(Icons.Star.glyph);

        LayoutParams valuesp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valuesp.gravity = Gravity.CENTER_HORIZONTAL;

        this.valueView = new TextView(context);
        this.valueView.setTextColor(Palette.starColor);
        this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Units.dpToPx(context, 15));
        this.valueView.setLayoutParams(valuesp);

        this.addView(iconView);
        this.addView(valueView);
    }

    /** Shows the star-delta popup if the recorded star count has changed. */
    public static void showPopup(View v) {
        // Nothing is shown when popups are turned off in Settings, when the view or its context is
        // missing, or when the view is disabled.
        if (Settings.isPopupDisabled() || v == null || v.getContext() == null || !v.isEnabled())
            return;
        // Equal counts mean the last change has already been shown.
        if (SessionCounter.getShownCount() != SessionCounter.getCount())
            new StarChangePopup(v.getContext()).show(v);
    }

    public int getStarsCount() {
        return this.starsCount;
    }

    /** Updates the displayed star count. */
    public void setStarsCount(int count) {
        this.starsCount = count;
        this.valueView.setText(String.valueOf(count));
    }

    /**
     * The popup is not cancelable and its content ignores clicks, so it closes only through the
     * delayed dismiss posted after its animation.
     */
    private static class StarChangePopup extends BasePopup {
        private final StarsView starView;
        private final TextView deltaView;
        private final int delta;

        public StarChangePopup(Context context) {
            super(context);
            this.setBackColor(Palette.dimColor);
            this.getContentLayout().setClickable(false);
            this.setCancelable(false);

            int unit = Units.dpToPx(context, 10);
            // The previous count is read before markShown so that the delta is measured from the
            // count last displayed. For example, previous 12 and current 15 give a delta of 3.
            int previous = SessionCounter.getShownCount();
            SessionCounter.markShown();
            this.delta = SessionCounter.getCount() - previous;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The box is placed at the top right, 30 dp down, and is at least 100 dp square.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, 3 * unit, 0, 0);

            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(lp);
            layout.setMinimumHeight(10 * unit);
            layout.setMinimumWidth(10 * unit);

            GradientDrawable backDrawable = new GradientDrawable();
            backDrawable.setShape(GradientDrawable.OVAL);
            backDrawable.setColor(Palette.surfaceColor());

            RelativeLayout.LayoutParams stlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            stlp.addRule(RelativeLayout.CENTER_IN_PARENT);

            starView = new StarsView(context);
            starView.setLayoutParams(stlp);
            // The view starts at the old count; the animation listener later switches it to the
            // current one.
            starView.setStarsCount(previous);
            starView.setBackground(backDrawable);
            starView.setPadding(unit, unit, unit, unit);
            starView.setMinimumWidth(8 * unit);
            starView.setMinimumHeight(8 * unit);
            // Plain setTextSize uses sp and replaces the dp pixel sizes set in the StarsView
            // constructor. The nested class can reach these private views directly.
            starView.valueView.setTextSize(23);
            starView.iconView.setTextSize(21);
            starView.setElevation(unit);

            layout.addView(starView);

            GradientDrawable deltaDrawable = new GradientDrawable();
            deltaDrawable.setShape(GradientDrawable.OVAL);
            // Only a negative delta gets the negative color; a delta of 0 would show on the
            // positive color.
            deltaDrawable.setColor(delta < 0 ? Palette.negativeColor : Palette.positiveColor);

            RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dlp.addRule(RelativeLayout.CENTER_IN_PARENT);

            deltaView = new TextView(context);
            deltaView.setTextSize(23);
            deltaView.setTextColor(Palette.accent);
            deltaView.setBackground(deltaDrawable);
            deltaView.setLayoutParams(dlp);
            // Positive values get an explicit plus sign, e.g. +3. Negative ones already carry a
            // minus, e.g. -2.
            deltaView.setText(delta > 0 ? ("+" + delta) : String.valueOf(delta));
            deltaView.setPadding(unit, unit, unit, unit);
            // The badge stays invisible until the animator fades it in.
            deltaView.setAlpha(0);
            // Twice the star view's elevation, so the badge is drawn above it.
            deltaView.setElevation(2 * unit);

            layout.addView(deltaView);
            this.getContentLayout().addView(layout);
        }

        /**
         * Used for gains. After a 300 ms delay, the badge drops from 50 dp above into place over
         * 500 ms, fading in over the first 200 ms. From 600 ms it shrinks and fades out over 200
         * ms, so the set ends 1100 ms after start.
         */
        private AnimatorSet slideInAnimator() {
            ObjectAnimator slide = ObjectAnimator.ofFloat(deltaView, "translationY", -Units.dpToPx(context, 50), 0);
            slide.setDuration(500);
            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(deltaView, "alpha", 0, 1);
            alphaIn.setDuration(200);
            ObjectAnimator shrinkX = ObjectAnimator.ofFloat(deltaView, "scaleX", 1, 0);
            shrinkX.setStartDelay(600);
            shrinkX.setDuration(200);
            ObjectAnimator shrinkY = ObjectAnimator.ofFloat(deltaView, "scaleY", 1, 0);
            shrinkY.setStartDelay(600);
            shrinkY.setDuration(200);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(deltaView, "alpha", 1, 0);
            fadeOut.setStartDelay(600);
            fadeOut.setDuration(200);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(slide, alphaIn, shrinkX, shrinkY, fadeOut);
            animatorSet.setStartDelay(300);
            return animatorSet;
        }

        /**
         * Used for zero or negative deltas. After a 300 ms delay, the badge grows from nothing and
         * fades in over 200 ms. It then slides 50 dp down between 300 and 800 ms while fading out
         * from 600 ms, also ending after 1100 ms.
         */
        private AnimatorSet fadeInAnimator() {
            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(deltaView, "alpha", 0, 1);
            alphaIn.setDuration(200);
            ObjectAnimator growX = ObjectAnimator.ofFloat(deltaView, "scaleX", 0, 1);
            growX.setDuration(200);
            ObjectAnimator growY = ObjectAnimator.ofFloat(deltaView, "scaleY", 0, 1);
            growY.setDuration(200);
            ObjectAnimator slide = ObjectAnimator.ofFloat(deltaView, "translationY", 0, Units.dpToPx(context, 50));
            slide.setStartDelay(300);
            slide.setDuration(500);
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(deltaView, "alpha", 1, 0);
            alphaOut.setStartDelay(600);
            alphaOut.setDuration(200);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaIn, growX, growY, slide, alphaOut);
            animatorSet.setStartDelay(300);
            return animatorSet;
        }

        @Override
        public void show(View view) {
            super.show(view);
            // Only positive deltas slide in from above; zero and negative deltas use the growing,
            // falling variant.
            AnimatorSet animatorSet = delta > 0 ? slideInAnimator() : fadeInAnimator();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The star view is updated only after the badge has gone, and the popup closes
                    // a further 1000 ms later.
                    starView.setStarsCount(SessionCounter.getCount());
                    new Handler(Looper.getMainLooper()).postDelayed(StarChangePopup.this::dismiss, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled animation takes the same path, so the count is still updated and
                    // the popup is still dismissed.
                    starView.setStarsCount(SessionCounter.getCount());
                    new Handler(Looper.getMainLooper()).postDelayed(StarChangePopup.this::dismiss, 1000);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animatorSet.start();
        }
    }
}
