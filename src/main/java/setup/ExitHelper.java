package setup;

import android.os.SystemClock;

/**
 * The last gate before back leaves the app: a second back press within two seconds of the first.
 */
public final class ExitHelper {

    private static final long WINDOW_MS = 2000;
    /**
     * Starting one window back means the first press can never count as the second, even when
     * uptime is under two seconds.
     */
    private static long firstPress = -WINDOW_MS;

    private ExitHelper() {
    }

    /** True for the second press of a pair; any other press only starts a new pair. */
    public static boolean canExit() {
        long now = SystemClock.uptimeMillis();
        boolean exit = now - firstPress < WINDOW_MS;
        // After an exit the pair resets, so the next quick press starts a new pair.
        firstPress = exit ? -WINDOW_MS : now;
        return exit;
    }
}
