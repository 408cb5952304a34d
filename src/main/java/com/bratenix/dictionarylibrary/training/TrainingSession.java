package com.bratenix.dictionarylibrary.training;

/**
 * The kind of the running practice session. Mode 1 is a trial whose result earns nothing; every
 * session this app starts is a full one, mode 0.
 */
public class TrainingSession {

    private static TrainingSession instance;

    public static TrainingSession getInstance() {
        if (instance == null)
            instance = new TrainingSession();
        return instance;
    }

    public int getMode() {
        // Always 0, so no session here is a trial.
        return 0;
    }
}
