/*
 * Builds a popup grid where each filter row offers three mutually exclusive columns, and reports
 * the choice as a FilterState. The columns sit under a no-filter label, a cancel glyph and a check
 * glyph. bind copies a state's category, course and scope ids into the bookmark, known and
 * sentence rows, then shows the popup. Tapping a column goes through the shared RowListener to
 * setRowState, which stores the value and redraws that row's check boxes. OK dismisses the popup
 * and, if a callback is registered, rebuilds a FilterState from the three row values.
 */
package app.ui;

import app.controls.Fonts;
import app.controls.IconButton;
import app.controls.Icons;

import app.util.Labels;
import app.util.Palette;
import app.util.Units;

import app.dialog.BasePopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Filter panel shown as a {@link BasePopup}.
 *
 * <p>Below a header row it holds up to three {@link FilterRow}s (bookmark, knowns,
 * my sentences), each with three option columns.
 * The dialog fires {@link FilterListener#onApply(FilterState)} when the user taps OK.
 */
public class FilterDialog extends BasePopup {
    /**
     * All three rows are always created, even when the constructor leaves the known or sentence
     * row out of the layout, so the OK handler and bind can read and write every one of them.
     */
    private final FilterRow bookmarkRow, knownRow, sentenceRow;
    /**
     * Stays null until setCallback is called; until then OK only dismisses the popup.
     */
    private FilterListener callback;

    private interface RowListener {
        void onRowSelected(FilterRow row, int value);
    }

    public interface FilterListener {
        /** Called when the user applies a new filter selection. */
        void onApply(FilterState filterState);
    }

    /**
     * One row holds a label column of weight 1 and three option columns of weight 1.2 each, which
     * exactly fill the weight sum of 4.6 (1 + 3 × 1.2).
     */
    private static class FilterRow extends LinearLayout {
        private RowListener rowListener;
        /**
         * The selected column as -1, 0 or 1. It starts at 0, and the option columns show no glyph
         * until setValue runs.
         */
        private int value;

        public FilterRow(Context context, String label, boolean readOnly) {
            super(context);
            int p1 = Units.dpToPx(context, 1),
                    p5 = Units.dpToPx(context, 5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, p1, 0, p1);

            this.setOrientation(HORIZONTAL);
            this.setBackgroundColor(Color.argb(25, 255, 255, 255));
            this.setLayoutParams(lp);
            this.setWeightSum(4.6f);

            LinearLayout.LayoutParams labellp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labellp.gravity = Gravity.CENTER_VERTICAL;
            // A zero width lets the weight alone decide the column's share of the row.
            labellp.width = 0;
            labellp.setMargins(p5, 0, p5, 0);
            labellp.weight = 1;

            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(Palette.accent);
            labelView.setTextSize(15);
            labelView.setLayoutParams(labellp);
            labelView.setSingleLine(true);

            this.addView(labelView);

            // One listener serves all three option columns; each column is told apart by its tag.
            View.OnClickListener clickListener = v -> onOptionClick(v);
            LinearLayout.LayoutParams optlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            optlp.gravity = Gravity.CENTER_VERTICAL;
            optlp.width = 0;
            optlp.weight = 1.2f;
            optlp.setMargins(Units.dpToPx(context, 1), 0, Units.dpToPx(context, 1), 0);

            // These columns become children 1 to 3 of the row. Child 0 is the label, which
            // setValue and setLabels skip.
            for (int i = 0; i < 3; i++) {
                TextView selView = new TextView(context);
                selView.setTextColor(Palette.accent);
                selView.setBackgroundColor(Color.argb(25, 255, 255, 255));
                selView.setLayoutParams(optlp);
                selView.setPadding(p5, p5 * 3, p5, p5 * 3);
                selView.setMinHeight(p5 * 8);
                selView.setGravity(Gravity.CENTER);

                if (!readOnly) {
                    selView.setTypeface(Fonts.getSymbolTypeface(context));
                    // Loop indexes 0, 1 and 2 get the tags -1, 0 and 1. These are the values
                    // passed to the row listener and matched again in setValue.
                    selView.setTag(i - 1);
                    selView.setOnClickListener(clickListener);
                    selView.setTextSize(29);
                } else if (i != 0) {
                    selView.setTypeface(Fonts.getSymbolTypeface(context));
                    selView.setTextSize(20);
                } else
                    selView.setTextSize(15);

                this.addView(selView);
            }
        }

        private void onOptionClick(View v) {
            // A click is ignored when no listener is set or the column has no tag, which is the
            // case for header columns.
            if (rowListener != null && v.getTag() != null)
                rowListener.onRowSelected(this, (Integer) v.getTag());
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;

            // Child i shows the checked glyph when value equals i - 2, the inverse of the tag i -
            // 1 given to that column. For example, value 0 checks only child 2, the middle column.
            for (int i = 1; i < this.getChildCount(); i++)
                ((TextView) this.getChildAt(i)).setText(value == i - 2 ? Icons.CheckBoxChecked.glyph : Icons.CheckBoxEmpty.glyph);
        }

        public void setLabels(String[] labels) {
            // Arrays of any other length are ignored, and the column texts stay as they were.
            if (labels.length != 3) return;

            for (int i = 1; i < this.getChildCount(); i++)
                ((TextView) this.getChildAt(i)).setText(labels[i - 1]);
        }

        public void setListener(RowListener listener) {
            this.rowListener = listener;
        }
    }

    public FilterDialog(Context context) {
        // Without the flags, only the header, the bookmark row and the buttons are shown.
        this(context, false, false);
    }

    public FilterDialog(Context context, boolean knowns, boolean sentences) {
        super(context);

        int p10 = Units.dpToPx(context, 10),
                p5 = Units.dpToPx(context, 5),
                fColor = Palette.accentColor(),
                bColor = Palette.accent;

        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons share these params, so with weight 1 each in a sum of 2 they split the bar
        // in halves. Cancel is added first, so it sits to the left of OK.
        blp.weight = 1;
        blp.setMargins(p5, p10, p5, p10);

        IconButton okButton = new IconButton(context);
        okButton.setBackColor(bColor);
        okButton.setFontColor(fColor);
        okButton.setText(Labels.get(context, "ok"));
        okButton.setSymbol(Icons.Check);
        okButton.setLayoutParams(blp);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before notifying, so the callback runs with it already
                // closed.
                FilterDialog.this.dismiss();
                if (callback != null) {
                    // The bookmark value becomes the category id and the known value becomes the
                    // course id. Every other field keeps the -1 and false defaults that this
                    // constructor sets.
                    FilterState state = new FilterState(
                            bookmarkRow.getValue(),
                            knownRow.getValue()
                    );
                    // The sentence row travels as the scope id, which bind reads back into the
                    // same row.
                    state.setScopeId(sentenceRow.getValue());
                    callback.onApply(state);
                }
            }
        });

        IconButton cancelButton = new IconButton(context);
        cancelButton.setFontColor(fColor);
        cancelButton.setBackColor(bColor);
        cancelButton.setText(Labels.get(context, "cancel"));
        cancelButton.setSymbol(Icons.Cancel);
        cancelButton.setLayoutParams(blp);
        cancelButton.setOnClickListener(this::onCancelClick);

        LinearLayout.LayoutParams bllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bllp.setMargins(p5, p10, p5, p10);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(bllp);
        buttonLayout.setWeightSum(2.0f);
        buttonLayout.addView(cancelButton);
        buttonLayout.addView(okButton);

        GradientDrawable backDrawable = new GradientDrawable();
        backDrawable.setColor(fColor);
        backDrawable.setCornerRadius(p10);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(p10, 0, p10, 0);
        llp.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(backDrawable);
        layout.setLayoutParams(llp);
        layout.setElevation(p5);


        // Clicking a column only stores its value in that row and redraws the row; nothing reaches
        // the callback until OK is tapped.
        RowListener rowListener = (row, value) -> {
            setRowState(row, value);
        };

        FilterRow headerRow = new FilterRow(context, "", true);
        // These header texts line up over the option columns that hold -1, 0 and 1.
        headerRow.setLabels(new String[]{Labels.get(context, "noFilter"), Icons.Cancel.glyph, Icons.Check.glyph});

        bookmarkRow = new FilterRow(context, Labels.get(context, "bookmark"), false);
        bookmarkRow.setListener(rowListener);

        knownRow = new FilterRow(context, Labels.get(context, "knowns"), false);
        knownRow.setListener(rowListener);

        sentenceRow = new FilterRow(context, Labels.get(context, "mySentences"), false);
        sentenceRow.setListener(rowListener);

        layout.addView(headerRow);
        layout.addView(bookmarkRow);
        // Rows left out here are not displayed, but they still report the value that bind gave
        // them.
        if (knowns)
            layout.addView(knownRow);
        if (sentences)
            layout.addView(sentenceRow);
        layout.addView(buttonLayout);

        this.getContentLayout().addView(layout);
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }

    private static void setRowState(FilterRow row, int status) {
        row.setValue(status);
    }

    /** Registers the listener that receives the applied {@link FilterState}. */
    public void setCallback(FilterListener callback) {
        this.callback = callback;
    }

    /**
     * Sets all three rows from the given state, then shows the popup.
     */
    public void bind(View anchor, FilterState state) {
        // Each row is set from the same field that onApply filled from it, so passing an applied
        // state back reopens the dialog with the same marks.
        this.bookmarkRow.setValue(state.getCategoryId());
        this.knownRow.setValue(state.getCourseId());
        this.sentenceRow.setValue(state.getScopeId());
        // The rows are set before showing, so the popup opens with its checks already drawn.
        this.show(anchor);
    }
}
