package app.widget;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.bratenix.turporfree.R;

/**
 * Plays a short sound for a checked answer: one for a correct answer, another for a wrong one.
 */
public class FeedbackView {
    private final SoundPool sounds;
    private final int correctSound;
    private final int wrongSound;

    public FeedbackView(Context context) {
        // Only one stream at a time, so a new sound stops the one still playing.
        sounds = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // load works in the background; a play before loading has finished plays nothing.
        correctSound = sounds.load(context, R.raw.correct, 1);
        wrongSound = sounds.load(context, R.raw.wrong, 1);
    }

    public void show(boolean correct) {
        // Full volume on both sides, priority 1, no loop, normal rate.
        sounds.play(correct ? correctSound : wrongSound, 1f, 1f, 1, 0, 1f);
    }

    /** Releases the sounds; call it before the screen is gone. */
    public void clear() {
        // The pool cannot play after release, so show must not follow clear.
        sounds.release();
    }
}
