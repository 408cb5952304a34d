package com.bratenix.dictionarylibrary.test;

import android.content.Context;

import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import app.util.Settings;

import app.dictionary.DictionaryDb;

import java.util.ArrayList;

/**
 * A multiple-choice item. getRandomIndex gives the slot for the correct answer among the other
 * options.
 */
public class TestItem implements QuestionItem {

    /** The text shown as the question. */
    private final String question;

    /** The expected answer. */
    private final String correctAnswer;

    /** Maps to {@link TrainingItem#getId()} of the wrapped item. */
    private final int level;

    private String hint;

    private final int randomIndex;
    private final String[] options;

    private String answer;

    private int mark;

    private boolean done = false;
    private int score = 0;

    // ─────────────────────────────────────────────────────────────────────────
    // Construction
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Build a new item.
     *
     * @param question      the question text.
     * @param correctAnswer the expected answer.
     * @param options       the other answer options.
     * @param level         reference back to the source {@link TrainingItem#getId()}.
     */
    public TestItem(String question, String correctAnswer, String[] options, int level) {
        this.question = question;
        this.correctAnswer = correctAnswer;
        // The index ranges over 0..options.length, one slot more than there are options. With 3
        // options it is 0..3, so the correct answer can come first, between two options or last.
        // options must not be null.
        this.randomIndex = DictionaryDb.random.nextInt(options.length + 1);
        this.options = options;
        this.level = level;
    }

    @Override
    public void setScore(int score) {
        // The stored score is the argument plus twice the option count: 3 options and a score of 1
        // give 7. A second call replaces the score rather than adding to it.
        this.score = (options.length * 2) + score;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public int getScore() {
        return score;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getQuestion() {
        return question;
    }

    @Override
    public int getMark() {
        return mark;
    }

    @Override
    public AnswerState getResult() {
        // A null or empty answer is Empty. Otherwise the answer must equal correctAnswer exactly,
        // including case.
        return (answer != null) ? (!answer.isEmpty()) ? answer.equals(correctAnswer) ? AnswerState.Correct : AnswerState.Wrong
                : AnswerState.Empty : AnswerState.Empty;
    }

    @Override
    public String getCorrectAnswer() {
        return correctAnswer;
    }

    @Override
    public void markDone() {
        this.done = true;
    }

    int getRandomIndex() {
        return this.randomIndex;
    }

    public String getHint() {
        return hint;
    }

    String[] getOptions() {
        return options;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }


    // ─────────────────────────────────────────────────────────────────────────
    // Factory
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Builds {@link TestItem}s with random answer options taken from the
     * training database.
     */
    static class ItemFactory {
        private final Context context;

        /**
         * @param context used to access the training database.
         */
        ItemFactory(Context context) {
            this.context = context;
        }

        /**
         * Removes every row that shares word1 or word2 with the item, including the item's own
         * row. The i-- rechecks the element that shifted into slot i.
         */
        private void removeDuplicates(ArrayList list, TrainingItem item) {
            for(int i = 0; i < list.size(); i++) {
                if(item.getWord1().equals(((TrainingItem) list.get(i)).getWord1())
                        || item.getWord2().equals(((TrainingItem) list.get(i)).getWord2())) {
                    list.remove(i);
                    i--;
                }
            }
        }

        /**
         * Build a {@link TestItem} from a database row. If {@code code} is the
         * item's first language, word1 is the question and word2 the answer,
         * otherwise the other way round.
         *
         * @param item the source row from {@link TrainingDatabase}.
         */
        TestItem createItem(TrainingItem item, String code) {
            // One more than needed, so that dropping the item's own row leaves distinct options.
            ArrayList<TrainingItem> options = TrainingDatabase.getInstance(context).getRandomItems(Settings.getPoolSize() + 1);
            // Drop options that share a word with the item
            removeDuplicates(options, item);

            // Refills may repeat options, so they fill the pool from any option left; with none
            // left, as when every row shares a word with the item, no refill could add one.
            while(!options.isEmpty() && options.size() < Settings.getPoolSize()) {
                // Requests only the shortfall. Rows that share a word can come back and are
                // dropped again by the next line.
                options.addAll(TrainingDatabase.getInstance(context).getRandomItems(Settings.getPoolSize() - options.size()));
                removeDuplicates(options, item);
            }

            // Caps the count at the pool size. With a pool size of 4, 5 rows fetched and none
            // dropped, only 4 are used.
            int optionsCount = Math.min(options.size(), Settings.getPoolSize());
            String[] optionsArray = new String[optionsCount]; String question; String correctAnswer = "";

            // Direction: word1 → word2
            if (code.equals(item.getLangCode1())) {
                question = item.getWord1();
                correctAnswer = item.getWord2();
                for (int i = 0; i < optionsCount; i++) {
                    optionsArray[i] = options.get(i).getWord2();
                }
            } else {
                question = item.getWord2();
                correctAnswer = item.getWord1();
                for (int i = 0; i < optionsCount; i++) {
                    optionsArray[i] = options.get(i).getWord1();
                }
            }

            // For German, prefix the question with its article.
            if ("de".equals(code)) {
                // Applied whenever code is "de", whichever word ended up as the question.
                String articlePrefix = DictionaryDb.getArticle(context, question);
                if (articlePrefix != null)
                    question = articlePrefix + question;
            }

            // The source row's id is stored as the item's level.
            return new TestItem(question, correctAnswer, optionsArray, item.getId());
        }
    }
}
