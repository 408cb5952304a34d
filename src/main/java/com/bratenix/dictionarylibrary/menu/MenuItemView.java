package com.bratenix.dictionarylibrary.menu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.controls.Fonts;
import app.util.Palette;
import app.util.Units;

/**
 * A menu button: a symbol of the symbol font and a label. The nested classes are the four
 * menu styles ("List", "Tile", "Flat", "Frame" in AbstractMenuView.layoutNames).
 */
public abstract class MenuItemView extends LinearLayout {
    protected final TextView iconView;
    protected final TextView textView;
    protected final int padding;

    protected MenuItemView(Context context, int orientation, int iconColor, int textColor) {
        super(context);
        setOrientation(orientation);
        // A row centres its children vertically; a column centres them both ways.
        setGravity(orientation == HORIZONTAL ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        setClickable(true);
        // 10 dp. The corner radius (half), the stroke width (a fifth) and the elevations are
        // derived from it.
        padding = Units.dpToPx(context, 10);
        setPadding(padding, padding, padding, padding);

        iconView = new TextView(context);
        iconView.setTypeface(Fonts.getSymbolTypeface(context));
        // The symbol is larger in the column styles (33 sp) than in the list row (25 sp).
        iconView.setTextSize(orientation == HORIZONTAL ? 25 : 33);
        iconView.setTextColor(iconColor);
        iconView.setGravity(Gravity.CENTER);
        // Half padding before the symbol, full padding between the symbol and the label.
        iconView.setPadding(padding / 2, 0, padding, 0);

        textView = new TextView(context);
        textView.setTextSize(17);
        textView.setTextColor(textColor);
        textView.setGravity(orientation == HORIZONTAL ? Gravity.START : Gravity.CENTER);

        addView(iconView);
        addView(textView);
    }

    /** Shows the symbol with the given code point of the symbol font. */
    public void setIcon(int symbol) {
        // Character.toChars makes a surrogate pair above 0xFFFF and throws
        // IllegalArgumentException for a value that is no code point.
        iconView.setText(new String(Character.toChars(symbol)));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** A rounded background of the given colours (one colour when both are equal). */
    protected GradientDrawable roundedBackground(int top, int bottom) {
        // A two-stop gradient from top to bottom; equal stops give a solid fill.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom});
        // Half the padding: a 5 dp radius.
        drawable.setCornerRadius(padding / 2f);
        return drawable;
    }

    /** "List": a full-width row, a highlighted symbol before the label, on the surface colour. */
    public static class HighlightMenuItem extends MenuItemView {
        public HighlightMenuItem(Context context) {
            super(context, HORIZONTAL, Palette.highlightColor, Palette.textColor());
            setBackground(roundedBackground(Palette.surfaceColor(), Palette.surfaceColor()));
        }
    }

    /** "Tile": a tile shaded from a lighter to the full theme colour. */
    public static class GradientMenuItem extends MenuItemView {
        public GradientMenuItem(Context context) {
            super(context, VERTICAL, Palette.accent, Palette.accent);
            setBackground(roundedBackground(Palette.shade(Palette.accentColor(), 0.2f), Palette.accentColor()));
            // padding / 5f: 2 dp.
            setElevation(padding / 5f);
        }
    }

    /** "Flat": a square tile on the surface colour. */
    public static class PlainMenuItem extends MenuItemView {
        public PlainMenuItem(Context context) {
            super(context, VERTICAL, Palette.accentColor(), Palette.textColor());
            // A plain colour: no rounded corners and no elevation.
            setBackgroundColor(Palette.surfaceColor());
        }
    }

    /** "Frame": a raised card framed in the theme colour. */
    public static class CardMenuItem extends MenuItemView {
        public CardMenuItem(Context context) {
            super(context, VERTICAL, Palette.accentColor(), Palette.textColor());
            GradientDrawable card = roundedBackground(Palette.surfaceColor(), Palette.surfaceColor());
            // Integer division: 10 dp at density 3 is 30 px, so the stroke is 6 px.
            card.setStroke(padding / 5, Palette.accentColor());
            setBackground(card);
            // padding / 3f, about 3.3 dp, sits higher than the Tile style's 2 dp.
            setElevation(padding / 3f);
        }
    }
}
