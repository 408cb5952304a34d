package app.lesson;

import app.util.Labels;

import android.app.Activity;

import com.bratenix.dictionarylibrary.test.QuestionView;

/** Review stage, id 10: each lesson word is heard and its translation picked among others. */
public class ReviewStage extends QuestionStage {

    public ReviewStage(Activity act, String[] files) {
        super(act, files);
        stageId = 10;
        stageName = Labels.get(context, "review");
        // Spoken: each word is played 750 ms after its question shows.
        setQuestionView(new QuestionView(context, 2, 2), true);
        // byTranslation is false here: the word is the prompt and its translation the answer, with
        // mark 2.
        addWordItems(files, false, 2);
    }
}
