/*
 * Sentence-building stage, id 7, in which the learner hears a sentence and assembles it in a
 * MakingSentenceView. Questions are built once in the constructor from the extra words. An
 * AnswerPad drives each round: the view reports when an answer is ready and when it was checked,
 * and the pad's next button calls showNextQuestion. That method advances questionIndex, updates
 * progress and finishes the stage after the last question.
 */
package app.lesson;

import app.util.Labels;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.makingsentence.MakingSentenceView;
import com.bratenix.dictionarylibrary.makingsentence.MakingSentenceItem;
import com.bratenix.dictionarylibrary.test.AnswerPad;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;

import app.dictionary.Dictionary;
import app.dictionary.Definition;

public class ListeningStage extends BaseStage
{
    private final MakingSentenceView sentenceView;
    private final AnswerPad controlPanel;
    
    public ListeningStage(final Activity activity, final String[] words, final String[] extraWords)
    {
        super(activity, words);

        stageId = 7;
        stageName = Labels.get(context, "listenMakeSent");

        final RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        sentenceView = new MakingSentenceView(context, true);
        sentenceView.setLayoutParams(viewLayout);
        sentenceView.setOnQPActionListener(new QuestionViewActions.Listener()
        {
            // Speaks the item's sentence at normal speed; the cast holds because only
            // MakingSentenceItem objects are added to questions.
            private void speakItem(QuestionItem questionItem)
            {
                speak(((MakingSentenceItem) questionItem).getSentence(), false);
            }

            @Override
            public void onQuestionShown(QuestionItem questionItem)
            {
                // Both buttons stay hidden until input changes or the answer is checked.
                controlPanel.setNextVisibility(View.INVISIBLE);
                controlPanel.setCheckVisibility(View.INVISIBLE);
                if (questionItem != null)
                {
                    // The 750 ms delay lets the new question appear before its sentence is
                    // spoken.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> speakItem(questionItem), 750);
                }
            }

            @Override
            public void onListenRequested(QuestionItem questionItem, boolean slow)
            {
                if (questionItem != null)
                {
                    // The slow flag from the view is passed through, so the view chooses slow
                    // playback.
                    speak(((MakingSentenceItem) questionItem).getSentence(), slow);
                }
            }

            @Override
            public void onAnswerReady(QuestionItem questionItem)
            {
                // Check appears only once the view reports the answer as ready.
                controlPanel.setCheckVisibility(View.VISIBLE);
            }

            @Override
            public void onAnswered(QuestionItem questionItem)
            {
                // After a check: check hides, next becomes usable, the answer is recorded and the
                // view shows the correct sentence.
                controlPanel.setCheckVisibility(View.INVISIBLE);
                controlPanel.setNextEnabled(true);
                controlPanel.setNextVisibility(View.VISIBLE);
                recordAnswer(questionItem);
                sentenceView.showAnswer(questionItem);
            }
        });
        
        questionContainer.addView(sentenceView);
        
        final LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        padParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        controlPanel = new AnswerPad(context, new AnswerPad.Listener()
        {
            @Override
            public void onCheck()
            {
                sentenceView.check();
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
        
        // A phrase becomes a question only when both dictionaries have an entry. The secondary
        // text is passed first, then the primary text and language tag, and each item gets mark 2.
        // If no phrase matches in both, questions stays empty.
        for (String phrase : extraWords)
        {
            Definition primaryEntry = Dictionary.find(context, primaryDictionary.getCode(), phrase);
            Definition secondaryEntry = Dictionary.find(context, secondaryDictionary.getCode(), phrase);
            
            if (primaryEntry == null || secondaryEntry == null)
            {
                continue;
            }
            
            MakingSentenceItem msItem = new MakingSentenceItem(secondaryEntry.getText(), primaryEntry.getText(), primaryDictionary.getLanguageTag());
            msItem.setMark(2);
            questions.add(msItem);
        }
    }

    private void showNextQuestion()
    {
        // The index is advanced before use, so each call moves to the next item. With 4 questions,
        // index 0 reports progress 1 of 4, and index 4 finishes the stage.
        questionIndex++;
        if (questionIndex >= questions.size())
        {
            finishStage();
            return;
        }
        
        sentenceView.setQuestionItem((QuestionItem) questions.get(questionIndex));
        notifyProgress(questionIndex + 1, questions.size());
    }

    @Override
    public void onNextRequested()
    {
        // With no questions the stage finishes at once instead of showing an empty view.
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
