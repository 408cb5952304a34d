package grid;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays buttons out in rows of a fixed number of equally wide cells; a new row starts every
 * {@code columns} buttons. The grid itself is the view {@link #getView()} returns.
 */
public class ButtonGrid {
    private final Context context;
    private final LinearLayout root;
    private LinearLayout row;
    private int columns = 1;

    public ButtonGrid(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    public void setGridParams(LinearLayout.LayoutParams params) {
        root.setLayoutParams(params);
    }

    /** Sets the cells per row; it applies to the rows started after the call. */
    public void setColumns(int columns) {
        // Values below 1 become 1, so every row holds at least one button.
        this.columns = Math.max(1, columns);
    }

    public View getView() {
        return root;
    }

    /** Adds the button in the next cell, with marginPx around it. */
    public void addButton(View button, int marginPx) {
        if (row == null || row.getChildCount() >= columns) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // weightSum equals columns and each button has weight 1, so a short last row keeps its
            // cells 1/columns wide. For example, 3 columns with 2 buttons leave a third of the row
            // empty.
            row.setWeightSum(columns);
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            root.addView(row);
        }
        // With width 0, the weight alone sets the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.setMargins(marginPx, marginPx, marginPx, marginPx);
        button.setLayoutParams(params);
        row.addView(button);
    }
}
