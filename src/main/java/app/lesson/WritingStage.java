/*
 * Listen-and-write stage, id 5: each question's correct answer is spoken and the learner types it
 * in a WritingView. The constructor fetches sentences for the lesson words from the dictionary and
 * parses them with itemFactory. It links each sentence to a training record when one exists and
 * wraps it as a WritingItem question. An AnswerPad steps through the list with showNextQuestion,
 * which reports progress and finishes the stage after the last item.
 */
package app.lesson;

import app.screen.BaseScreen;
import app.dialog.Dialog;
import app.util.Labels;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.AnswerPad;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.writing.WritingItem;
import com.bratenix.dictionarylibrary.writing.WritingView;

import app.dictionary.Dictionary;

import java.util.ArrayList;

public class WritingStage extends BaseStage
{
    private final WritingView writingView;
    private final AnswerPad controlPanel;
    
    public WritingStage(final Activity activity, String[] words)
    {
        super(activity, words);

        stageId = 5;
        stageName = Labels.get(context, "listWri");

        final RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width, aligned to the parent bottom.
        viewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        writingView = new WritingView(context, true);
        writingView.setLayoutParams(viewLayout);
        writingView.setOnQPActionListener(new QuestionViewActions.Listener()
        {
            private void speakItem(QuestionItem questionItem)
            {
                // The spoken text is the expected answer itself.
                speak(questionItem.getCorrectAnswer(), false);
            }

            @Override
            public void onQuestionShown(QuestionItem questionItem)
            {
                controlPanel.setNextVisibility(View.INVISIBLE);
                controlPanel.setCheckVisibility(View.INVISIBLE);
                if (questionItem != null)
                {
                    // As in the listening stage, the question's correct answer is spoken after
                    // 750 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> speakItem(questionItem), 750);
                }
            }

            @Override
            public void onListenRequested(QuestionItem questionItem, boolean slow)
            {
                if (questionItem != null)
                {
                    speak(questionItem.getCorrectAnswer(), slow);
                }
            }

            @Override
            public void onAnswerReady(QuestionItem questionItem)
            {
                // Check is shown only after the view reports the answer as ready.
                controlPanel.setCheckVisibility(View.VISIBLE);
            }

            @Override
            public void onAnswered(QuestionItem questionItem)
            {
                // Unlike the listening stage, the answer is recorded without asking the view to
                // show it.
                controlPanel.setCheckVisibility(View.INVISIBLE);
                controlPanel.setNextEnabled(true);
                controlPanel.setNextVisibility(View.VISIBLE);
                recordAnswer(questionItem);
            }
        });
        
        questionContainer.addView(writingView);
        
        final LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        padParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        controlPanel = new AnswerPad(context, new AnswerPad.Listener()
        {
            @Override
            public void onCheck()
            {
                writingView.check();
            }

            @Override
            public void onNext()
            {
                // Next stays disabled until onAnswered enables it again for the following
                // question.
                controlPanel.setNextEnabled(false);
                showNextQuestion();
            }
        });
        
        controlPanel.setLayoutParams(padParams);
        buttonRow.addView(controlPanel);

        // Items are built against the primary dictionary, and sentences for all lesson words are
        // looked up in its language.
        WritingItem.Factory factory = new WritingItem.Factory(primaryDictionary);
        ArrayList lines = Dictionary.findSentences(context, words, primaryDictionary.getCode());
        
        if (lines != null)
        {
            // Each parsed entry is cast to Question, so itemFactory must yield only Question
            // objects; the primary language code is passed as the target language.
            for (Object obj : itemFactory.parseAll(lines, primaryDictionary.getCode()))
            {
                Question q = (Question)obj;
                // The question's local key and value look up a matching training record. Its id is
                // passed to the item, or -1 when no record exists.
                TrainingItem ti = TrainingDatabase.getInstance(context).getItemByWords(q.getLocalKey(), q.getLocalValue(), 0);
                WritingItem wi = factory.create(q, ti != null ? ti.getId() : -1);
                // The factory may return null for a question; such questions are left out.
                if (wi == null)
                {
                    continue;
                }
                // Each item gets mark 2, as in the listening stage.
                wi.setMark(2);
                questions.add(wi);
            }
        }
        else
        {
            // When no sentences could be read, questions stays empty, so onNextRequested finishes
            // the stage at once after this message.
            Dialog.showMessage(this, "Error!", "The data file cannot read!");
        }
    }

    private void showNextQuestion()
    {
        // Advanced before use: with 3 items, index 0 shows progress 1 of 3, and reaching 3
        // finishes the stage.
        questionIndex++;
        if (questionIndex >= questions.size())
        {
            finishStage();
            return;
        }
        
        writingView.setQuestionItem((QuestionItem) questions.get(questionIndex));
        notifyProgress(questionIndex + 1, questions.size());
    }

    @Override
    public void onNextRequested()
    {
        // An empty list ends the stage immediately.
        if (questions.isEmpty())
        {
            finishStage();
        }
        else
        {
            showNextQuestion();
        }
    }
}
