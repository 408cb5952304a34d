package app.util;

/**
 * The user's star balance, kept in Settings. Stars are earned in lessons, tests and rewards and
 * paid to open a lesson; a new user starts with the price of one lesson.
 */
public final class SessionCounter {

    /**
     * Also the default for shownStars, so a new user's first popup shows no change.
     */
    private static final int START_BALANCE = 1000;

    private SessionCounter() {
    }

    public static int getCount() {
        return Settings.getInt("stars", START_BALANCE);
    }

    /** The balance the star popup showed last. */
    public static int getShownCount() {
        return Settings.getInt("shownStars", START_BALANCE);
    }

    public static void markShown() {
        Settings.putInt("shownStars", getCount());
    }

    /** Credits stars; a negative amount takes them off. */
    public static void add(int stars) {
        // Nothing keeps the balance from going below zero.
        Settings.putInt("stars", getCount() + stars);
    }

    /** Pays the price of a lesson when it is opened for the first time; premium users open it free. */
    public static void start(int cost) {
        // Whether this is the first opening is the caller's check.
        if (!Settings.isPremium())
            add(-cost);
    }
}
