package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.view.View;

import app.util.Palette;
import app.util.Units;

/**
 * A thin horizontal line, 1dp high, in a faint shade of the contrast colour.
 */
public class Divider extends View {
    private final int height;

    public Divider(Context context) {
        super(context);
        height = Units.dpToPx(context, 1);
        // An alpha of 90 out of 255 lets about 35% of the accent colour show.
        setBackgroundColor(Palette.withAlpha(90, Palette.accent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent allows. The height is 1 dp unless the parent's spec
        // limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
