/*
 * Shows a popup that the user cannot dismiss, whose only content is one centered line of text
 * saying the list is empty, drawn over the palette background.
 */
package app.ui;

import app.dialog.BasePopup;

import app.util.Labels;
import app.util.Palette;
import app.util.Units;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EmptyListView extends BasePopup {
    public EmptyListView(Context context) {
        super(context);

        // View configurations
        setBackColor(Palette.background());
        // Turns off clicks on the content and turns off cancelling, so the message stays on
        // screen.
        getContentLayout().setClickable(false);
        setCancelable(false);

        // Centered in the popup
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Inform the user about empty list
        TextView title = new TextView(context);
        title.setTextSize(21);
        title.setTextColor(Palette.withAlpha(200, Palette.textColor()));
        title.setLayoutParams(params);
        title.setText(Labels.text(context, "listEmptyMessage"));
        // The 5 dp elevation is converted to pixels for the screen density.
        title.setElevation(Units.dpToPx(context, 5));
        getContentLayout().addView(title);
    }

    /**
     * Adds nothing to the base behaviour and only forwards the call to it.
     */
    @Override
    public void onContentAdded(View view) {
        super.onContentAdded(view);
    }
}
