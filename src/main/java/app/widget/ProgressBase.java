package app.widget;

import android.content.Context;
import android.view.View;

/**
 * A bar filled with one colour; its owner sizes it through its layout params.
 */
public class ProgressBase extends View {
    public ProgressBase(Context context) {
        super(context);
    }

    public void setColor(int color) {
        // The colour is simply the background; the fill's size comes from the layout params.
        setBackgroundColor(color);
    }
}
