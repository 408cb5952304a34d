/*
 * Parses one question line of the form id#pairs#tags into a Question whose fields only the nested
 * parser can set. The pairs segment holds two key=value entries separated by '|', and the entry
 * whose text starts with the target language becomes the first, and local, pair. parseAll applies
 * parse to each line and drops lines that do not split into exactly three parts.
 */
package app.lesson;

import app.util.Strings;

import java.util.ArrayList;

public class Question
{
    private String id;
    private String firstKey;
    private String firstValue;
    private String secondKey;
    private String secondValue;
    private String[] tags;
    private String localValue;
    private String localKey;

    public String getFirstKey()
    {
        return firstKey;
    }

    public String getFirstValue()
    {
        return firstValue;
    }

    public String getLocalKey()
    {
        return localKey;
    }

    public String getSecondKey()
    {
        return secondKey;
    }

    public String getSecondValue()
    {
        return secondValue;
    }

    public String[] getTags()
    {
        return tags;
    }

    public String getLocalValue()
    {
        return localValue;
    }
    
    private Question()
    {
        
    }
    
    public static class QuestionParser
    {
        public Question parse(String input, String targetLang)
        {
            String[] parts = Strings.split(input, '#');
            if (parts.length != 3)
            {
                return null;
            }

            final Question question = new Question();
            question.id = parts[0];

            // Tags are split only when the segment is longer than one character; otherwise tags
            // stays null.
            if (parts[2].length() > 1)
            {
                question.tags = Strings.split(parts[2], ',');
            }

            // Expects at least two entries, each containing '=', or the indexing below fails.
            String[] pairs = Strings.split(parts[1], '|');
            String[] pairs1;
            String[] pairs2;

            // Example: with targetLang "de" and pairs "en=house|de=Haus", pairs[0] does not start
            // with "de", so the first and local fields come from "de=Haus" and the second fields
            // from "en=house".
            if (pairs[0].startsWith(targetLang))
            {
                pairs1 = Strings.split(pairs[0], '=');
                pairs2 = Strings.split(pairs[1], '=');
            }
            else
            {
                pairs1 = Strings.split(pairs[1], '=');
                pairs2 = Strings.split(pairs[0], '=');
            }

            // The local pair is always the same as the first pair.
            question.localKey = pairs1[0];
            question.localValue = pairs1[1];
            question.firstKey = pairs1[0];
            question.firstValue = pairs1[1];
            question.secondKey = pairs2[0];
            question.secondValue = pairs2[1];

            return question;
        }
        
        public ArrayList parseAll(ArrayList lines, String targetLang)
        {
            ArrayList questions = new ArrayList();
            for (Object obj : lines)
            {
                Question question = parse((String) obj, targetLang);
                if (question != null)
                {
                    questions.add(question);
                }
            }
            return questions;
        }
    }
}
