/*
 * Builds a modal card on top of BasePopup: a dimmed backdrop holding a centred vertical card with
 * a title, a message and a row of two IconButtons. Title and message start hidden and appear only
 * once given non-empty text. Either button goes through close, which removes the popup and then
 * reports its Result to the listener. A tap beside the card dismisses through BasePopup instead,
 * so the listener hears nothing then.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.controls.IconButton;
import app.controls.Icons;
import app.util.Labels;
import app.util.Palette;
import app.util.Units;

/**
 * A modal card over a dimmed backdrop: a title, a message, and a negative and a positive button
 * ("cancel" and "ok" until set). Either button closes the dialog and reports its {@link Result}.
 */
public class Dialog extends BasePopup {

    public enum Result { OK, CANCEL }

    public interface ResultListener {
        void onResult(Result result);
    }

    /** The card; subclasses add their own views below the buttons. */
    protected final LinearLayout contentLayout;
    /** The positive button. */
    protected final IconButton positiveButton;
    /** The negative button. */
    protected final IconButton negativeButton;
    private final TextView titleView;
    private final TextView messageView;
    /**
     * Null until set; close then only dismisses.
     */
    private ResultListener resultListener;

    public Dialog(Context context) {
        this(context, LinearLayout.HORIZONTAL);
    }

    /**
     * @param buttonOrientation LinearLayout.HORIZONTAL puts the two buttons side by side,
     *                          LinearLayout.VERTICAL stacks them for long button texts
     */
    public Dialog(Context context, int buttonOrientation) {
        super(context);
        useDefaultBackground();
        // The 10dp unit sizes the whole card: if it converts to 20px, corners are 20px, side
        // margins 40px, title and message side padding 10px, and elevation 10px.
        int padding = Units.dpToPx(context, 10);

        GradientDrawable card = new GradientDrawable();
        card.setColor(Palette.surfaceColor());
        card.setCornerRadius(padding);
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(2 * padding, 0, 2 * padding, 0);
        // The card fills the width less its margins, wraps its height and sits vertically centred.
        cardParams.addRule(RelativeLayout.CENTER_VERTICAL);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackground(card);
        contentLayout.setLayoutParams(cardParams);
        contentLayout.setPadding(padding, padding, padding, padding);
        contentLayout.setElevation(padding / 2f);

        titleView = new TextView(context);
        titleView.setTextSize(21);
        titleView.setTextColor(Palette.accentColor());
        titleView.setPadding(padding / 2, 0, padding / 2, padding);
        // Hidden until setTitle gives non-empty text, so a dialog without a title leaves no gap
        // above the message.
        titleView.setVisibility(View.GONE);

        messageView = new TextView(context);
        messageView.setTextSize(17);
        messageView.setTextColor(Palette.textColor());
        messageView.setPadding(padding / 2, 0, padding / 2, padding);
        messageView.setVisibility(View.GONE);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(buttonOrientation);
        // Side by side, each button has width 0 and weight 1, so the two share the row equally;
        // stacked, each fills the width.
        LinearLayout.LayoutParams buttonParams = buttonOrientation == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1) : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object serves both buttons; half a unit on every side leaves a full unit
        // between neighbours.
        buttonParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);

        negativeButton = new IconButton(context);
        negativeButton.setSymbol(Icons.Cancel);
        negativeButton.setText(Labels.get(context, "cancel"));
        negativeButton.setLayoutParams(buttonParams);
        negativeButton.setOnClickListener(v -> close(Result.CANCEL));

        positiveButton = new IconButton(context);
        positiveButton.setSymbol(Icons.Check);
        positiveButton.setText(Labels.get(context, "ok"));
        positiveButton.setBackColor(Palette.accentColor());
        positiveButton.setFontColor(Palette.accent);
        positiveButton.setLayoutParams(buttonParams);
        positiveButton.setOnClickListener(v -> close(Result.OK));

        // The negative button is added first, so the positive one ends up on the right or at the
        // bottom.
        buttonRow.addView(negativeButton);
        buttonRow.addView(positiveButton);
        contentLayout.addView(titleView);
        contentLayout.addView(messageView);
        contentLayout.addView(buttonRow);
        // Adding to the content layout makes BasePopup mark the card clickable, so taps on it
        // never reach the backdrop.
        getContentLayout().addView(contentLayout);
    }

    private void close(Result result) {
        // The popup is removed before the listener runs, so the listener already finds it off
        // screen.
        dismiss();
        if (resultListener != null) resultListener.onResult(result);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The symbol of the positive button, which names its action. */
    public void setIcon(Icons icon) {
        positiveButton.setSymbol(icon);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setOnResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /** Shows a message with only an OK button. */
    public static void showMessage(View anchor, String title, String message) {
        Dialog dialog = new Dialog(anchor.getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        // With the negative button gone, the weighted OK button takes the whole row.
        dialog.negativeButton.setVisibility(View.GONE);
        // If the anchor is not yet in a window, BasePopup shows the dialog once it attaches.
        dialog.show(anchor);
    }
}
