package data;

import android.content.Context;

import app.dictionary.Definition;
import app.dictionary.DictionaryDb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Reads the bundled data files under assets: UTF-8 text, one record per line. Each file is read
 * once and then served from memory.
 */
public final class AssetReader {

    /** The one Random of the data layer, shared with DictionaryDb. */
    public static final Random random = new Random();

    private static final HashMap<String, ArrayList<String>> cache = new HashMap<>();

    private AssetReader() {
    }

    /** Returns the non-empty lines of the asset at path, or null when it cannot be read. */
    public static synchronized ArrayList<String> readLines(Context ctx, String path) {
        ArrayList<String> lines = cache.get(path);
        if (lines != null) return lines;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ctx.getAssets().open(path), StandardCharsets.UTF_8))) {
            lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                // Empty lines are dropped, so indexes count only the non-empty lines.
                if (!line.isEmpty()) lines.add(line);
            }
        } catch (IOException e) {
            // A failure is not cached, so the next call tries the asset again.
            return null;
        }
        cache.put(path, lines);
        return lines;
    }

    /** Returns the entry line "id#..." of the asset at path, or null. */
    public static String findLine(Context ctx, String path, String id) {
        ArrayList<String> lines = readLines(ctx, path);
        if (lines == null) return null;
        // The "#" ends the id, so id 1 does not match the line for id 12.
        String prefix = id + "#";
        for (String line : lines) {
            // The first matching line wins, found by a scan of all lines.
            if (line.startsWith(prefix)) return line;
        }
        return null;
    }

    /**
     * Returns the word entry lines of the given ids in their order, skipping ids that are not
     * there; null when the word file cannot be read.
     */
    public static ArrayList readQuestions(Context ctx, String[] wordIds, String code) {
        // Checks that the word file can be read before the ids are looked up.
        if (readLines(ctx, DictionaryDb.WORDS) == null) return null;
        ArrayList<String> lines = new ArrayList<>();
        for (String id : wordIds) {
            String line = DictionaryDb.readEntry(ctx, id, code);
            if (line != null) lines.add(line);
        }
        return lines;
    }

    /** Returns the text of sentence id in the language code, or null. */
    public static Definition readEntry(Context ctx, String code, String id) {
        return DictionaryDb.getSentence(ctx, code, id);
    }
}
