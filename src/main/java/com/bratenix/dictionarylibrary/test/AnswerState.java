package com.bratenix.dictionarylibrary.test;

/** How a question was answered: not yet (or with nothing), rightly or wrongly. */
public enum AnswerState {
    /**
     * Also the state of an item answered with nothing; colorOf gives it the plain text colour.
     */
    Empty,
    Correct,
    Wrong
}
