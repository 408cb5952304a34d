package app.lesson;

import app.util.Labels;

import android.app.Activity;

import com.bratenix.dictionarylibrary.test.QuestionView;

import app.dictionary.Definition;
import app.dictionary.Dictionary;

import java.util.ArrayList;

/**
 * Sentence stage, id 11, the last: each lesson sentence is heard as a whole and its translation
 * picked among the others. Only sentences found in both languages are used.
 */
public class SentenceStage extends QuestionStage {

    public SentenceStage(Activity act, String[] files, String[] sentenceIds) {
        super(act, files);
        stageId = 11;
        stageName = Labels.get(context, "listenChooseSent");
        setQuestionView(new QuestionView(context, 2, 1), true);

        ArrayList<String> sentences = new ArrayList<>();
        ArrayList<String> translations = new ArrayList<>();
        for (String id : sentenceIds) {
            // The same id is looked up in both languages. A sentence missing from either is
            // skipped, which keeps the two lists aligned by index.
            Definition sentence = Dictionary.find(context, primaryDictionary.getCode(), id);
            Definition translation = Dictionary.find(context, secondaryDictionary.getCode(), id);
            if (sentence != null && translation != null) {
                sentences.add(sentence.getText());
                translations.add(translation.getText());
            }
        }
        // Each sentence's wrong options are up to two other translations; a single sentence gets
        // none.
        addChoiceItems(sentences, translations, 2);
    }
}
