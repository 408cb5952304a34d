package words;

import app.dictionary.EntryDetails;
import app.dictionary.MeaningGroup;

import java.util.Arrays;

/** A dictionary entry as the word widget shows it, under the user's view options. */
public class Question {
    private final EntryDetails entry;
    /**
     * Null until setOptions is called, and while null getMeanings returns every group.
     */
    private ViewOptions options;

    Question(EntryDetails entry) {
        this.entry = entry;
    }

    public void setOptions(ViewOptions options) {
        this.options = options;
    }

    public EntryDetails getEntry() {
        return entry;
    }

    /** All meaning groups with extended vocabulary, otherwise only the first (main) one. */
    public MeaningGroup[] getMeanings() {
        MeaningGroup[] groups = entry.getGroups();
        if (options != null && !options.isExtended())
            return Arrays.copyOf(groups, Math.min(1, groups.length));
        // The array the entry returned is passed on as it is.
        return groups;
    }

    /** Ids of the entry's example sentences, or null. */
    public String[] getHints() {
        return entry.getHints();
    }
}
