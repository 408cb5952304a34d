/*
 * Plain holder for one trainingItems row, filled and read field by field by TrainingDatabase, plus
 * a checked flag that exists only in memory.
 */
package com.bratenix.dictionarylibrary.training;

public class TrainingItem {
    private int id;
    private String word1;
    private String word2;
    private String langCode1;
    private String langCode2;
    /**
     * Not a table column, and TrainingDatabase never writes or reads it, so every loaded item
     * starts unchecked.
     */
    private boolean checked = false;
    private int askingCount;
    private int correctCount;
    private boolean memorized;
    /**
     * Stored as 1 or 0 in the hasBookmark column and read back as true only when the value is
     * exactly 1.
     */
    private boolean hasBookmark;

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getLangCode1() { return langCode1; }

    public String getLangCode2() { return langCode2; }

    public int getAskingCount() {
        return askingCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public String getWord1() { return word1; }

    public String getWord2() {
        return word2;
    }

    public boolean isBookmarked() {
        return hasBookmark;
    }

    public boolean isMemorized() {
        return memorized;
    }

    public void setBookmarked(boolean hasBookmark) {
        this.hasBookmark = hasBookmark;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * One-way switch: nothing here sets checked back to false, so clearing it takes a new item.
     */
    public void markChecked() {
        checked = true;
    }

    public void setMemorized(boolean memorized) {
        this.memorized = memorized;
    }

    public void setLangCode1(String langCode1) { this.langCode1 = langCode1; }

    public void setLangCode2(String langCode2) { this.langCode2 = langCode2; }

    public void setAskingCount(int askingCount) {
        this.askingCount = askingCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setWord1(String word1) { this.word1 = word1; }

    public void setWord2(String word2) { this.word2 = word2; }
}
