package app.lesson;

import data.AssetReader;

import app.dialog.Dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.AnswerPad;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.test.TestItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A stage that asks its questions one at a time in one question view, with the Check and Next pad
 * under it, as TestStage does: the common part of the Matching, Speaking, Review and Sentence
 * stages.
 */
abstract class QuestionStage extends BaseStage {

    protected QuestionViewActions questionView;
    /**
     * The pad is final and set here; its Check handler reads questionView, which setQuestionView
     * must set first.
     */
    protected final AnswerPad controlBar;

    QuestionStage(Activity act, String[] files) {
        super(act, files);
        LinearLayout.LayoutParams ctlParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ctlParams.gravity = Gravity.CENTER_HORIZONTAL;

        controlBar = new AnswerPad(context, new AnswerPad.Listener() {

            public void onCheck() {
                questionView.check();
            }

            public void onNext() {
                // Next stays disabled until the next answer has been checked, so repeated taps
                // cannot skip questions.
                controlBar.setNextEnabled(false);
                showNextQuestion();
            }
        });
        controlBar.setLayoutParams(ctlParams);
        buttonRow.addView(controlBar);
    }

    /**
     * Puts the view into the question area. A spoken item's question is spoken 750 ms after it is
     * shown and again when the view's listen button asks.
     */
    protected final void setQuestionView(QuestionViewActions view, boolean spoken) {
        RelativeLayout.LayoutParams qvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        questionView = view;
        questionView.setLayoutParams(qvParams);
        questionView.setOnQPActionListener(new QuestionViewActions.Listener() {

            public void onQuestionShown(QuestionItem item) {
                // A new question hides both buttons: Check comes back when an answer is ready, and
                // Next comes back after checking.
                controlBar.setNextVisibility(INVISIBLE);
                controlBar.setCheckVisibility(INVISIBLE);
                if (spoken) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> speak(item.getQuestion(), false), 750);
                }
            }

            public void onListenRequested(QuestionItem item, boolean slow) {
                if (spoken) speak(item.getQuestion(), slow);
            }

            public void onAnswerReady(QuestionItem item) {
                controlBar.setCheckVisibility(VISIBLE);
                // The subclass hook runs after Check has been shown.
                onAnswerPicked(item);
            }

            public void onAnswered(QuestionItem item) {
                controlBar.setCheckVisibility(INVISIBLE);
                controlBar.setNextEnabled(true);
                controlBar.setNextVisibility(VISIBLE);
                recordAnswer(item);
            }
        });
        questionContainer.addView(questionView);
    }

    /** Called when the item has an answer that can be checked. */
    protected void onAnswerPicked(QuestionItem item) {
    }

    /**
     * Adds a choice item for each lesson word, asking for its translation, or with byTranslation
     * for the word itself.
     */
    protected final void addWordItems(String[] files, boolean byTranslation, int mark) {
        ArrayList<String> prompts = new ArrayList<>();
        ArrayList<String> answers = new ArrayList<>();
        // The lesson files are read in the primary language; null means a file could not be read.
        var all = AssetReader.readQuestions(context, files, primaryDictionary.getLanguage());
        if (all == null) {
            // No items are added, so the stage finishes at the first Next.
            Dialog.showMessage(this, "Error!", "The data file cannot read!");
            return;
        }
        for (Object o : itemFactory.parseAll(all, primaryDictionary.getLanguage())) {
            // parseAll returns plain objects; each one is taken as a Question.
            Question q = (Question) o;
            prompts.add(byTranslation ? q.getSecondValue() : q.getFirstValue());
            answers.add(byTranslation ? q.getFirstValue() : q.getSecondValue());
        }
        addChoiceItems(prompts, answers, mark);
    }

    /** Adds a choice item per prompt; its wrong options are up to two of the other answers. */
    protected final void addChoiceItems(ArrayList<String> prompts, ArrayList<String> answers, int mark) {
        // Prompts and answers are paired by index, so answers must be at least as long as prompts.
        for (int i = 0; i < prompts.size(); i++) {
            String answer = answers.get(i);
            ArrayList<String> others = new ArrayList<>(answers);
            // Every copy of the right answer is removed, so a duplicate never shows up as a wrong
            // option.
            others.removeIf(answer::equals);
            Collections.shuffle(others, AssetReader.random);
            // With fewer than three distinct answers, an item gets fewer than two wrong options; a
            // lone item gets none.
            TestItem item = new TestItem(prompts.get(i), answer,
                    others.subList(0, Math.min(2, others.size())).toArray(new String[0]), -1);
            item.setMark(mark);
            questions.add(item);
        }
    }

    /**
     * The index starts at -1, so the first call shows item 0 and reports 1 of n. Passing the last
     * item finishes the stage.
     */
    private void showNextQuestion() {
        // For example, with three items the calls show 1 of 3, 2 of 3 and 3 of 3, and the fourth
        // call finishes the stage.
        questionIndex++;
        if (questionIndex >= questions.size()) {
            finishStage();
            return;
        }
        questionView.setQuestionItem((QuestionItem) questions.get(questionIndex));
        notifyProgress(questionIndex + 1, questions.size());
    }

    public void onNextRequested() {
        // With no questions, the stage finishes at once instead of showing an empty view.
        if (!questions.isEmpty()) {
            showNextQuestion();
        } else {
            finishStage();
        }
    }
}
