package app.ui;

import android.graphics.Color;

/**
 * The theme colours the user can pick from. Each is dark enough for white text on it; the first is
 * the default.
 */
public final class ThemeColors {

    /**
     * A stored pick is matched by its exact int value. Changing an entry makes an earlier pick
     * unfound (indexOf gives -1). Index 0 is the default in Palette.accentColor.
     */
    public static final int[] COLORS = {
            Color.rgb(0, 121, 107),   // teal
            Color.rgb(25, 118, 210),  // blue
            Color.rgb(48, 63, 159),   // indigo
            Color.rgb(123, 31, 162),  // purple
            Color.rgb(194, 24, 91),   // pink
            Color.rgb(211, 47, 47),   // red
            Color.rgb(230, 81, 0),    // orange
            Color.rgb(56, 142, 60),   // green
            Color.rgb(93, 64, 55),    // brown
            Color.rgb(69, 90, 100),   // blue grey
    };

    private ThemeColors() {
    }

    /** The position of the colour in the list, or -1 when it is not one of them. */
    public static int indexOf(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) return i;
        }
        return -1;
    }
}
