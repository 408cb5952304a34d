package app.ui;

/**
 * Told when a view is shown or hidden.
 */
public interface VisibilityListener {
    /**
     * shown is true when the view became visible, false when it was hidden.
     */
    void onVisibilityChanged(boolean shown);
}
