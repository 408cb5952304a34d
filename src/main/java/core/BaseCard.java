package core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util.Palette;

/**
 * A full-size panel on the page background, tied to the activity that shows it; subclasses add
 * their views to it directly. It takes every touch, so nothing below it reacts.
 */
public class BaseCard extends RelativeLayout {
    protected final Context context;
    protected final Activity activity;

    public BaseCard(Activity activity) {
        // Built on the application context, so the view does not take the activity's theme.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.context = activity.getApplicationContext();
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Palette.background());
        // Clickable, so touches stop here instead of reaching the views below.
        setClickable(true);
    }
}
