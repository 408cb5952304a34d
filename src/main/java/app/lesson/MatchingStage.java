package app.lesson;

import app.util.Labels;

import android.app.Activity;

import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionView;

/**
 * Matching stage, id 3: the translation of each lesson word is shown and the word is matched to
 * it among others; each word picked is spoken.
 */
public class MatchingStage extends QuestionStage {

    public MatchingStage(Activity act, String[] files) {
        super(act, files);
        stageId = 3;
        stageName = Labels.get(context, "matching");
        setQuestionView(new QuestionView(context, 0, 2), false);
        // byTranslation is true here: the translation is the prompt and the word is the answer.
        // Items get mark 0.
        addWordItems(files, true, 0);
    }

    @Override
    protected void onAnswerPicked(QuestionItem item) {
        // The picked answer is spoken at normal speed.
        speak(item.getAnswer(), false);
    }
}
