/*
 * Under Robolectric, parses every line of the shipped word list for German and every line of the
 * sentence list for English with QuestionParser. For each word it checks that German is the local
 * key and English the second. It also checks that each tag id names a sentence in both languages,
 * and that the German sentence has a word longer than one character.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.lesson.Question;

import data.AssetReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShippedDictionaryTest {

    @Test
    public void theParserReadsEveryShippedWordAndSentence() {
        Context context = RuntimeEnvironment.getApplication();
        Question.QuestionParser parser = new Question.QuestionParser();
        ArrayList<String> words = AssetReader.readLines(context, DictionaryDb.WORDS);
        ArrayList parsed = parser.parseAll(words, "de");
        // parseAll drops lines that fail to parse, so equal sizes mean every shipped line parsed.
        assertEquals(words.size(), parsed.size());
        for (Object o : parsed) {
            Question word = (Question) o;
            // German is listed first, so the lessons and the training table agree on word1.
            assertEquals("de", word.getLocalKey());
            assertEquals("en", word.getSecondKey());
            for (String id : word.getTags()) {
                Definition german = DictionaryDb.getSentence(context, "de", id);
                // The English sentence is only checked for presence; a missing German sentence
                // fails on the next lines with a null dereference.
                assertNotNull(id, DictionaryDb.getSentence(context, "en", id));
                boolean longWord = false;
                // Splits on single spaces; "a b" stays false and fails, while "a bc" passes.
                for (String w : german.getText().split(" ")) longWord |= w.length() > 1;
                assertTrue(id, longWord);
            }
        }
        ArrayList<String> sentences = AssetReader.readLines(context, DictionaryDb.SENTENCES);
        assertEquals(sentences.size(), parser.parseAll(sentences, "en").size());
    }
}
