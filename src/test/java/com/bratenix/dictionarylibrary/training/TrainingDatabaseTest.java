/*
 * Robolectric tests of TrainingDatabase over rows filled from the dictionary asset. They cover
 * each filter criterion, random draws, lookup of a word pair, empty-table padding, a shared
 * connection, and when deleteItem refuses. Each test starts from a fresh singleton, and its
 * expected row count is the asset's line count.
 */
package com.bratenix.dictionarylibrary.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dictionary.DictionaryDb;
import app.lesson.Stages;
import app.screen.BaseScreen;
import app.ui.FilterState;
import app.util.Settings;

import data.AssetReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;

import res.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class TrainingDatabaseTest {

    private Context context;
    private TrainingDatabase db;
    private int wordCount;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.init(context);
        BaseScreen.configure(AppConfig.get(context));
        // The database is a process-wide singleton with a cached row count.
        Stages.forgetEarlierTests();
        db = TrainingDatabase.getInstance(context);
        // A full populate inserts one row per asset line, so this is the expected size of the
        // table.
        wordCount = AssetReader.readLines(context, DictionaryDb.WORDS).size();
    }

    private void populate() throws InterruptedException {
        Boolean[] result = new Boolean[1];
        // The fill runs in the background and reports a Boolean result through the callback.
        db.populateFromDictionary(context, r -> result[0] = (Boolean) r);
        // Waits up to 300 × 10 ms, idling the main looper so the callback can run.
        for (int i = 0; i < 300 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Boolean.TRUE, result[0]);
    }

    @Test
    public void eachCriterionSelectsItsRowsAndNoneSelectsAll() throws Exception {
        populate();
        ArrayList<TrainingItem> all = db.getItems(new FilterState());
        assertEquals(wordCount, all.size());
        // Three distinct rows each get one mark and are written back, so each filter can pick out
        // exactly one.
        TrainingItem bookmarked = all.get(0), memorized = all.get(1), listed = all.get(2);
        bookmarked.setBookmarked(true);
        memorized.setMemorized(true);
        listed.setCorrectCount(3);
        for (TrainingItem item : new TrainingItem[] {bookmarked, memorized, listed}) db.updateItem(item);

        // FilterState(1, -1) selects bookmarked rows; (-1, 1) selects memorized ones.
        assertOnly(bookmarked, db.getItems(new FilterState(1, -1)));
        assertOnly(memorized, db.getItems(new FilterState(-1, 1)));
        FilterState list = new FilterState();
        list.setDictionaryId(3);
        // Dictionary id 3 selects only the row with a correct count of 3.
        assertOnly(listed, db.getItems(list));

        // The test's ten random questions come from the trained word list (0).
        ArrayList<TrainingItem> questions = db.getItems(FilterState.create(10));
        assertEquals(10, questions.size());
        // Every question has a correct count of 0, so the listed row never appears.
        for (TrainingItem item : questions) assertEquals(0, item.getCorrectCount());

        // The widget's filter: one random item not yet memorized.
        FilterState widget = new FilterState();
        widget.setCourseId(0);
        widget.setMode(1);
        widget.setCustom(true);
        HashSet<Integer> drawn = new HashSet<>();
        // Thirty draws never return the memorized row, and more than one id shows that the draws
        // vary.
        for (int i = 0; i < 30; i++) {
            TrainingItem item = db.getRandomItemMatching(widget);
            assertNotEquals(memorized.getId(), item.getId());
            drawn.add(item.getId());
        }
        assertTrue(drawn.size() > 1);
        widget.setCourseId(1);
        // Course id 1 selects only the memorized row.
        assertEquals(memorized.getId(), db.getRandomItemMatching(widget).getId());

        // Order and limit without a criterion select all rows.
        FilterState none = new FilterState();
        none.setMode(5);
        none.setCustom(true);
        // Mode 5 with custom set and no criterion still returns every row.
        assertEquals(wordCount, db.getItems(none).size());
    }

    private static void assertOnly(TrainingItem expected, ArrayList<TrainingItem> items) {
        assertEquals(1, items.size());
        assertEquals(expected.getId(), items.get(0).getId());
    }

    @Test
    public void aPairIsFoundByEitherWord() throws Exception {
        populate();
        // The third argument -1 matches any list; a pair is found by its language code and word.
        assertTrue(db.containsItem("de", "Haus", -1));
        assertTrue(db.containsItem("en", "house", 0));
        // In list 3 the pair is absent, even though it exists in list 0.
        assertFalse(db.containsItem("en", "house", 3));
        // The word must belong to the given language: "house" is not German.
        assertFalse(db.containsItem("de", "house", -1));
        assertEquals("Haus", db.getItemByWords("de", "Haus", 0).getWord1());
        // getItemByWords looks at the first word only.
        assertNull(db.getItemByWords("en", "house", 0));
        // The list id narrows getItemByWords as well.
        assertNull(db.getItemByWords("de", "Haus", 3));
    }

    @Test
    public void paddingEndsOnAnEmptyTableAndOneCallersCloseLeavesTheOthersOpen() throws Exception {
        // On an empty table both calls return empty lists.
        assertTrue(Stages.within(() -> db.getItemsByCorrectCount(5, 10, 0, false)).isEmpty());
        FilterState ten = new FilterState();
        ten.setMode(10);
        assertTrue(Stages.within(() -> db.getItemsMatchingPadded(ten)).isEmpty());

        // The background fill holds the connection while a screen queries and closes its own.
        SQLiteDatabase fill = db.getWritableDatabase();
        db.countItems(new FilterState());
        assertTrue(fill.isOpen());
        fill.close();
    }

    @Test
    public void deleteItemKeepsAThousandRows() {
        SQLiteDatabase w = db.getWritableDatabase();
        w.beginTransaction();
        // 999 rows in one transaction; ids start at 1, so row 1 holds "w0".
        for (int i = 0; i < 999; i++) {
            ContentValues values = new ContentValues();
            values.put("word1", "w" + i);
            values.put("word2", "t" + i);
            w.insert("trainingItems", null, values);
        }
        w.setTransactionSuccessful();
        w.endTransaction();
        w.close();

        TrainingItem first = db.getItemById(1);
        // At 999 rows, deleting the first row is refused.
        assertFalse(db.deleteItem(first));
        TrainingItem added = new TrainingItem();
        added.setWord1("neu");
        added.setWord2("new");
        added.setId(db.insertItem(added));
        // The newly inserted row can be deleted, and is gone afterwards.
        assertTrue(db.deleteItem(added));
        assertNull(db.getItemById(added.getId()));
        assertFalse(db.deleteItem(first));
        // Row 1 is still refused and keeps its original word.
        assertEquals("w0", db.getItemById(1).getWord1());
    }
}
