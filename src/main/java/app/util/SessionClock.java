package app.util;

import android.os.SystemClock;

/**
 * Counts seconds from its creation until stopped. current() is the one that runs for the whole
 * app session.
 */
public class SessionClock {

    /**
     * Created when the class is first used, so the session counts from then, not from process
     * start.
     */
    private static final SessionClock CURRENT = new SessionClock();

    /**
     * elapsedRealtime keeps counting in deep sleep and ignores changes to the wall clock.
     */
    private final long startedAt = SystemClock.elapsedRealtime();
    private long stoppedAt = -1;

    public static SessionClock current() {
        return CURRENT;
    }

    /** The whole seconds counted so far. */
    public long getValue() {
        long end = stoppedAt >= 0 ? stoppedAt : SystemClock.elapsedRealtime();
        // Integer division drops the remainder: 1999 ms counts as 1 second.
        return (end - startedAt) / 1000;
    }

    /** Freezes the value; later calls change nothing. */
    public void stop() {
        // -1 means still running.
        if (stoppedAt < 0)
            stoppedAt = SystemClock.elapsedRealtime();
    }
}
