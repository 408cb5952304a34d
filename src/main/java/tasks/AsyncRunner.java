package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread, one piece after another, and hands its result to the callback
 * on the main thread.
 */
public class AsyncRunner {

    /**
     * One thread shared by all instances, so tasks run in submission order, never in parallel.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public interface Task {
        Object run();
    }

    public interface Callback {
        void onResult(Object result);
    }

    public void execute(Task work, Callback done) {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            Object result = work.run();
            // The callback runs on the main looper. If run throws, nothing is posted.
            main.post(() -> done.onResult(result));
        });
    }
}
