/*
 * Word-filling stage with id 2. The constructor parses question assets and keeps each question
 * whose first value is longer than three characters as a lowercased WordFillingItem. It places a
 * WordFillingView, with hints turned on, above an AnswerPad. Callbacks from the view swap the
 * pad's Check and Next buttons and score each answer. Next moves questionIndex forward through
 * showNextQuestion until it passes the end and finishStage runs.
 */
package app.lesson;

import wordfilling.WordFillingItem;
import wordfilling.WordFillingView;

import data.AssetReader;

import app.dialog.Dialog;

import app.util.Labels;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.AnswerPad;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.ArrayList;

public class WordFillingStage extends BaseStage {

    private final WordFillingView fillView;
    private final AnswerPad controlBar;

    public WordFillingStage(Activity act, String[] files)
    {
        super(act, files);
        stageId = 2;
        stageName = Labels.get(context, "wordFilling");

        RelativeLayout.LayoutParams fvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        fillView = new WordFillingView(context, primaryDictionary.getLanguage());
        fillView.setLayoutParams(fvParams);
        fillView.setShowHint(true);

        // controlBar is used only when these callbacks run, after it is assigned further down.
        // Check appears once an answer is ready and gives way to Next after the answer is given.
        fillView.setOnQPActionListener(new QuestionViewActions.Listener() {

            public void onQuestionShown(QuestionItem item) {
                controlBar.setNextVisibility(INVISIBLE);
                controlBar.setCheckVisibility(INVISIBLE);
            }

            public void onListenRequested(QuestionItem item, boolean slow) {
            }

            public void onAnswerReady(QuestionItem item) {
                controlBar.setCheckVisibility(VISIBLE);
            }

            public void onAnswered(QuestionItem item) {
                controlBar.setCheckVisibility(INVISIBLE);
                controlBar.setNextEnabled(true);
                controlBar.setNextVisibility(VISIBLE);
                recordAnswer(item);
            }
        });
        questionContainer.addView(fillView);

        LinearLayout.LayoutParams ctlParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ctlParams.gravity = Gravity.CENTER_HORIZONTAL;

        controlBar = new AnswerPad(context, new AnswerPad.Listener() {

            public void onCheck() {
                fillView.check();
            }

            public void onNext() {
                // Disabling Next first means repeated taps cannot skip questions before onAnswered
                // enables it again.
                controlBar.setNextEnabled(false);
                showNextQuestion();
            }
        });
        controlBar.setLayoutParams(ctlParams);
        buttonRow.addView(controlBar);


        // A null result shows an error message and leaves the list empty, so the first Next
        // request finishes the stage.
        var all = AssetReader.readQuestions(context, files, primaryDictionary.getLanguage());
        if (all != null) {

            var allItems = (ArrayList<Question>) itemFactory.parseAll(all, primaryDictionary.getLanguage());

            for (var q : allItems) {

                // The matching training record's id is stored with the item, or -1 when none is
                // found.
                TrainingItem ti = TrainingDatabase.getInstance(context)
                        .getItemByWords(q.getLocalKey(), q.getLocalValue(), 0);
                var item = createWordItem(q, (ti != null) ? ti.getId() : -1);
                // Short words come back as null and are dropped, so questions can be shorter than
                // the parsed set.
                if(item != null) {
                    questions.add(item);
                }
            }
        } else {
            Dialog.showMessage(this, "Error!", "The data file cannot read!");
        }
    }

    // Words of three letters or fewer are skipped
    private WordFillingItem createWordItem(Question q, int id) {

        // Length is checked before lowercasing; "house" becomes an item stored as "house" in the
        // primary dictionary's locale, while "cat" is dropped.
        if(q.getFirstValue().length() > 3) {
            return new WordFillingItem(
                    q.getFirstValue().toLowerCase(primaryDictionary.getLocale()),
                    q.getSecondValue(), id);
        }
        return null;
    }

    private void showNextQuestion() {

        questionIndex++;
        // Once the index passes the last item, the stage finishes; with 4 items, index 4 triggers
        // finishStage.
        if (questionIndex >= questions.size()) {
            finishStage();
            return;
        }

        fillView.setQuestionItem((QuestionItem)questions.get(questionIndex));

        // Reported as 1-based, so index 0 shows 1 of N.
        notifyProgress(questionIndex + 1, questions.size());
    }

    /**
     * Starts the first question, or with no usable words finishes at once.
     */
    public void onNextRequested() {
        if(!questions.isEmpty()) {
            showNextQuestion();
        } else {
            finishStage();
        }
    }
}
