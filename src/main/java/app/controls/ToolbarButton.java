package app.controls;

import android.content.Context;

import app.util.Palette;
import app.util.Units;

/**
 * A symbol button of a screen's top bar: 45dp square, in the bar's contrast colour, with the
 * pressed background of the bar buttons.
 */
public class ToolbarButton extends Fonts {
    public ToolbarButton(Context context, Icons icon) {
        super(context);
        setSymbol(icon);
        setSize(Units.dpToPx(context, 45));
        // The same colour is used normal and pressed, so only the pressed background shows a
        // press.
        setForeground(Palette.accent);
        setPressedForeground(Palette.accent);
        setPressedBackground(Palette.pressedBackground());
    }
}
