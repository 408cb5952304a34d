/*
 * Shows an optional glyph from the symbol font before a line of text, both centred in one
 * horizontal row. The glyph view starts GONE, so until setSymbol is called the row holds only the
 * text. setSymbol fills the glyph and shows it, and nothing here hides it again. setText changes
 * only the text view.
 */
package com.bratenix.eflatoolkit.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.controls.Fonts;
import app.controls.Icons;
import app.util.Palette;
import app.util.Units;

/**
 * A symbol of the symbol font followed by a text, in one row. The symbol takes no room until one
 * is set.
 */
public class SymbolTextView extends LinearLayout {
    protected final TextView symbolView;
    protected final TextView textView;

    public SymbolTextView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // One LayoutParams instance serves both child views, so changing its fields in place would
        // change the glyph and the text together.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        int gap = Units.dpToPx(context, 3);

        symbolView = new TextView(context);
        symbolView.setTypeface(Fonts.getSymbolTypeface(context));
        symbolView.setTextSize(19);
        symbolView.setTextColor(Palette.accentColor());
        symbolView.setIncludeFontPadding(false);
        symbolView.setPadding(gap, 0, gap, 0);
        symbolView.setLayoutParams(params);
        symbolView.setVisibility(View.GONE);

        textView = new TextView(context);
        textView.setTextSize(17);
        textView.setTextColor(Palette.textColor());
        textView.setPadding(gap, 0, gap, 0);
        textView.setLayoutParams(params);

        addView(symbolView);
        addView(textView);
    }

    /**
     * Once the glyph is set it stays visible, and a later call only swaps the glyph.
     */
    public void setSymbol(Icons icon) {
        symbolView.setText(icon.glyph);
        symbolView.setVisibility(View.VISIBLE);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
