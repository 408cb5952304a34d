package phrases;

import android.content.Context;

import app.lesson.Question;

import data.AssetReader;

import java.util.ArrayList;

import res.AppConfig;

/**
 * The bundled phrases, lines "id#code=text|code=text#" in assets/dict/phrases.txt, read for the
 * language learned.
 */
public class PhraseDatabase {

    private static PhraseDatabase instance;
    private final Context context;

    private PhraseDatabase(Context context) {
        // Keeps the application context, so the singleton holds no activity alive.
        this.context = context.getApplicationContext();
    }

    public static PhraseDatabase getInstance(Context context) {
        // The first caller's context is used and later contexts are ignored.
        if (instance == null)
            instance = new PhraseDatabase(context);
        return instance;
    }

    /** A phrase drawn at random, or null when no phrases are installed. */
    public Phrase getRandomPhrase() {
        // The file is read again on every call.
        ArrayList<String> lines = AssetReader.readLines(context, "dict/phrases.txt");
        if (lines == null || lines.isEmpty()) return null;
        String line = lines.get(AssetReader.random.nextInt(lines.size()));
        // Parsed for the language learned, so the text is that language's side of the line. A line
        // that does not parse gives null.
        Question q = new Question.QuestionParser().parse(line,
                AppConfig.get(context).getLanguage().getCode());
        return q == null ? null : new Phrase(q.getFirstValue(), q.getSecondValue());
    }
}
