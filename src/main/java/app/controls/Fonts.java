package app.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import app.util.Palette;

/**
 * An icon-only button: one symbol of the symbol font, centred in a square box, with a normal and
 * a pressed colour and an optional pressed background. Also loads the symbol typeface.
 */
public class Fonts extends TextView {
    /** Asset path of the symbol font. */
    private static final String FONT_PATH = "fonts/symbols.ttf";
    /**
     * Shared by every instance and created only once, so the font asset is not parsed again for
     * each button.
     */
    private static Typeface symbolTypeface;

    private int foreground = Palette.textColor();
    private int pressedForeground = Palette.textColor();

    /** The symbol typeface, loaded once for the whole process. */
    public static synchronized Typeface getSymbolTypeface(Context context) {
        // Synchronized so that two threads calling this at once cannot both create the typeface.
        // The application context is used so the cached typeface keeps no activity alive.
        if (symbolTypeface == null)
            symbolTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        return symbolTypeface;
    }

    public Fonts(Context context) {
        super(context);
        setTypeface(getSymbolTypeface(context));
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setClickable(true);
        // Sets the default colours at once, before any setter has run.
        applyColors();
    }

    public void setSymbol(Icons icon) {
        setText(icon.glyph);
    }

    /**
     * Makes the box size px square, with the symbol at half of it. Only the minimum size is set,
     * so layout params shared by several buttons stay untouched.
     */
    public void setSize(int px) {
        setMinWidth(px);
        setMinHeight(px);
        // The symbol is half the box: a 90 px box gets 45 px text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px / 2f);
    }

    public void setForeground(int color) {
        foreground = color;
        applyColors();
    }

    public void setPressedForeground(int color) {
        pressedForeground = color;
        applyColors();
    }

    public void setPressedBackground(int color) {
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state that matches. The empty state matches every
        // view, so it must stay last or the pressed colour would never show.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        setBackground(background);
    }

    private void applyColors() {
        // The same first-match rule applies here: pressed comes first, and the empty set is the
        // fallback for every other state.
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedForeground, foreground}));
    }
}
