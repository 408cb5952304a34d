package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.controls.IconButton;
import app.controls.Icons;
import app.util.Palette;
import app.util.Units;

/**
 * Short messages: a symbol and a text near the bottom of the anchor's screen, gone after a while.
 * They take no touches.
 */
public final class Toasts {
    /** The kind of a message telling of a success; it shows in the positive colour. */
    private static final int SUCCESS = 1;

    private Toasts() {
    }

    /** Shows a plain message for two seconds. */
    public static void show(View anchor, String text, Icons icon) {
        show(anchor, text, icon, 2000, 0);
    }

    /**
     * @param kind {@link #SUCCESS} for the positive colour; any other value gives the theme colour
     */
    public static void show(View anchor, String text, Icons icon, int durationMs, int kind) {
        ViewGroup root = BasePopup.rootOf(anchor);
        // When no root is found for the anchor, nothing is shown and no removal is posted.
        if (root == null) return;
        int margin = Units.dpToPx(anchor.getContext(), 20);

        IconButton message = new IconButton(anchor.getContext());
        message.setSymbol(icon);
        message.setText(text);
        message.setBackColor(kind == SUCCESS ? Palette.positiveColor : Palette.accentColor());
        message.setFontColor(Palette.accent);
        message.setClickable(false);
        // The elevation is a quarter of the margin: a 20 dp margin gives 5 dp.
        message.setElevation(margin / 4f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bottom margin is three margins (60 dp), which lifts the message off the bottom edge.
        params.setMargins(margin, 0, margin, 3 * margin);

        RelativeLayout layer = new RelativeLayout(anchor.getContext());
        // The high translation Z draws the layer above the root's other children.
        layer.setTranslationZ(1000);
        layer.addView(message, params);
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each call adds its own layer, so messages shown in a row lie over one another until each
        // is removed on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> root.removeView(layer), durationMs);
    }
}
