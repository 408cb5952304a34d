package history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The dictionary's look-up history, one row per looked-up word, newest last. The dictionary page
 * that records look-ups is not part of this app, so here the history is only read.
 */
public class WordHistory extends SQLiteOpenHelper {

    private static WordHistory instance;

    private WordHistory(Context ctx) {
        // Version 1. onUpgrade does nothing, so a higher version would leave the table as it is.
        super(ctx, "HistoryDB", null, 1);
    }

    public static WordHistory getInstance(Context context) {
        if (instance == null)
            instance = new WordHistory(context.getApplicationContext());
        return instance;
    }

    /** The most recent look-up, or null when the history is empty. */
    public HistoryEntry getLast() {
        SQLiteDatabase db = getReadableDatabase();
        // The highest id is the newest row, since AUTOINCREMENT never reuses ids.
        Cursor cursor = db.rawQuery("SELECT word, translation, langCode1, langCode2 FROM history"
                + " ORDER BY id DESC LIMIT 1", null);
        HistoryEntry entry = null;
        if (cursor.moveToFirst())
            entry = new HistoryEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3));
        cursor.close();
        // The database is closed here, so every call opens it again.
        db.close();
        return entry;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT,"
                + " translation TEXT, langCode1 TEXT, langCode2 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
