package app.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import app.util.Palette;
import app.util.Units;

import com.bratenix.eflatoolkit.common.SymbolTextView;

/**
 * A rounded button holding a symbol and a text, in one font colour on one back colour; a disabled
 * button shows its disabled foreground.
 */
public class IconButton extends SymbolTextView {
    private final GradientDrawable background = new GradientDrawable();
    private int fontColor = Palette.accentColor();
    /**
     * Null means no disabled colour has been set, and then a disabled button uses fontColor at
     * alpha 110.
     */
    private Integer disabledForeground;

    public IconButton(Context context) {
        this(context, false);
    }

    /**
     * @param symbolAfterText puts the symbol behind the text, as forward actions show it
     */
    public IconButton(Context context, boolean symbolAfterText) {
        super(context);
        // Removing the symbol view and adding it again moves it behind every other child.
        if (symbolAfterText) {
            removeView(symbolView);
            addView(symbolView);
        }
        int padding = Units.dpToPx(context, 10);
        background.setCornerRadius(padding / 2f);
        background.setColor(Palette.surfaceColor());
        setBackground(background);
        // The vertical padding is three quarters of the side padding, using integer division: 30
        // px gives 22 px.
        setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
        setMinimumHeight(Units.dpToPx(context, 44));
        setClickable(true);
        applyFontColor();
    }

    public void setBackColor(int color) {
        background.setColor(color);
    }

    /** The colour of both the symbol and the text. */
    public void setFontColor(int color) {
        fontColor = color;
        applyFontColor();
    }

    public void setDisabledForeground(int color) {
        disabledForeground = color;
        applyFontColor();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This calls super first, so that isEnabled already reports the new state when the colours
        // are applied.
        super.setEnabled(enabled);
        applyFontColor();
    }

    private void applyFontColor() {
        int color = isEnabled() ? fontColor
                : disabledForeground != null ? disabledForeground : Palette.withAlpha(110, fontColor);
        symbolView.setTextColor(color);
        textView.setTextColor(color);
    }
}
