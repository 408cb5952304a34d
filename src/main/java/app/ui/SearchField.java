package app.ui;

/**
 * A search input that takes part in back handling.
 */
public interface SearchField {
    /** Whether the field is on screen. */
    boolean isShown();

    /** Handles a back press; false when the field used it. */
    boolean handleBackPress();

    /** Whether the field is open for input. */
    boolean isActive();
}
