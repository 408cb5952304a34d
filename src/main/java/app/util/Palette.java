package app.util;

import android.graphics.Color;

import app.ui.ThemeColors;

/**
 * The app's colours. The theme colour is the user's pick from ThemeColors, stored in Settings, and
 * is read anew on every call; the rest is a light scheme on which the theme colour stands out.
 */
public final class Palette {

    /** The colour of text and symbols drawn on theme-coloured areas. */
    public static final int accent = Color.WHITE;
    public static final int highlightColor = Color.rgb(255, 179, 0);
    public static final int starColor = Color.rgb(255, 193, 7);
    /** The veil behind a popup. */
    public static final int dimColor = Color.argb(120, 0, 0, 0);
    public static final int positiveColor = Color.rgb(67, 160, 71);
    public static final int negativeColor = Color.rgb(229, 57, 53);
    /**
     * Aliases, so right and wrong answers keep the positive and negative colours.
     */
    public static final int CORRECT = positiveColor;
    public static final int WRONG = negativeColor;
    /** The widgets' text colour until the user picks one. */
    public static final int defaultTextColor = Color.WHITE;
    public static final int hint = Color.rgb(117, 117, 117);
    /** The search field's own background: clear, so the box behind it shows. */
    public static final int inputBackground = Color.TRANSPARENT;

    private Palette() {
    }

    /** The user's theme colour. */
    public static int accentColor() {
        // With no pick stored, the theme colour is the first entry of ThemeColors.
        return Settings.getInt("themeColor", ThemeColors.COLORS[0]);
    }

    public static int textColor() {
        return Color.rgb(33, 33, 33);
    }

    public static int getForeground() {
        return textColor();
    }

    public static int textSecondary() {
        return Color.rgb(97, 97, 97);
    }

    /** The page background. */
    public static int background() {
        return Color.rgb(240, 240, 240);
    }

    /** Cards, popups and bars on the page. */
    public static int surfaceColor() {
        return Color.WHITE;
    }

    /** Symbols that are not selected, such as the idle tabs. */
    public static int secondaryColor() {
        return Color.rgb(158, 158, 158);
    }

    public static int pressedForeground() {
        return accent;
    }

    /** The background of a pressed button on a theme-coloured bar. */
    public static int pressedBackground() {
        // Moves each channel 20% towards black: a channel of 100 becomes 80.
        return shade(accentColor(), -0.2f);
    }

    /** The colour with its alpha replaced (0 to 255). */
    public static int withAlpha(int alpha, int color) {
        // alpha must be 0 to 255. For example, withAlpha(90, WHITE) gives 0x5AFFFFFF.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** Mixes the colour with black by -f when f is below zero, or with white by f; alpha stays. */
    public static int shade(int color, float f) {
        // f must lie between -1 and 1 for the channels to stay within 0 to 255.
        int target = f < 0 ? 0 : 255;
        float k = Math.abs(f);
        // Each channel moves towards the target by k of the gap: red 200 with f = 0.5 gives 200 +
        // 55 * 0.5 = 227.5, rounded to 228.
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) + (target - Color.red(color)) * k),
                Math.round(Color.green(color) + (target - Color.green(color)) * k),
                Math.round(Color.blue(color) + (target - Color.blue(color)) * k));
    }
}
