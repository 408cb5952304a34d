/*
 * Stores lesson progress in one SQLite table, "lessons", reached through a single shared helper
 * instance. Writers build ContentValues from LessonItem getters, and readers rebuild LessonItem
 * objects by column position, so the column order set in onCreate is what loadAll and
 * findByLessonId rely on. Each method opens the database, does its work and closes it before
 * returning. Rows are matched by the lessonID column, not by the autoincrement id.
 */
package app.lesson;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class LessonDatabase extends SQLiteOpenHelper
{
    private static LessonDatabase instance;
    /**
     * Same order as the CREATE TABLE statement, so cursor indexes 1 to 7 in findByLessonId map to
     * name through extint.
     */
    private static final String[] columns = new String[] { "id", "name", "lessonID", "neededCoins", "state", "started", "finished", "extint", "extstr" };

    private LessonDatabase(Context c)
    {
        super(c, "lessonsdb", null, 1);
    }

    /**
     * The first call creates the helper with the Context it receives; later calls return that same
     * instance whatever Context they pass.
     */
    public static LessonDatabase getInstance(Context c)
    {
        if (instance == null)
        {
            instance = new LessonDatabase(c);
        }
        return instance;
    }

    /**
     * Each element must be a LessonItem or the cast throws. The id column is left to AUTOINCREMENT
     * and extstr is never written, so it stays NULL. An empty list opens and closes the database
     * without inserting.
     */
    public void insertAll(ArrayList items)
    {
        SQLiteDatabase db = getWritableDatabase();
        for (Object obj : items)
        {
            LessonItem item = (LessonItem)obj;
            ContentValues cv = new ContentValues();
            cv.put("name", item.getName());
            cv.put("lessonID", item.getLessonId());
            cv.put("neededCoins", item.getNeededCoins());
            cv.put("state", item.getState());
            // Booleans are stored as 1 or 0, and the readers turn them back with == 1.
            cv.put("started", item.isStarted() ? 1 : 0);
            cv.put("finished", item.isFinished() ? 1 : 0);
            cv.put("extint", item.isExtInt() ? 1 : 0);
            db.insert("lessons", null, cv);
        }
        db.close();
    }

    public void deleteAll()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("lessons", null, null);
        db.close();
    }
    
    public ArrayList loadAll()
    {
        ArrayList items = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        
        // Index 0 is id and is skipped; fields are read by position, so this relies on SELECT *
        // returning the columns in CREATE TABLE order.
        Cursor cursor = db.rawQuery("SELECT * FROM lessons", null);
        if (cursor.moveToFirst())
        {
            do
            {
                LessonItem item = new LessonItem();
                item.setName(cursor.getString(1));
                item.setLessonId(cursor.getInt(2));
                item.setNeededCoins(cursor.getInt(3));
                item.setState(cursor.getInt(4));
                item.setStarted(cursor.getInt(5) == 1);
                item.setFinished(cursor.getInt(6) == 1);
                item.setExtInt(cursor.getInt(7) == 1);
                items.add(item);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return items;
    }
    
    /**
     * Returns the first row the cursor yields whose lessonID equals id, or null when there is
     * none. Words and extra words are not stored in the table, so the returned item has them
     * unset.
     */
    public LessonItem findByLessonId(int id)
    {
        LessonItem item;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("lessons", columns, " lessonID = ?", new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor.moveToFirst())
        {
            item = new LessonItem();
            item.setName(cursor.getString(1));
            item.setLessonId(cursor.getInt(2));
            item.setNeededCoins(cursor.getInt(3));
            item.setState(cursor.getInt(4));
            item.setStarted(cursor.getInt(5) == 1);
            item.setFinished(cursor.getInt(6) == 1);
            item.setExtInt(cursor.getInt(7) == 1);
        }
        else
        {
            item = null;
        }
        cursor.close();
        db.close();
        return item;
    }
    
    public void updateLesson(LessonItem item)
    {
        SQLiteDatabase db = getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("name", item.getName());
        cv.put("lessonID", item.getLessonId());
        cv.put("neededCoins", item.getNeededCoins());
        cv.put("state", item.getState());
        cv.put("started", item.isStarted() ? 1 : 0);
        cv.put("finished", item.isFinished() ? 1 : 0);
        cv.put("extint", item.isExtInt() ? 1 : 0);
        
        // Every row with this lessonID is overwritten; if the lesson was never inserted, nothing
        // changes and no row is added.
        db.update("lessons", cv, " lessonID = ?", new String[] { String.valueOf(item.getLessonId()) });
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE lessons ( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lessonID INTEGER, neededCoins INTEGER, state INTEGER, started INTEGER, finished INTEGER, extint INTEGER, extstr TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
