/*
 * Builds sentence-writing questions from the ids passed in, not from question files. Each id's
 * entry in the secondary language is paired with its entry in the primary language as a
 * MakingSentenceItem. A MakingSentenceView sits vertically centred above an AnswerPad. The view's
 * callbacks swap Check and Next, score the answer and then display it. Next advances through
 * showNextQuestion until finishStage runs.
 */
package app.lesson;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import data.AssetReader;

import app.util.Labels;

import com.bratenix.dictionarylibrary.makingsentence.*;
import com.bratenix.dictionarylibrary.test.AnswerPad;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;

/**
 * Sentence writing stage, id 9. Each id in sentenceIds gives one sentence pair read from both
 * dictionaries' languages.
 */
public class WriteSentenceStage extends BaseStage {

    private final MakingSentenceView sentenceView;
    private final AnswerPad controlBar;

    public WriteSentenceStage(Activity act, String[] files, String[] sentenceIds)
    {
        super(act, files);
        stageId = 9;
        stageName = Labels.get(context, "writeSent");

        RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        svParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // This view is built on the activity, while the other stage views use the application
        // context.
        sentenceView = new MakingSentenceView(act, false);
        sentenceView.setLayoutParams(svParams);

        sentenceView.setOnQPActionListener(new QuestionViewActions.Listener() {

            public void onQuestionShown(QuestionItem item) {
                controlBar.setNextVisibility(INVISIBLE);
                controlBar.setCheckVisibility(INVISIBLE);
            }

            public void onListenRequested(QuestionItem item, boolean slow) {
            }

            public void onAnswerReady(QuestionItem item) {
                controlBar.setCheckVisibility(VISIBLE);
            }

            // Besides scoring, the given item's answer is shown in the view right after it is
            // checked.
            public void onAnswered(QuestionItem item) {
                controlBar.setCheckVisibility(INVISIBLE);
                controlBar.setNextEnabled(true);
                controlBar.setNextVisibility(VISIBLE);
                recordAnswer(item);
                sentenceView.showAnswer(item);
            }
        });
        questionContainer.addView(sentenceView);

        LinearLayout.LayoutParams ctlParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ctlParams.gravity = Gravity.CENTER_HORIZONTAL;

        controlBar = new AnswerPad(context, new AnswerPad.Listener() {

            public void onCheck() {
                sentenceView.check();
            }

            public void onNext() {
                // Next is disabled until the following onAnswered, so extra taps cannot move past
                // an unanswered sentence.
                controlBar.setNextEnabled(false);
                showNextQuestion();
            }
        });
        controlBar.setLayoutParams(ctlParams);
        buttonRow.addView(controlBar);

        // Only sentences found in both languages are used
        for (var id : sentenceIds) {

            // The same id is read once per dictionary language; the order of sentenceIds becomes
            // the question order.
            var sentence = AssetReader.readEntry(context, primaryDictionary.getLanguage(), id);
            var translation = AssetReader.readEntry(context, secondaryDictionary.getLanguage(), id);

            if (sentence != null && translation != null) {
                // The secondary-language text goes first, and the primary-language text goes
                // second along with the primary locale.
                questions.add(new MakingSentenceItem(
                        translation.getText(), sentence.getText(),
                                primaryDictionary.getLocale()));
            }
        }
    }

    private void showNextQuestion() {

        questionIndex++;
        // When every pair has been shown, the index passes the list size and the stage finishes.
        if (questionIndex >= questions.size()) {
            finishStage();
            return;
        }

        sentenceView.setQuestionItem((QuestionItem)questions.get(questionIndex));

        // Progress is 1-based, so the first sentence reports 1 of N.
        notifyProgress(questionIndex + 1, questions.size());
    }

    /**
     * If no id had entries in both languages, the stage finishes right away.
     */
    public void onNextRequested() {
        if(!questions.isEmpty()) {
            showNextQuestion();
        } else {
            finishStage();
        }
    }
}
