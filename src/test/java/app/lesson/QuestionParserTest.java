/*
 * Plain JUnit tests, with no Android runtime, of Question.QuestionParser on lines
 * "id#code=text|code=text#tags", parsed for a given language code.
 */
package app.lesson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class QuestionParserTest {

    private final Question.QuestionParser parser = new Question.QuestionParser();

    @Test
    public void aLineNeedsExactlyThreeHashFields() {
        // Two hash fields, or four, make parse return null.
        assertNull(parser.parse("w1#de=Haus|en=house", "de"));
        assertNull(parser.parse("w1#de=Haus|en=house#s1#x", "de"));
    }

    @Test
    public void thePairOfTheTargetLanguageComesFirst() {
        // The German pair is listed second, yet becomes both the first and the local pair because
        // "de" is the code passed in.
        Question q = parser.parse("w1#en=house|de=Haus#s1,s2", "de");
        assertEquals("de", q.getFirstKey());
        assertEquals("Haus", q.getFirstValue());
        assertEquals("en", q.getSecondKey());
        assertEquals("house", q.getSecondValue());
        assertEquals("de", q.getLocalKey());
        assertEquals("Haus", q.getLocalValue());
        // The third field is split on commas into the tags.
        assertArrayEquals(new String[] {"s1", "s2"}, q.getTags());
    }

    @Test
    public void anEmptyTagFieldLeavesNoTags() {
        // A trailing empty tag field still counts as three fields, but gives null tags rather than
        // an empty array.
        Question q = parser.parse("w1#de=Haus|en=house#", "de");
        assertEquals("Haus", q.getFirstValue());
        assertNull(q.getTags());
    }

    @Test
    public void parseAllDropsLinesThatDoNotParse() {
        ArrayList lines = new ArrayList(Arrays.asList("w1#de=Haus|en=house#", "broken", "w2#de=Brot|en=bread#s1"));
        // "broken" is dropped and the order of the rest is kept, so w2 ends up at index 1.
        ArrayList questions = parser.parseAll(lines, "de");
        assertEquals(2, questions.size());
        assertEquals("Brot", ((Question) questions.get(1)).getFirstValue());
    }
}
