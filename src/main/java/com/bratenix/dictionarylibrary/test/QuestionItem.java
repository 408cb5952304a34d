package com.bratenix.dictionarylibrary.test;

/**
 * Contract for an item that can be shown and answered in a test.
 */
public interface QuestionItem {
    /** Returns the prompt shown to the learner. */
    String getQuestion();

    /** Returns the expected answer that will be compared against the input. */
    String getCorrectAnswer();

    /** Shows score of the item */
    int getScore();

    /** The level of the item. */
    int getLevel();

    /** The mark of the item. */
    int getMark();

    /** Set the score of the item */
    void setScore(int score);

    /** Set the mark of the item */
    void setMark(int mark);

    /** 'true' if item is already marked done */
    boolean isDone();

    /** Mark the item as done */
    void markDone();

    /** Returns the AnswerState of the answer against the correct answer. */
    public AnswerState getResult();

    /**
     * Returns the user input (answer) to the question
     */

    String getAnswer();
}
