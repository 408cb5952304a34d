/*
 * Converts dp sizes to whole pixels through the display metrics' density.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels.
 */
public final class Units {

    private Units() {
    }

    public static int dpToPx(Context context, float dp) {
        // At density 1.5, 1dp is 1.5 pixels, which rounds to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
