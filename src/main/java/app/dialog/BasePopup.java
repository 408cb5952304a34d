package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util.Palette;

import base.RootLayout;

import java.util.ArrayList;

/**
 * A full-screen layer over the activity: a backdrop that takes every touch, holding a content
 * layout the subclasses fill. It is shown over the nearest {@link RootLayout} above the anchor, or
 * else over the content of the anchor's window. A cancelable popup closes on a tap beside its
 * content and on back.
 */
public class BasePopup extends RelativeLayout {
    /** The popups on screen, the last one on top. */
    private static final ArrayList<BasePopup> openPopups = new ArrayList<>();

    protected final Context context;
    /** The same object as {@link #context}. */
    protected final Context popupContext;
    /** The anchor the popup was last shown with. */
    protected View host;
    private final RelativeLayout content;
    private boolean cancelable = true;

    public BasePopup(Context context) {
        super(context);
        this.context = context;
        this.popupContext = context;
        // Drawn above elevated views of the same parent, without a shadow of its own.
        setOutlineProvider(null);
        setTranslationZ(1000);
        // A clickable backdrop takes every touch, so the views below it get none.
        setClickable(true);

        content = new RelativeLayout(context);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The content layout fills the popup and its children are clickable, so only a tap on its
        // empty area arrives here.
        content.setOnClickListener(v -> {
            if (cancelable) dismiss();
        });
        content.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // A subclass that overrides onContentAdded must keep the child clickable.
                // Otherwise taps on the child reach the content layout and cancel the popup.
                onContentAdded(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        addView(content);
    }

    /**
     * Called for each view added to the content layout. A tap on such a view does not reach the
     * backdrop, so only a tap beside the content cancels.
     */
    public void onContentAdded(View view) {
        view.setClickable(true);
    }

    public RelativeLayout getContentLayout() {
        return content;
    }

    /** Whether a tap beside the content and the back key close the popup (default true). */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** The backdrop colour; transparent until set. */
    public void setBackColor(int color) {
        setBackgroundColor(color);
    }

    /** Dims what lies below the popup. */
    public void useDefaultBackground() {
        setBackColor(Palette.dimColor);
    }

    /**
     * Shows the popup over the anchor's root. An anchor that is not yet in a window (a view still
     * being built) shows it once it is attached. Showing a popup already on screen does nothing.
     */
    public void show(View anchor) {
        host = anchor;
        // For a popup already on screen, only host is updated.
        if (getParent() != null) return;
        ViewGroup root = rootOf(anchor);
        if (root != null) {
            attach(root);
            return;
        }
        // The listener removes itself after the first attach, so it shows the popup at most once.
        anchor.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                // The parent is checked again, because the popup may have been shown through
                // another anchor in the meantime.
                if (getParent() == null) attach(rootOf(v));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void attach(ViewGroup root) {
        // The popup is added as the last child, so it is drawn over its siblings.
        root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The list keeps the order in which popups were attached, and handleBack treats the last
        // one as the top.
        openPopups.add(this);
    }

    public void dismiss() {
        // Calling this on a popup that is not shown does nothing.
        openPopups.remove(this);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * The back key for popups: with a popup on screen it closes the top one (when cancelable)
     * and returns false, as the key is used; with none it returns true.
     */
    public static boolean handleBack() {
        // Popups taken off the window in other ways are dropped first, so that back never goes to
        // a detached one.
        openPopups.removeIf(popup -> !popup.isAttachedToWindow());
        if (openPopups.isEmpty()) return true;
        BasePopup top = openPopups.get(openPopups.size() - 1);
        // A top popup that is not cancelable still uses up the back key.
        if (top.cancelable) top.dismiss();
        return false;
    }

    /**
     * The layer popups and toasts are added to: the nearest RootLayout at or above the anchor, or
     * the content of the anchor's window; null while the anchor is in neither.
     */
    static ViewGroup rootOf(View anchor) {
        // The walk stops at the first parent that is not a View, which is the top of the window's
        // hierarchy.
        for (View view = anchor; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view instanceof RootLayout) return (ViewGroup) view;
        }
        if (!anchor.isAttachedToWindow()) return null;
        View top = anchor.getRootView();
        View windowContent = top.findViewById(android.R.id.content);
        // Without an android.R.id.content view, the popup goes onto the root view itself.
        return (ViewGroup) (windowContent != null ? windowContent : top);
    }
}
