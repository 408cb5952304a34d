package app.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A dimmed layer with a spinning progress bar, shown while something loads; only code closes it.
 */
public class LoadingOverlay extends BasePopup {
    public LoadingOverlay(Context context) {
        super(context);
        // Neither a backdrop tap nor back closes it. handleBack still returns false while it is on
        // top, so the back key is used up.
        setCancelable(false);
        useDefaultBackground();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        bar.setLayoutParams(params);
        // Being added to the content makes the bar clickable, and it is centred in the overlay.
        getContentLayout().addView(bar);
    }
}
