/*
 * Static helpers that write events and caught errors as Android log lines under one tag; the class
 * cannot be instantiated.
 */
package app.data;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Usage events and caught errors, written to Android's log.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(Context context, String name) {
        Log.i(TAG, name);
    }

    public static void logEvent(Context context, String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        // Each parameter is appended as " key=value", so name "quiz" with score=3 logs "quiz
        // score=3".
        for (String key : params.keySet())
            text.append(' ').append(key).append('=').append(params.get(key));
        Log.i(TAG, text.toString());
    }

    public static void logError(Throwable error) {
        // String.valueOf turns a null message into the text "null", and passing the throwable logs
        // its stack trace too.
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
