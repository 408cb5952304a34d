package words;

import android.content.Context;

import app.dictionary.Definition;
import app.dictionary.DictionaryDb;
import app.dictionary.EntryDetails;
import app.dictionary.Meaning;
import app.dictionary.MeaningGroup;

import com.bratenix.dictionarylibrary.training.TrainingItem;

import language.Language;

/** Dictionary look-ups for the launcher and the word widget. */
public final class QuestionViewActions {

    private QuestionViewActions() {
    }

    /** Whether the dictionary translates word from src into tgt. */
    public static boolean containsWord(Context ctx, String word, Language src, Language tgt) {
        // Only checks that an entry exists; its meanings are not examined.
        return DictionaryDb.getEntryDetails(ctx, word, src, tgt) != null;
    }

    /**
     * The entry of the item's first word with its meanings and example sentences; a word the
     * dictionary lacks gets the item's own translation as its only meaning. Null for no item.
     */
    public static Question createQuestion(Context ctx, TrainingItem item) {
        if (item == null) return null;
        // Goes through fromCode, so legacy codes and case variants resolve to the same languages.
        Language source = Language.fromCode(item.getLangCode1());
        Language target = Language.fromCode(item.getLangCode2());
        EntryDetails entry = DictionaryDb.getEntryDetails(ctx, item.getWord1(), source, target);
        // A word missing from the dictionary still gets a question, with one group whose only
        // meaning is the item's second word.
        if (entry == null)
            entry = new EntryDetails(item.getWord1(), source, target, new MeaningGroup[] {
                    new MeaningGroup(0, null, new Meaning[] {new Meaning(item.getWord2(), 100)})}, null);
        return new Question(entry);
    }

    /** The German article of a noun followed by a space, or null. */
    public static String getArticle(Context ctx, String word) {
        // Direct look-ups with nothing cached here; null passes through to the caller.
        return DictionaryDb.getArticle(ctx, word);
    }

    /** The text of sentence id in the language code, or null. */
    public static Definition findTranslation(Context ctx, String code, String id) {
        return DictionaryDb.getSentence(ctx, code, id);
    }
}
