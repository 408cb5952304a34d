/*
 * Multiple-choice stage with id 1. The constructor reads question assets and turns each parsed
 * Question into a TestItem whose one wrong option is the answer of another randomly drawn
 * question. It also wires a QuestionView to an AnswerPad. The view's callbacks switch Check and
 * Next on the pad and score each answer through recordAnswer. Next calls showNextQuestion, which
 * moves questionIndex forward and calls finishStage once it passes the last item.
 */
package app.lesson;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import data.AssetReader;

import app.dialog.Dialog;

import app.util.Labels;

import com.bratenix.dictionarylibrary.test.AnswerPad;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionView;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.test.TestItem;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.ArrayList;

public class TestStage extends BaseStage {

    private final QuestionView questionView;
    private final AnswerPad    controlBar;

    public TestStage(Activity act, String[] files) {

        super(act, files);
        stageId = 1;
        stageName = Labels.get(context, "title_activity_test");

        RelativeLayout.LayoutParams qvParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        qvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        qvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        questionView = new QuestionView(context, 0, 2);
        questionView.setLayoutParams(qvParams);

        // controlBar is read only when these callbacks run, after the constructor has assigned it
        // below. A new question hides both buttons, a ready answer shows Check, and a given answer
        // swaps Check for Next.
        questionView.setOnQPActionListener(new QuestionViewActions.Listener() {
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
        questionContainer.addView(questionView);

        LinearLayout.LayoutParams ctlParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ctlParams.gravity = Gravity.CENTER_HORIZONTAL;

        controlBar = new AnswerPad(context,
                new AnswerPad.Listener() {

                    public void onCheck() {
                        questionView.check();
                    }

                    public void onNext() {
                        // Next is disabled before advancing, so further taps do nothing until
                        // onAnswered enables it again for the following question.
                        controlBar.setNextEnabled(false);
                        showNextQuestion();
                    }
                });
        controlBar.setLayoutParams(ctlParams);
        buttonRow.addView(controlBar);

        // A null result shows an error message and leaves questions empty, so onNextRequested goes
        // straight to finishStage.
        var all = AssetReader.readQuestions(context, files, primaryDictionary.getLanguage());
        if (all != null) {

            var items = (ArrayList<Question>)
                    itemFactory.parseAll(all, primaryDictionary.getLanguage());

            for (Question q : items) {
                // take another item's answer as the wrong option, up to 10 tries
                Question otherQuestion = null;
                // Stops at the first draw that is a different item from q; if all ten draws hit q,
                // the tenth draw is kept.
                for(int i = 0; i < 10; i++) {
                    otherQuestion = items.get(AssetReader.random.nextInt(items.size()));
                    if (otherQuestion != q) {
                        break;
                    }
                }

                // The database id links the item to its training record, or is -1 when no record
                // matches the two words.
                TrainingItem ti = TrainingDatabase.getInstance(context)
                        .getItemByWords(q.getLocalKey(), q.getLocalValue(), 0);
                // The second value is the expected answer and the other question's second value is
                // the single wrong option.
                TestItem testItem = new TestItem(q.getFirstValue(), q.getSecondValue(),
                        new String[]{otherQuestion.getSecondValue()}, (ti != null)?ti.getId():-1);
                testItem.setMark(0);
                questions.add(testItem);
            }

        } else {
            Dialog.showMessage(this, "Error!", "The data file cannot read!");
        }
    }

    private void showNextQuestion() {

        questionIndex++;
        // Past the last item the stage finishes instead of showing anything; with 5 items, the
        // sixth call (index 5) ends it.
        if (questionIndex >= questions.size()) {
            finishStage();
            return;
        }

        questionView.setQuestionItem((QuestionItem)questions.get(questionIndex));

        // Progress is 1-based: the item at index 0 reports 1 of N.
        notifyProgress(questionIndex + 1, questions.size());
    }

    /**
     * Shows the first question when items exist; with an empty list, finishStage reports the
     * result at once.
     */
    public void onNextRequested() {
        if(!questions.isEmpty()) {
            showNextQuestion();
        } else {
            finishStage();
        }
    }
}
