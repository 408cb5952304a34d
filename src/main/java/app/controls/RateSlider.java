package app.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.SeekBar;

import app.util.Palette;

/**
 * A slider over the rate 0..1 that snaps to a fixed number of steps.
 */
public class RateSlider extends SeekBar {

    public interface OnValueChangedListener {
        /** Called with the new rate (0..1) when the user moves the slider. */
        void onValueChanged(float rate);
    }

    private final int steps;

    /**
     * @param steps number of divisions of the range, e.g. 20 gives rates in 0.05 steps
     */
    public RateSlider(Context context, int steps) {
        super(context);
        this.steps = steps;
        // Progress runs from 0 to steps, and the rate is progress / steps. With 20 steps, progress
        // 7 is rate 0.35.
        setMax(steps);
        setProgressTintList(ColorStateList.valueOf(Palette.accentColor()));
        setThumbTintList(ColorStateList.valueOf(Palette.accentColor()));
    }

    public void setRate(float rate) {
        // This rounds to the nearest step: rate 0.37 with 20 steps gives 7.4, which becomes 7.
        // SeekBar clamps values outside 0..steps.
        setProgress(Math.round(rate * steps));
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        // This replaces any listener set earlier, whether through this method or through
        // setOnSeekBarChangeListener.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are reported, so setRate does not call back into the listener.
                if (fromUser)
                    listener.onValueChanged(progress / (float) steps);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
