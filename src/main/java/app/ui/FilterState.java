package app.ui;

import app.util.Settings;

/**
 * Value object describing a snapshot of the current filter selection:
 * the bookmark category, known-word course and sentence scope.
 */
public class FilterState {
    private int courseId, categoryId, sessionId, scopeId, mode, dictionaryId;
    private boolean custom;


    /**
     * Every other field stays at -1 and custom stays false; -1 means unset.
     */
    public FilterState(int categoryId, int courseId) {
        dictionaryId = -1;
        this.courseId = -1;
        this.categoryId = -1;
        mode = -1;
        sessionId = -1;
        scopeId = -1;
        this.custom = false;

        this.categoryId = categoryId;
        this.courseId = courseId;
    }

    /** Creates a state with every value unset. */
    public FilterState() {
        dictionaryId = -1;
        this.courseId = -1;
        this.categoryId = -1;
        mode = -1;
        sessionId = -1;
        this.scopeId = -1;
        this.custom = false;
    }

    /**
     * Reads live values from TrainingManager. custom is set to true, so isEmpty is false whatever
     * the IDs are.
     */
    public static FilterState capture(int mode) {
        FilterState state = new FilterState();
        state.dictionaryId = com.bratenix.dictionarylibrary.training.TrainingManager.getInstance().getDictionary().getId();
        state.categoryId = com.bratenix.dictionarylibrary.training.TrainingManager.getInstance().getCategoryId();
        state.courseId = com.bratenix.dictionarylibrary.training.TrainingManager.getInstance().getCourseId();
        state.mode = mode;
        state.sessionId = Settings.getSessionId();
        state.custom = true;

        return state;
    }

    /** The test's questions: count random items of the current training selection. */
    public static FilterState create(int count) {
        return capture(count);
    }

    // The training database reads the fields under its own names: the dictionary id is the word
    // list id it keeps in correctCount, the category the bookmark row, the course the known row;
    // custom asks for random order and mode is the number of rows wanted.

    public int getCorrectCount() {
        return dictionaryId;
    }

    public int getBookmarked() {
        return categoryId;
    }

    public int getMemorized() {
        return courseId;
    }

    /** Items asked this often or more are left out; -1 (unset) in every filter of this app. */
    public int getMaxAskingCount() {
        return -1;
    }

    public boolean isRandom() {
        return custom;
    }

    public int getLimit() {
        return mode;
    }

    /** {@code true} when no criterion is set, so every row is selected. */
    public boolean isSelectAll() {
        return getCorrectCount() == -1 && getBookmarked() == -1 && getMemorized() == -1
                && getMaxAskingCount() == -1;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getScopeId() {
        return scopeId;
    }

    /** Returns the captured dictionary ID (-1 if not set). */
    public int getDictionaryId() {
        return this.dictionaryId;
    }

    /** Returns the number of rows wanted (-1 if not set). */
    public int getMode() {
        return this.mode;
    }

    /** Returns the captured course ID (-1 if not set). */
    public int getCourseId() {
        return this.courseId;
    }

    /** Returns the captured session ID (-1 if not set). */
    public int getSessionId() {
        return this.sessionId;
    }

    /** Returns {@code true} if this snapshot holds default values (no custom state). */
    public boolean isEmpty() {
        // Unlike sameAs, this ignores scopeId, so a state with only a scope set still counts as
        // empty.
        return !(dictionaryId != -1) &&
                !(categoryId != -1) &&
                !(courseId != -1) &&
                !(mode != -1) &&
                !(sessionId != -1) &&
                !custom;
    }

    /** Returns {@code true} if this snapshot was captured from live filter state. */
    public boolean isCustom() {
        return this.custom;
    }

    /**
     * Returns {@code true} if the dictionary, category, course and scope IDs
     * match those in {@code other}.
     */
    public boolean sameAs(FilterState other) {
        // mode, sessionId and custom are left out, so snapshots from different modes or sessions
        // can still compare equal. Passing null throws.
        return this.dictionaryId == other.dictionaryId &&
                this.categoryId == other.categoryId &&
                this.courseId == other.courseId &&
                this.scopeId == other.scopeId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setScopeId(int scopeId) {
        this.scopeId = scopeId;
    }

    public void setDictionaryId(int dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
