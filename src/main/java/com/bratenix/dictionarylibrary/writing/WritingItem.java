package com.bratenix.dictionarylibrary.writing;

import app.dictionary.Dictionary;

import app.lesson.Question;

import app.util.Strings;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionItem;

import java.util.Locale;

/**
 * A question answered with text: the answer is right when it has the words of the correct answer,
 * whatever their case, spacing and punctuation.
 */
public class WritingItem implements QuestionItem {

    private final String question;
    private final String correctAnswer;
    /** The training item's id, or -1. */
    private final int level;
    private final Locale locale;
    private String answer;
    private int mark;
    private int score = 0;
    private boolean done = false;

    public WritingItem(String question, String correctAnswer, int level, Locale locale) {
        this.question = question;
        this.correctAnswer = correctAnswer;
        this.level = level;
        this.locale = locale;
    }

    /** The words of a text, trimmed of punctuation and lower-cased, joined by single spaces. */
    private String normalize(String text) {
        StringBuilder sb = new StringBuilder();
        // Splits on single spaces. Runs of spaces leave empty words, which are dropped below, so
        // "a  b" matches "a b".
        for (String word : Strings.split(text.trim(), ' ')) {
            // Only the ends of each word lose TRIM_CHARS. Lower-casing uses the dictionary's
            // locale, since case mapping differs by language, e.g. Turkish dotted and dotless I.
            String w = Strings.trim(word, Strings.TRIM_CHARS).toLowerCase(locale);
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(w);
        }
        return sb.toString();
    }

    @Override
    public String getQuestion() {
        return question;
    }

    @Override
    public String getCorrectAnswer() {
        return correctAnswer;
    }

    @Override
    public int getScore() {
        return score;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getMark() {
        return mark;
    }

    @Override
    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public void setMark(int mark) {
        this.mark = mark;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void markDone() {
        done = true;
    }

    @Override
    public AnswerState getResult() {
        // A null or blank answer counts as Empty, not Wrong. It is checked before normalize, which
        // would throw on null.
        if (answer == null || answer.trim().isEmpty()) return AnswerState.Empty;
        // Recomputed on every call, so the result follows the latest setAnswer.
        return normalize(answer).equals(normalize(correctAnswer)) ? AnswerState.Correct : AnswerState.Wrong;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /** Builds writing items that ask for an entry's text in the dictionary's language. */
    public static class Factory {
        private final Dictionary dictionary;

        public Factory(Dictionary dictionary) {
            this.dictionary = dictionary;
        }

        /**
         * The item shows the entry's other text and asks for the one in the dictionary's language;
         * null when the entry has no text in that language.
         */
        public WritingItem create(Question q, int trainingId) {
            // Keeps only entries whose first key starts with the dictionary's code. A blank first
            // value could never be answered Correct.
            if (!q.getFirstKey().startsWith(dictionary.getCode()) || q.getFirstValue().trim().isEmpty()) {
                return null;
            }
            // The second value is shown and the first is asked for; trainingId becomes the level.
            return new WritingItem(q.getSecondValue(), q.getFirstValue(), trainingId, dictionary.getLocale());
        }
    }
}
