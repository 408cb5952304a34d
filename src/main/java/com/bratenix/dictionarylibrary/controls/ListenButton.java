package com.bratenix.dictionarylibrary.controls;

import app.controls.IconButton2;
import app.controls.Icons;

import app.util.Palette;
import app.util.Units;

import android.content.Context;

/**
 * A round play button next to the other stage buttons: a tap asks to hear the word at the user's
 * speech rate, a long press asks to hear it slowly.
 */
public class ListenButton extends IconButton2 {

    /**
     * Reports either tap kind; the button holds at most one such listener.
     */
    public interface OnListenRequested {
        /** slow is true for the long press. */
        void onListen(boolean slow);
    }

    private OnListenRequested listener;

    public ListenButton(Context context) {
        super(context);
        setSymbol(Icons.Forward);
        setSize(Units.dpToPx(context, 50));
        setFontColor(Palette.textColor());
        setBackColor(Palette.background());
        setElevation(Units.dpToPx(context, 3));
        setOnClickListener(v -> request(false));
        // Returning true consumes the long press, so no normal-speed click request follows the
        // slow one.
        setOnLongClickListener(v -> {
            request(true);
            return true;
        });
    }

    public void setOnListenRequested(OnListenRequested listener) {
        this.listener = listener;
    }

    private void request(boolean slow) {
        // With no listener set, taps do nothing.
        if (listener != null) {
            listener.onListen(slow);
        }
    }
}
