package state;

/**
 * Requests that the menu activity carries out when it comes back to the front.
 */
public final class AppState {

    /** Recreate the activity, for example after the UI language changed. */
    public static boolean recreatePending;
    /** Schedule or cancel the daily reminder anew. */
    public static boolean reminderUpdatePending;

    /**
     * Never instantiated. The static flags last as long as the process, not the activity.
     */
    private AppState() {
    }
}
