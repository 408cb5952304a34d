/*
 * Builds a round symbol button on top of Fonts: an oval background takes the fill colour, and
 * setFontColor gives the symbol one colour whether pressed or not.
 */
package app.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * A round, icon-only button: one symbol on a filled circle; dimmed while disabled.
 */
public class IconButton2 extends Fonts {
    private final GradientDrawable background = new GradientDrawable();

    public IconButton2(Context context) {
        super(context);
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
    }

    public void setFontColor(int color) {
        setForeground(color);
        setPressedForeground(color);
    }

    public void setBackColor(int color) {
        background.setColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // An alpha of 0.4 dims the whole view, background included, while disabled; enabling
        // restores full opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
