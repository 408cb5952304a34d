package app.lesson;

import app.util.Labels;
import app.util.Strings;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.AnswerPad;
import com.bratenix.dictionarylibrary.test.GapFillView;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionViewActions;
import com.bratenix.dictionarylibrary.test.TestItem;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.ArrayList;

import app.dictionary.DictionaryDb;
import app.dictionary.Definition;

/**
 * Stage 6 (Gap Fill): shows a sentence with one word removed.
 *
 * TestItem built for GapFillView:
 *   question      = sentence with "_____" replacing the missing word
 *   correctAnswer = the missing word (the correct fill)
 *   options       = a single decoy word from the training database
 *   hint          = the sentence from the secondary dictionary, if found
 *
 * The sentence is built by picking a random word >1 char from the example
 * and blanking out that occurrence.
 */
public class GapFillTest extends BaseStage
{
    private final GapFillView   gapView;
    private final AnswerPad controls;

    public GapFillTest(final Activity activity, String[] dataFiles, String[] words)
    {
        super(activity, dataFiles);
        // The value 6 is this stage's identifier.
        stageId   = 6;
        stageName = Labels.get(context, "gapFil");

        // ── GapFillView ───────────────────────────────────────────────────
        RelativeLayout.LayoutParams gp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gapView = new GapFillView(context, 1, 2);
        gapView.setLayoutParams(gp);
        gapView.setOnQPActionListener(new QuestionViewActions.Listener()
        {
            @Override public void onAnswerReady(QuestionItem question)
            {
                controls.setCheckVisibility(View.VISIBLE);
            }
            @Override public void onQuestionShown(QuestionItem question)
            {
                controls.setNextVisibility(View.INVISIBLE);
                controls.setCheckVisibility(View.INVISIBLE);
            }
            @Override public void onListenRequested(QuestionItem question, boolean slow) { }
            @Override public void onAnswered(QuestionItem question)
            {
                controls.setCheckVisibility(View.INVISIBLE);
                controls.setNextEnabled(true);
                controls.setNextVisibility(View.VISIBLE);
                // The answer is recorded only after it has been checked, once per question.
                recordAnswer(question);
            }
        });
        questionContainer.addView(gapView);

        // ── AnswerPad ─────────────────────────────────────────────────────
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cp.gravity = Gravity.CENTER_HORIZONTAL;
        controls = new AnswerPad(context, new AnswerPad.Listener()
        {
            @Override public void onCheck() { gapView.check(); }
            @Override public void onNext()
            {
                // Next is disabled before advancing so a second tap cannot skip a question. The
                // next onAnswered enables it again.
                controls.setNextEnabled(false);
                nextQuestion();
            }
        });
        controls.setLayoutParams(cp);
        buttonRow.addView(controls);

        // Words without a sentence are dropped, so questions may be shorter than words. Progress
        // counts questions.
        for (String word : words)
        {
            TestItem ti = loadQuestion(word);
            if (ti != null) questions.add(ti);
        }
    }

    /**
     * Builds a GapFillView TestItem from one dictionary definition.
     * Picks one eligible word (>1 char) and blanks out that occurrence.
     */
    private TestItem buildQuestion(Definition sentence)
    {
        // Build eligible word list
        String[] parts = Strings.split(sentence.getText(), ' ');
        ArrayList<String> candidates = new ArrayList<>();
        for (String w : parts)
        {
            String s = Strings.trim(w, Strings.TRIM_CHARS);
            if (s.length() > 1) candidates.add(s);
        }
        // The sentence needs at least one word longer than one character; with none, nextInt(0)
        // throws IllegalArgumentException.
        int i = DictionaryDb.random.nextInt(candidates.size());
        String missing   = candidates.get(i);
        boolean isCap    = Character.isUpperCase(missing.charAt(0));

        // Determine character offset of the blank so blankOut finds the right occurrence
        int blankPos = 0;
        // The offset is the end of the previous eligible word, found in the sentence itself, so
        // skipped short words and trimmed characters are passed over. For example, in "The cat sat
        // on a mat" choosing "mat" gives 14, and indexOf from 14 finds it at 17.
        for (int k = 0; k < i; k++) blankPos = sentence.getText().indexOf(candidates.get(k), blankPos) + candidates.get(k).length();

        // Decoy option
        ArrayList<TrainingItem> decoys = TrainingDatabase.getInstance(context).getRandomItems(2);
        // This holds exactly one decoy. It stays null if no fetched item differs from the missing
        // word.
        String[] options = new String[1];
        int decoyIdx = 0;
        for (TrainingItem item : decoys)
        {
            // The decoy is taken from whichever side of the item is in the primary language.
            String decoy = item.getLangCode1().equals(primaryDictionary.getCode())
                    ? item.getWord1() : item.getWord2();
            if (!missing.equals(decoy))
            {
                // The decoy's first letter is capitalized to match a capitalized blank, using the
                // primary dictionary's locale.
                if (isCap && !Character.isUpperCase(decoy.charAt(0)) && decoy.length() > 1)
                    decoy = String.valueOf(decoy.charAt(0)).toUpperCase(primaryDictionary.getLocale()) + decoy.substring(1);
                options[decoyIdx++] = decoy;
            }
            if (decoyIdx == 1) break;
        }

        // Blank out ONLY the chosen occurrence by its position in the sentence
        String blanked = blankOut(sentence.getText(), missing, blankPos);

        return new TestItem(blanked, missing, options, -1);
    }

    /**
     * Replaces the first occurrence of {@code word} at or after {@code fromIndex}
     * in {@code sentence} with "_____".
     */
    private String blankOut(String sentence, String word, int fromIndex)
    {
        int idx = sentence.indexOf(word, fromIndex);
        if (idx < 0) return sentence.replace(word, "_____");   // not found from the offset: replace every occurrence
        // Only the single match found from fromIndex is replaced. Other occurrences of the word
        // stay visible.
        return sentence.substring(0, idx) + "_____" + sentence.substring(idx + word.length());
    }

    private TestItem loadQuestion(String word)
    {
        Definition sentence = DictionaryDb.getSentence(context, primaryDictionary.getCode(), word);
        // Returning null makes the constructor drop this word. The secondary-language hint is
        // optional.
        if (sentence == null) return null;
        TestItem ti = buildQuestion(sentence);
        Definition translation = DictionaryDb.getSentence(context, secondaryDictionary.getCode(), word);
        if (translation != null) ti.setHint(translation.getText());
        return ti;
    }

    private void nextQuestion()
    {
        questionIndex++;
        // The check comes after the increment, so finishing happens on the call after the last
        // question.
        if (questionIndex >= questions.size()) { finishStage(); return; }
        gapView.setQuestionItem((QuestionItem) questions.get(questionIndex));
        notifyProgress(questionIndex + 1, questions.size());
    }

    @Override
    public void onNextRequested()
    {
        // With no usable questions, the stage finishes at once instead of showing an empty view.
        if (!questions.isEmpty())
            nextQuestion();
        else
            finishStage();
    }
}
