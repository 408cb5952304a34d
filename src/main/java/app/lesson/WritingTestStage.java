/*
 * Writing-test stage with id 4. The constructor parses question assets and has a WritingItem
 * factory turn each question into an item, dropping any it returns as null. It places a
 * WritingView at the bottom of the question area above an AnswerPad. The view's callbacks swap
 * Check and Next and score each answer. Next moves questionIndex forward through showNextQuestion
 * until it passes the end and finishStage runs.
 */
package app.lesson;

import data.AssetReader;

import app.dialog.Dialog;

import app.util.Labels;

import app.screen.BaseScreen;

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
import com.bratenix.dictionarylibrary.writing.WritingItem;
import com.bratenix.dictionarylibrary.writing.WritingView;

import java.util.ArrayList;

public class WritingTestStage extends BaseStage {

    private final WritingView writingView;
    private final AnswerPad controlBar;

    public WritingTestStage(Activity act, String[] files)
    {
        super(act, files);
        stageId = 4;
        stageName = Labels.get(context, "title_activity_writing_test");

        RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        writingView = new WritingView(context, false);
        writingView.setLayoutParams(wvParams);

        // controlBar is read only when these callbacks fire, after it has been assigned below.
        // Check shows once an answer is ready and is replaced by Next after answering.
        writingView.setOnQPActionListener(new QuestionViewActions.Listener() {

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
        questionContainer.addView(writingView);

        LinearLayout.LayoutParams ctlParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ctlParams.gravity = Gravity.CENTER_HORIZONTAL;

        controlBar = new AnswerPad(context, new AnswerPad.Listener() {

            public void onCheck() {
                writingView.check();
            }

            public void onNext() {
                // Next is disabled before advancing and enabled again only by onAnswered.
                controlBar.setNextEnabled(false);
                showNextQuestion();
            }
        });
        controlBar.setLayoutParams(ctlParams);
        buttonRow.addView(controlBar);


        // The factory uses the app's primary dictionary, the same source the base class reads into
        // primaryDictionary.
        var wFactory = new WritingItem.Factory(BaseScreen.getApp().getPrimaryDictionary());
        // A null result shows an error message and leaves the list empty, so the first Next
        // request finishes the stage.
        var all      = AssetReader.readQuestions(context, files, primaryDictionary.getLanguage());
        if (all != null) {

            var allItems = (ArrayList<Question>) itemFactory.parseAll(all, primaryDictionary.getLanguage());

            for (var q : allItems) {

                // The matching training record's id is passed on, or -1 when no record matches the
                // two words.
                TrainingItem ti = TrainingDatabase.getInstance(context)
                        .getItemByWords(q.getLocalKey(), q.getLocalValue(), 0);
                var wi = wFactory.create(q, (ti != null) ? ti.getId() : -1);
                // Questions the factory cannot turn into an item are skipped, so the stage can
                // hold fewer items than were parsed.
                if(wi != null) {
                    wi.setMark(1);
                    questions.add(wi);
                }
            }
        } else {
            Dialog.showMessage(this, "Error!", "The data file cannot read!");
        }
    }

    private void showNextQuestion() {

        questionIndex++;
        // Past the last item the stage finishes; with 3 items, the fourth advance (index 3) ends
        // it.
        if (questionIndex >= questions.size()) {
            finishStage();
            return;
        }

        writingView.setQuestionItem((QuestionItem)questions.get(questionIndex));

        // Progress counts from 1, so index 0 reports 1 of N.
        notifyProgress(questionIndex + 1, questions.size());
    }

    /**
     * Shows the first item, or with nothing loaded finishes and reports the result at once.
     */
    public void onNextRequested() {
        if(!questions.isEmpty()) {
            showNextQuestion();
        } else {
            finishStage();
        }
    }
}
