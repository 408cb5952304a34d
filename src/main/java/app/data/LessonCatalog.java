package app.data;

import android.content.Context;

import java.util.ArrayList;

/** Counts the lessons of a language; their ids run from 0 to the count less one. */
public class LessonCatalog {

    private static LessonCatalog instance;

    public static LessonCatalog getInstance() {
        if (instance == null)
            instance = new LessonCatalog();
        return instance;
    }

    public int getLessonCount(Context ctx, String code) {
        ArrayList<String> lines = LessonFileReader.lines(ctx, code);
        // A null result from the reader counts as no lessons. The file is read again on every
        // call.
        return lines == null ? 0 : lines.size();
    }
}
