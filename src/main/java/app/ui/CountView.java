package app.ui;

import app.controls.Icons;

import android.content.Context;

import com.bratenix.eflatoolkit.common.SymbolTextView;

/**
 * A SymbolTextView subclass that displays a question-mark symbol
 * followed by "count/total" text.
 */
public class CountView extends SymbolTextView {
    /**
     * Holds only the count; the total is shown but not stored.
     */
    private int count;   // the currently displayed count

    /**
     * @param context the context used to create the view.
     */
    public CountView(Context context) {
        super(context);
        this.setSymbol(Icons.QuestionMark);
    }

    /**
     * Stores the count and shows it together with the given total.
     */
    public void setCounts(int count, int size) {
        this.count = count;
        // Example: setCounts(3, 10) shows "3/10".
        this.setText(this.count + "/" + size);
    }

    public int getCount() {
        return this.count;
    }
}
