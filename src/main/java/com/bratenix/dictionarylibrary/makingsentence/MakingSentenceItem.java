package com.bratenix.dictionarylibrary.makingsentence;

import com.bratenix.dictionarylibrary.writing.WritingItem;

import java.util.Locale;

/**
 * A sentence to rebuild: the question is the sentence in the user's language, the answer the
 * sentence in the language learned. Not linked to a training item.
 */
public class MakingSentenceItem extends WritingItem {

    /**
     * The tag is parsed with Locale.forLanguageTag, so "en-US" gives the US English locale.
     */
    public MakingSentenceItem(String secondaryText, String primaryText, String languageTag) {
        this(secondaryText, primaryText, Locale.forLanguageTag(languageTag));
    }

    public MakingSentenceItem(String secondaryText, String primaryText, Locale locale) {
        // -1 means no linked training item.
        super(secondaryText, primaryText, -1, locale);
    }

    /** The sentence in the language learned: the one heard and rebuilt. */
    public String getSentence() {
        return getCorrectAnswer();
    }
}
