/*
 * Round-trips two factory-made lessons through the LessonDatabase singleton: insert, load all,
 * find by lesson id, update one, then delete all.
 */
package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LessonDatabaseTest {

    @Test
    public void lessonsAreStoredLoadedFoundAndUpdated() {
        Context context = RuntimeEnvironment.getApplication();
        LessonItem.LessonItemFactory factory = new LessonItem.LessonItemFactory(context);
        ArrayList<LessonItem> lessons = new ArrayList<>();
        lessons.add(factory.createLesson(0));
        lessons.add(factory.createLesson(1));
        // getInstance returns a process-wide instance, so rows left by another test in the same
        // process could change the counts below.
        LessonDatabase db = LessonDatabase.getInstance(context);
        db.insertAll(lessons);

        ArrayList loaded = db.loadAll();
        assertEquals(2, loaded.size());
        LessonItem second = db.findByLessonId(1);
        // A fresh lesson 1 is named with its id plus one, costs 1000, has state 0 and is not
        // started.
        assertEquals("Lesson 2", second.getName());
        assertEquals(1000, second.getNeededCoins());
        assertEquals(0, second.getState());
        assertFalse(second.isStarted());
        // An id that was never inserted yields null rather than an exception.
        assertNull(db.findByLessonId(7));

        second.setState(5);
        second.setStarted(true);
        second.setExtInt(true);
        // The update must persist state, started and the ext flag, while lesson 0 keeps its state
        // 0.
        db.updateLesson(second);
        LessonItem updated = db.findByLessonId(1);
        assertEquals(5, updated.getState());
        assertTrue(updated.isStarted());
        assertTrue(updated.isExtInt());
        assertEquals(0, db.findByLessonId(0).getState());

        // After deleteAll, loadAll returns an empty list, not null.
        db.deleteAll();
        assertTrue(db.loadAll().isEmpty());
    }
}
