/*
 * Stores vocabulary training items in one SQLite table and returns them as TrainingItem objects:
 * one at a time, at random, or chosen through a FilterState that buildSelectQuery turns into SQL.
 * The query and write methods each open a database reference, use it and close it. The
 * reference-counting overrides of getReadableDatabase and getWritableDatabase let that close
 * happen while another caller still holds the connection. A bulk import from a WordSource runs
 * through AsyncRunner and saves its position in Settings after each row, so a later call resumes
 * where it stopped. A static row count is cached, kept in step by the write methods, and checked
 * by deleteItem before it removes anything.
 */
package com.bratenix.dictionarylibrary.training;

import tasks.AsyncRunner;
import app.data.Analytics;
import common.WordSource;

import app.util.Settings;
import app.screen.BaseScreen;
import app.ui.FilterState;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TrainingDatabase extends SQLiteOpenHelper {

    private static TrainingDatabase instance;
    /**
     * Source and target language codes, filled lazily by getLanguageCodes and then kept for the
     * life of the instance; nothing in this class resets them.
     */
    private String[] languageCodes;
    /**
     * Cached row count shared by all callers; -1 means not yet counted. insertItem and deleteItem
     * keep it current, and deleteAll, deleteByCorrectCount and bulk inserts have it counted again.
     */
    private static long entryCount = -1;

    private TrainingDatabase(Context ctx) {
        // Database file "TrainingDB" at schema version 2; an existing database with a lower
        // version makes the framework run onUpgrade before first use.
        super(ctx, "TrainingDB", null, 2);
    }

    /**
     * Each caller gets its own reference to the shared connection, so one caller's close leaves it
     * open for the others, such as a background insert.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * Takes the same extra reference as getReadableDatabase, so the close at the end of each write
     * method releases only the reference that method took.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }



    /**
     * Backs the size check in deleteItem.
     */
    private long countEntries() {
        // Counts once and then serves the cached value; later changes reach it through the
        // increments and decrements below, or reset it to be counted again.
        if(entryCount < 0) {
            SQLiteDatabase db = getReadableDatabase();
            entryCount = DatabaseUtils.queryNumEntries(db, "trainingItems");
            db.close();
        }
        return entryCount;
    }

    /**
     * Turns a FilterState into a SELECT, where a filter value of -1 means that condition is
     * unused. The if/else chain puts the first set condition after WHERE with no AND, then appends
     * each later set one with AND, in the fixed order correctCount, hasBookmark, memorized,
     * askingCount. Example: correctCount -1, bookmarked 1, memorized 0, max asking -1, random,
     * limit 10 gives "... WHERE hasBookmark=1 AND memorized=0 ORDER BY RANDOM()  LIMIT 10". With
     * isSelectAll set, random order and limit are skipped as well and every row is returned.
     */
    private String buildSelectQuery(FilterState filter) {
        String selectQuery = "SELECT * FROM trainingItems";
        if(!filter.isSelectAll()) {
            selectQuery += " WHERE";

            if(filter.getCorrectCount() > -1) {
                selectQuery += " correctCount=" + filter.getCorrectCount();
                if(filter.getBookmarked() > -1) selectQuery += " AND hasBookmark=" + filter.getBookmarked();
                if(filter.getMemorized() > -1) selectQuery += " AND memorized=" + filter.getMemorized();
                // The askingCount test is a strict less-than, so a max of 3 keeps items asked 0, 1
                // or 2 times.
                if(filter.getMaxAskingCount() > -1) selectQuery += " AND askingCount<" + filter.getMaxAskingCount();
            } else if(filter.getBookmarked() > -1) {
                selectQuery += " hasBookmark=" + filter.getBookmarked();
                if(filter.getMemorized() > -1) selectQuery += " AND memorized=" + filter.getMemorized();
                if(filter.getMaxAskingCount() > -1) selectQuery += " AND askingCount<" + filter.getMaxAskingCount();
            } else if(filter.getMemorized() > -1) {
                selectQuery += " memorized=" + filter.getMemorized();
                if(filter.getMaxAskingCount() > -1) selectQuery += " AND askingCount<" + filter.getMaxAskingCount();
            } else if(filter.getMaxAskingCount() > -1) {
                selectQuery += " askingCount<" + filter.getMaxAskingCount();
            }

            if(filter.isRandom()) {
                // RANDOM() shuffles the matching rows before LIMIT applies, so a limited query
                // returns a random subset rather than the first rows stored.
                selectQuery += " ORDER BY RANDOM() ";
            }
            if(filter.getLimit() > -1) selectQuery += " LIMIT " + filter.getLimit();
        }


        return selectQuery;
    }

    /**
     * Inserts items from startIndex to the end of the list, one row each, and returns true when
     * the loop finishes or false after logging an exception. Example: with five items and
     * startIndex 3, items 3 and 4 are inserted and the saved index ends at 5; a startIndex of 5 or
     * more inserts nothing and still returns true. The finally block closes the reference and
     * clears the cached count whether or not the loop completed, since any number of rows may have
     * been added.
     */
    private Boolean insertItems(int startIndex, ArrayList<TrainingItem> items) {
        SQLiteDatabase db  = getWritableDatabase();
        try {
            for(int i = startIndex; i < items.size(); i++) {
                TrainingItem item = items.get(i);
                ContentValues values = new ContentValues();
                values.put("word1", item.getWord1());
                values.put("word2", item.getWord2());
                values.put("langCode1", item.getLangCode1());
                values.put("langCode2", item.getLangCode2());
                values.put("askingCount", item.getAskingCount());
                values.put("correctCount", item.getCorrectCount());
                values.put("memorized", item.isMemorized() ? 1 : 0);
                values.put("hasBookmark", item.isBookmarked() ? 1 : 0);

                db.insert("trainingItems", null, values);

                // remember progress so an interrupted import can resume
                Settings.putInt("lastSavedTrainingItemIndex", i+1);
            }
            return true;
        } catch (Exception ex) {
            Analytics.logError(ex);
            return false;
        } finally {
            db.close();
            entryCount = -1;
        }
    }

    /**
     * Records the outcome in Settings before notifying, so the import result is stored even when
     * no callback was given.
     */
    private static void deliverResult(AsyncRunner.Callback callback, Boolean result) {
        Settings.setTrainingImportSuccess(result);
        if(callback != null) callback.onResult(result);
    }

    /**
     * Hands AsyncRunner a work lambda that runs insertItems and a result lambda that casts its
     * output back to Boolean for deliverResult.
     */
    private void insertInBackground(ArrayList<TrainingItem> items, AsyncRunner.Callback callback, int startIndex) {
        AsyncRunner asyncRunner = new AsyncRunner();
        asyncRunner.execute(
            () -> {
                return insertItems(startIndex, items);
            },
            (result) -> {
                deliverResult(callback, (Boolean) result);
            });
    }

    /**
     * Creates the helper on the first call and returns that same one afterwards, so the Context
     * passed first is the one it keeps.
     */
    public static TrainingDatabase getInstance(Context context) {
        if(instance == null)
            instance = new TrainingDatabase(context);
        return instance;
    }

    //region SelectionCounter
    public int countItems(FilterState filterState) {
        // Runs the same query getItems would and only counts its rows, so a filter limit caps the
        // count; a null cursor counts as zero.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(buildSelectQuery(filterState), null);
        int result = 0;
        if(cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }
        db.close();
        return result;
    }
    //endregion

    public String[] getLanguageCodes() {
        // The first call fills the cache from one random stored row, so the codes follow what the
        // table holds; on an empty table it falls back to the app's current language and target
        // language.
        if(languageCodes == null) {
            TrainingItem item = getRandomItem();
            if(item != null)
                languageCodes = new String[] {item.getLangCode1(), item.getLangCode2()};
            else
                languageCodes = new String[] {BaseScreen.getApp().getLanguage().getCode(),
                        BaseScreen.getApp().getTargetLanguage().getCode()};
        }
        return languageCodes;
    }

    /**
     * Picks one row with ORDER BY RANDOM() LIMIT 1 and returns null when the table is empty. The
     * column indexes 0 to 8 follow the column order of the CREATE TABLE in onCreate, and every
     * reader below uses the same indexes.
     */
    public TrainingItem getRandomItem() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM trainingItems ORDER BY RANDOM() LIMIT 1", null);
        TrainingItem item = null;
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                item = new TrainingItem();
                item.setId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7) == 1);
                item.setBookmarked(cursor.getInt(8) == 1);
            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * Uses the filter only when it asks for random order and a limit of at least one, and then
     * reads only the first row. When the filter is not used, or it matches nothing, the result is
     * an unfiltered random row, which is null only if the table is empty.
     */
    public TrainingItem getRandomItemMatching(FilterState filter) {
        if(filter.isRandom() && filter.getLimit() >= 1) {
            SQLiteDatabase db = getReadableDatabase();
            String selectQuery = buildSelectQuery(filter);
            Cursor cursor = db.rawQuery(selectQuery, null);
            TrainingItem item = null;
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    item = new TrainingItem();
                    item.setId(cursor.getInt(0));
                    item.setWord1(cursor.getString(1));
                    item.setWord2(cursor.getString(2));
                    item.setLangCode1(cursor.getString(3));
                    item.setLangCode2(cursor.getString(4));
                    item.setAskingCount(cursor.getInt(5));
                    item.setCorrectCount(cursor.getInt(6));
                    item.setMemorized(cursor.getInt(7) == 1);
                    item.setBookmarked(cursor.getInt(8) == 1);
                }
                cursor.close();
            }
            db.close();
            return (item != null) ? item : getRandomItem();
        }
        return getRandomItem();
    }

    /**
     * Returns up to itemCount distinct rows in random order, or fewer when the table is smaller.
     * An empty table gives an empty list, and the padding loops below rely on that to stop.
     */
    public ArrayList<TrainingItem> getRandomItems(int itemCount) {
        ArrayList<TrainingItem> items = new ArrayList<>();
        String selectQuery = "SELECT * FROM trainingItems ORDER BY RANDOM() LIMIT "
                                + itemCount;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem item = new TrainingItem();
                    item.setId(cursor.getInt(0));
                    item.setWord1(cursor.getString(1));
                    item.setWord2(cursor.getString(2));
                    item.setLangCode1(cursor.getString(3));
                    item.setLangCode2(cursor.getString(4));
                    item.setAskingCount(cursor.getInt(5));
                    item.setCorrectCount(cursor.getInt(6));
                    item.setMemorized(cursor.getInt(7) == 1);
                    item.setBookmarked(cursor.getInt(8) ==  1);

                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return items;
    }

    /**
     * Takes up to itemCountToSelect random rows with the given correctCount and memorized flag,
     * then tops the list up to itemCountToLeave with rows from the whole table. The top-up query
     * does not exclude rows already chosen, so one item can appear twice. Example: select 5, leave
     * 10, with 3 matches in a 4-row table; the first top-up asks for 7 and gets 4, making 7, and
     * the next asks for 3 and gets 3, making 10.
     */
    public ArrayList<TrainingItem> getItemsByCorrectCount(int itemCountToSelect, int itemCountToLeave, int correctCount,
                                                          boolean memorized) {
        ArrayList<TrainingItem> items = new ArrayList<>();

        String selectQuery = "SELECT * FROM trainingItems WHERE correctCount=" + correctCount + " AND memorized="
                + (memorized ? "1" : "0")
                + " ORDER BY RANDOM() LIMIT " + itemCountToSelect;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem item = new TrainingItem();
                    item.setId(cursor.getInt(0));
                    item.setWord1(cursor.getString(1));
                    item.setWord2(cursor.getString(2));
                    item.setLangCode1(cursor.getString(3));
                    item.setLangCode2(cursor.getString(4));
                    item.setAskingCount(cursor.getInt(5));
                    item.setCorrectCount(cursor.getInt(6));
                    item.setMemorized(cursor.getInt(7) == 1);
                    item.setBookmarked(cursor.getInt(8) ==  1);

                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        // pad with random items up to the requested count; an empty table has none to add
        while (items.size() < itemCountToLeave) {
            if (!items.addAll(getRandomItems(itemCountToLeave - items.size()))) break;
        }

        return items;
    }

    /**
     * Starts with the same rows getItems returns for the filter, then adds the padding below.
     */
    public ArrayList<TrainingItem> getItemsMatchingPadded(FilterState filter) {
        ArrayList<TrainingItem> items = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(buildSelectQuery(filter), null);


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem item = new TrainingItem();
                    item.setId(cursor.getInt(0));
                    item.setWord1(cursor.getString(1));
                    item.setWord2(cursor.getString(2));
                    item.setLangCode1(cursor.getString(3));
                    item.setLangCode2(cursor.getString(4));
                    item.setAskingCount(cursor.getInt(5));
                    item.setCorrectCount(cursor.getInt(6));
                    item.setMemorized(cursor.getInt(7) == 1);
                    item.setBookmarked(cursor.getInt(8) == 1);

                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        // Pads to the filter limit with unfiltered random rows. A limit of -1 adds nothing, and so
        // does an empty table, which ends the loop.
        while(items.size() < filter.getLimit()) {
            if (!items.addAll(getRandomItems(filter.getLimit() - items.size()))) break;
        }

        return items;
    }

    /**
     * Loads entries for the app's current language from WordSource and inserts them in the
     * background. It starts from the index saved by an earlier run, so rows already written are
     * not inserted again. An empty load throws before any work starts. If the saved index is at or
     * past the list size, no rows are inserted and the callback receives true.
     */
    public void populateFromDictionary(Context ctx, AsyncRunner.Callback callback) {
        WordSource wordSource = WordSource.getInstance();
        ArrayList<TrainingItem> items = wordSource.loadEntries(ctx,
                BaseScreen.getApp().getLanguage().getCode(), 0, 5000);
        if(items.isEmpty())
            throw new RuntimeException("TrainingItems count cannot be zero!");
        insertInBackground(items, callback, Settings.getInt("lastSavedTrainingItemIndex", 0));
    }

    /**
     * Returns the new AUTOINCREMENT id cast to int; SQLiteDatabase.insert gives -1 when the row
     * cannot be inserted.
     */
    public int insertItem(TrainingItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word1", item.getWord1());
        values.put("word2", item.getWord2());
        values.put("langCode1", item.getLangCode1());
        values.put("langCode2", item.getLangCode2());
        values.put("askingCount", item.getAskingCount());
        values.put("correctCount", item.getCorrectCount());
        values.put("memorized", item.isMemorized() ? 1 : 0);
        values.put("hasBookmark", item.isBookmarked() ? 1 : 0);

        int id = (int) db.insert("trainingItems", null, values);

        db.close();
        // Increments only a count that is already known.
        if(entryCount >= 0) entryCount++;
        return id;
    }

    /**
     * Overwrites every column of the row whose id matches item.getId(), so the item should come
     * from one of the readers here; an id with no row changes nothing.
     */
    public void updateItem(TrainingItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word1", item.getWord1());
        values.put("word2", item.getWord2());
        values.put("langCode1", item.getLangCode1());
        values.put("langCode2", item.getLangCode2());
        values.put("askingCount", item.getAskingCount());
        values.put("correctCount", item.getCorrectCount());
        values.put("memorized", item.isMemorized() ? 1 : 0);
        values.put("hasBookmark", item.isBookmarked() ? 1 : 0);

        db.update("trainingItems", values, " id = ?", new String[] {
                String.valueOf(item.getId())
        } );
        db.close();
    }

    /**
     * Empties the table but keeps it, and clears the cached count so it is counted again on next
     * use.
     */
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("trainingItems", null, null);
        db.close();
        entryCount = -1;
    }

    /**
     * While the table holds fewer than 1000 rows, returns false and deletes nothing; at 999 rows
     * nothing happens, and at 1000 the row is removed. countEntries runs first, so the cached
     * count is known before the decrement.
     */
    public boolean deleteItem(TrainingItem item) {
        if(countEntries() < 1000)
            return false;

        SQLiteDatabase db = getWritableDatabase();
        db.delete("trainingItems", "id = ?", new String[] {
                String.valueOf(item.getId())
        } );
        db.close();
        entryCount--;
        return true;
    }

    /**
     * This column order sets the indexes 0 to 8 used by every reader and the order of the columns
     * array; adding or moving a column shifts them all.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(
                "CREATE TABLE trainingItems (" +
                        " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " word1 TEXT," +
                        " word2 TEXT," +
                        " langCode1 TEXT," +
                        " langCode2 TEXT," +
                        " askingCount INTEGER," +
                        " correctCount INTEGER," +
                        " memorized INTEGER ," +
                        " hasBookmark INTEGER)");
    }

    /**
     * Called when an existing database has a version below 2; it adds hasBookmark with default 0,
     * so older rows read as not bookmarked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("ALTER TABLE trainingItems ADD COLUMN hasBookmark INTEGER DEFAULT 0");
    }

    /**
     * A correctCount of 0 is ignored, so rows never answered correctly cannot be removed this way.
     * The cache is cleared because the delete's row count is not used.
     */
    public void deleteByCorrectCount(int correctCount) {
        if(correctCount == 0) return;
        SQLiteDatabase db = getWritableDatabase();
        db.delete("trainingItems", "correctCount = ?", new String[] { String.valueOf(correctCount) } );
        db.close();
        entryCount = -1;
    }


    /**
     * Looks for the word on either side of any row, each time paired with that side's language
     * code. A correctCount of -1 accepts any match; otherwise the matching rows are scanned until
     * one has exactly that count. Example: a word stored twice with counts 0 and 2 gives true for
     * 2 and for -1, and false for 1.
     */
    public boolean containsItem(String langCode, String word, int correctCount) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
                        "SELECT correctCount FROM trainingItems WHERE" +
                                " (word1 = ? AND langCode1 = ?) OR " +
                                "(word2 = ? AND langCode2 = ?)"
                , new String[] {
                        word,
                        langCode,
                        word,
                        langCode
                });

        boolean result = false;
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                if(correctCount == -1) result = true;
                else {
                    do {
                        if(correctCount == cursor.getInt(0)) {
                            result = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        db.close();

        return result;
    }

    /**
     * Projection for getItemById, listed in table order so the shared index reads apply.
     */
    private static final String[] columns = {"id", "word1", "word2", "langCode1", "langCode2", "askingCount",
                                    "correctCount", "memorized", "hasBookmark"};
    public TrainingItem getItemById(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor =  db.query("trainingItems", columns, " id = ?",
                new String[] {String.valueOf(id)}, null, null, null, null);
        TrainingItem item = null;
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                item = new TrainingItem();
                item.setId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7) == 1);
                item.setBookmarked(cursor.getInt(8) == 1);
            }
            cursor.close();
        }

        db.close();
        return item;
    }

    /**
     * Matches only the first side, word1 with langCode1, plus an exact correctCount, unlike
     * containsItem; returns the first such row or null.
     */
    public TrainingItem getItemByWords(String langCode, String word, int correctCount) {
        SQLiteDatabase db = getReadableDatabase();
        String[] args = new String[] {
                word,
                langCode,
                String.valueOf(correctCount)};
        Cursor cursor =  db.rawQuery("SELECT * FROM trainingItems WHERE word1=? AND langCode1=? AND correctCount=?",
                args);
        TrainingItem item = null;
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                item = new TrainingItem();
                item.setId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7) == 1);
                item.setBookmarked(cursor.getInt(8) == 1);
            }
            cursor.close();
        }

        db.close();
        return item;
    }

    /**
     * Reads every row the filter query returns into a list, which is empty when nothing matches.
     */
    public ArrayList<TrainingItem> getItems(FilterState filter) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(buildSelectQuery(filter), null);
        ArrayList<TrainingItem> items = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem item = new TrainingItem();
                    item.setId(cursor.getInt(0));
                    item.setWord1(cursor.getString(1));
                    item.setWord2(cursor.getString(2));
                    item.setLangCode1(cursor.getString(3));
                    item.setLangCode2(cursor.getString(4));
                    item.setAskingCount(cursor.getInt(5));
                    item.setCorrectCount(cursor.getInt(6));
                    item.setMemorized(cursor.getInt(7) == 1);
                    item.setBookmarked(cursor.getInt(8) == 1);

                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return items;
    }
}
