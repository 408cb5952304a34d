package app.util;

import java.util.ArrayList;

/**
 * Plain string helpers that treat separators literally, never as regular expressions.
 */
public final class Strings {

    /** Punctuation stripped from both ends of a word. */
    public static final String TRIM_CHARS = ".,;:!?\"'()[]{}«»„“”‚‘’-–—…";

    private Strings() {
    }

    /**
     * Splits on one literal character and keeps every field, empty and trailing ones included:
     * "a##" gives three fields.
     */
    public static String[] split(String s, char separator) {
        // Unlike String.split, the separator is not a regular expression and trailing empty fields
        // stay; "" gives one empty field.
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separator) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The field after the last separator is always added, even when empty.
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Removes the given characters from both ends of the string. */
    public static String trim(String s, String chars) {
        int start = 0;
        int end = s.length();
        while (start < end && chars.indexOf(s.charAt(start)) >= 0) start++;
        while (end > start && chars.indexOf(s.charAt(end - 1)) >= 0) end--;
        // A string made only of chars gives "".
        return s.substring(start, end);
    }
}
