/*
 * Holds one lesson's progress: its id, display name, coin target, stage state, and started,
 * finished and extInt flags, plus the word lists the stages use. LessonDatabase persists every
 * field except words and extraWords, which LessonView fills from the lesson file each time the
 * screen opens. LessonItemFactory builds the record for a lesson that has not been played yet.
 */
package app.lesson;

import app.util.Labels;

import android.content.Context;

public class LessonItem
{
    private int lessonId;
    private String name;
    private int neededCoins;
    private boolean started;
    private boolean extInt;
    private boolean finished;
    private String[] words;
    /**
     * Index of the next stage to run; LessonView maps 0 to 11 to stage classes and shows the
     * completion stage for any other value, such as 12.
     */
    private int state;
    private String[] extraWords;

    public int getLessonId()
    {
        return lessonId;
    }

    public String getName()
    {
        return name;
    }

    public int getNeededCoins()
    {
        return neededCoins;
    }

    public String[] getExtraWords()
    {
        return extraWords;
    }

    public int getState()
    {
        return state;
    }

    public String[] getWords()
    {
        return words;
    }

    public boolean isFinished()
    {
        return finished;
    }
    
    public boolean isStarted()
    {
        return started;
    }

    public boolean isExtInt()
    {
        return extInt;
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }
    
    public void setLessonId(int lessonId)
    {
        this.lessonId = lessonId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNeededCoins(int neededCoins)
    {
        this.neededCoins = neededCoins;
    }

    public void setExtraWords(String[] extraWords)
    {
        this.extraWords = extraWords;
    }

    public void setStarted(boolean started)
    {
        this.started = started;
    }

    public void setExtInt(boolean extInt)
    {
        this.extInt = extInt;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setWords(String[] words)
    {
        this.words = words;
    }
    
    public static class LessonItemFactory
    {
        private final Context context;
        
        public LessonItemFactory(Context context)
        {
            this.context = context;
        }

        /**
         * Creates an unstarted lesson at state 0 with a target of 1000 coins; extInt keeps its
         * default false and no words are set. The name is the localized "lesson" label plus the
         * one-based number, so lessonId 0 gives the label followed by " 1".
         */
        public LessonItem createLesson(int lessonId)
        {
            LessonItem lessonItem = new LessonItem();
            lessonItem.setFinished(false);
            lessonItem.setStarted(false);
            lessonItem.setState(0);
            lessonItem.setLessonId(lessonId);
            lessonItem.setName(Labels.get(context, "lesson") + " " + (lessonId + 1));
            lessonItem.setNeededCoins(1000);
            return lessonItem;
        }
    }
}
