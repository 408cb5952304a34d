package com.bratenix.dictionarylibrary.player;

/**
 * Where the word player (page 33) goes back to when it closes.
 */
public final class PlayerNavigation {

    /** The activity the player returns to; the menu sets itself before it opens the player. */
    public static Class<?> returnActivity;

    /**
     * No instances; returnActivity is a process-wide static and null until a menu sets it.
     */
    private PlayerNavigation() {
    }
}
