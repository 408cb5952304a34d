package timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.controls.Icons;
import app.util.SessionClock;

import com.bratenix.eflatoolkit.common.SymbolTextView;

import java.util.Locale;

/**
 * A stopwatch in seconds: a clock symbol and the time counted since start() as mm:ss.
 */
public class TimerView extends SymbolTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private SessionClock clock;
    private boolean running;

    public TimerView(Context context) {
        super(context);
        setSymbol(Icons.Clock);
        clock = new SessionClock();
        // Stopped at once, so a view that was never started shows a fixed time.
        clock.stop();
        showTime();
    }

    /** Counts again from 0. */
    public void start() {
        // Drops a pending tick, so repeated start() calls never stack two tick loops.
        handler.removeCallbacks(tick);
        clock = new SessionClock();
        running = true;
        tick();
    }

    public void stop() {
        running = false;
        clock.stop();
        handler.removeCallbacks(tick);
        showTime();
    }

    /** The clock of the last start; it holds still once stopped. */
    public SessionClock getElapsedTime() {
        return clock;
    }

    private void tick() {
        showTime();
        // Reposts itself every second; only stop() and detaching remove it.
        handler.postDelayed(tick, 1000);
    }

    private void showTime() {
        long seconds = clock.getValue();
        // Locale.US keeps ASCII digits. For example, 125 s shows as 02:05.
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The clock kept counting while detached, so the shown time jumps ahead on return.
        if (running) {
            handler.removeCallbacks(tick);
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached timer keeps counting but stops redrawing, so it holds no screen alive.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
