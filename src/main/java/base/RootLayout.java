package base;

import android.app.Activity;
import android.widget.RelativeLayout;

import app.util.Palette;

/**
 * The root view of an activity, on the page background; popups and overlays are shown over it.
 */
public class RootLayout extends RelativeLayout {
    public RootLayout(Activity activity) {
        super(activity);
        // The background is read once, when the view is built.
        setBackgroundColor(Palette.background());
    }
}
