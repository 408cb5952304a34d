package app.data;

import android.content.Context;

import data.AssetReader;

import java.util.ArrayList;

/**
 * Reads the lessons of a language from assets/lessons/&lt;code&gt;.txt: line n is lesson n,
 * "title|wordId,...|sentenceId,...".
 */
public class LessonFileReader {

    private static LessonFileReader instance;

    public static LessonFileReader getInstance() {
        if (instance == null)
            instance = new LessonFileReader();
        return instance;
    }

    /**
     * LessonCatalog and read share this method, so the count and the lookups come from the same
     * lines.
     */
    static ArrayList<String> lines(Context ctx, String code) {
        // Code "en" reads "lessons/en.txt".
        return AssetReader.readLines(ctx, "lessons/" + code + ".txt");
    }

    /** Returns the line of lesson lessonId, or null when there is no such lesson. */
    public String read(Context ctx, String code, int lessonId) {
        ArrayList<String> lines = lines(ctx, code);
        // A negative or too large id gives null, just as a missing file does. The whole file is
        // read for each call.
        if (lines == null || lessonId < 0 || lessonId >= lines.size()) return null;
        return lines.get(lessonId);
    }
}
