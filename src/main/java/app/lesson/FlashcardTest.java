/*
 * Shows the lesson's entries one at a time on a single reused card, stepping through dataFiles by
 * the questionIndex that the base stage shares. Each step reads an entry from DictionaryDb and
 * parses it into a Question with itemFactory. Entries that fail to read or parse are skipped. The
 * Question is stored on the card, which plays an exit animation, binds the word and then plays an
 * enter animation. Binding also refreshes the heart icon from the training database, schedules
 * speech 500 ms later and shows the first example sentence. Stepping past the last entry finishes
 * the stage.
 */
package app.lesson;

import app.controls.Fonts;
import app.controls.IconButton2;
import app.controls.Icons;

import app.util.AnimationHelper;
import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import app.screen.BaseScreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.ListenButton;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import language.LanguageSupport;

import app.dictionary.DictionaryDb;
import app.dictionary.Definition;
import app.dictionary.EntryDetails;
import app.dictionary.Meaning;
import app.dictionary.MeaningGroup;

/**
 * Stage 0 (Flashcard): shows the lesson's words one card at a time.
 *
 * Layout: question slot = flashcard card view.
 *         Nav row = [←] [♥] [listen] [→].
 */
public class FlashcardTest extends BaseStage
{
    /**
     * The one card view reused for every entry: each move rebinds and re-animates it instead of
     * building a new view.
     */
    private final FlashcardView card;
    /**
     * Its tag caches the TrainingItem found for the displayed word, or null, so a tap can reuse it
     * without a second lookup.
     */
    private final IconButton2   favButton;
    /**
     * Kept as a field because each move enables or disables it; the next button is local because
     * its state never changes.
     */
    private final IconButton2   prevButton;

    public FlashcardTest(final Activity activity, String[] dataFiles)
    {
        super(activity, dataFiles);
        stageId   = 0;
        stageName = "Flashcard";

        // ── Flashcard ─────────────────────────────────────────────────────
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cp.setMargins(largePadding, largePadding, largePadding, largePadding * 2);
        cp.addRule(RelativeLayout.CENTER_IN_PARENT);
        card = new FlashcardView();
        card.setLayoutParams(cp);
        questionContainer.addView(card);

        // ── Prev button ───────────────────────────────────────────────────
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.gravity = Gravity.CENTER_VERTICAL;
        pp.setMargins(largePadding, largePadding, largePadding * 2, largePadding);
        prevButton = new IconButton2(context);
        prevButton.setSymbol(Icons.ArrowLeft);
        prevButton.setSize(Units.dpToPx(context, 50f));
        prevButton.setLayoutParams(pp);
        prevButton.setFontColor(Palette.getForeground());
        prevButton.setBackColor(Palette.background());
        prevButton.setElevation(smallPadding);
        // Starts disabled; showNext and showPrevious re-evaluate it on every move and enable it on
        // any index but 0.
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(v -> onPrevClick(v));
        buttonRow.addView(prevButton);

        // ── Favorite button ───────────────────────────────────────────────
        LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.CENTER_VERTICAL;
        fp.setMargins(largePadding, largePadding, largePadding, largePadding);
        favButton = new IconButton2(context);
        favButton.setSymbol(Icons.HeartEmpty);
        favButton.setSize(Units.dpToPx(context, 50f));
        favButton.setLayoutParams(fp);
        favButton.setFontColor(Palette.getForeground());
        favButton.setBackColor(Palette.background());
        favButton.setElevation(smallPadding);
        favButton.setOnClickListener(v -> onFavClick(v));
        buttonRow.addView(favButton);

        // ── Listen button ─────────────────────────────────────────────────
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        ListenButton listenBtn = new ListenButton(context);
        listenBtn.setLayoutParams(lp);
        // The slow flag from the listen button passes straight through to onListenRequested.
        listenBtn.setOnListenRequested(slow -> onListenRequested(slow));
        buttonRow.addView(listenBtn);

        // ── Next button ───────────────────────────────────────────────────
        LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        np.gravity = Gravity.CENTER_VERTICAL;
        np.setMargins(largePadding, largePadding, largePadding, largePadding);
        // The next button is never disabled. On the last card it still works, because showNext
        // then finishes the stage.
        IconButton2 nextButton = new IconButton2(context);
        nextButton.setSymbol(Icons.ArrowRight);
        nextButton.setSize(Units.dpToPx(context, 50f));
        nextButton.setLayoutParams(np);
        nextButton.setFontColor(Palette.getForeground());
        nextButton.setBackColor(Palette.background());
        nextButton.setElevation(smallPadding);
        nextButton.setOnClickListener(v -> onNextClick(v));
        buttonRow.addView(nextButton);
    }

    // ── Event handlers ────────────────────────────────────────────────────

    private void onNextClick(View v) { showNext(); }

    /** Speaks the card's first value at the user's speech rate. */
    private void playDelayed(final Question question)
    {
        // false: the user's own speech rate; the listen button passes true for a slow (long-press)
        // request.
        speak(question.getFirstValue(), false);
    }

    /**
     * Advances to the next card, or finishes the stage if there are no more cards.
     */
    private void showNext()
    {
        // The index is incremented before the bounds check, so stepping past the last file lands
        // here and ends the stage instead of reading beyond dataFiles.
        questionIndex++;
        if (questionIndex >= dataFiles.length)
        {
            finishStage();
            return;
        }
        // Set before the entry is read, so the button reflects the new index even when this entry
        // is skipped.
        prevButton.setEnabled(questionIndex != 0);
        String dataString = DictionaryDb.readEntry(context, dataFiles[questionIndex], primaryDictionary.getCode());
        if (dataString == null)
        {
            // An unreadable entry is skipped by calling showNext again, which increments once
            // more. A run of bad entries is passed over until a readable one is found or the end
            // finishes the stage.
            showNext();
            return;
        }
        // The entry is parsed with the primary dictionary's code, the same code used to read it.
        Question question = itemFactory.parse(dataString, primaryDictionary.getCode());
        if (question == null)
        {
            showNext();
            return;
        }
        // The word must be stored before animateCard, because bindWord reads card.word only once
        // the exit animation ends.
        card.setWord(question);
        card.animateCard(1);
        // Progress is 1-based: with 3 files, index 1 reports 2 of 3.
        notifyProgress(questionIndex + 1, dataFiles.length);
    }

    /**
     * Updates the heart/favourite button icon for the currently displayed card
     * and schedules playDelayed for it after 500 ms.
     *
     * @param question the currently displayed card
     */
    private void updateFavState(Question question)
    {
        // Stays null when no question is bound, which gives the empty heart and a null tag below.
        TrainingItem ti = null;
        if (question != null)
        {
            // The lambda captures this question, so the speech posted to the main thread 500 ms
            // later is of the word bound now, even if the user has already moved on.
            new Handler(Looper.getMainLooper()).postDelayed
            (
                () -> { playDelayed(question); },
                500
            );
            TrainingDatabase db = TrainingDatabase.getInstance(context);
            // The lookup uses the question's local key and value. The found item, or null, decides
            // the icon and is cached on the button.
            ti = db.getItemByWords(question.getLocalKey(), question.getLocalValue(), 0);
        }
        favButton.setSymbol(ti != null && ti.isMemorized() ? Icons.Heart : Icons.HeartEmpty);
        // A null tag makes onFavClick fall back to a fresh lookup.
        favButton.setTag(ti);
    }

    /** Moves back to the previous card, clamping at zero. */
    private void showPrevious()
    {
        questionIndex--;
        // The index is clamped at 0, so a call at the first card re-shows card 0 instead of
        // reading index -1.
        if (questionIndex < 0) questionIndex = 0;
        prevButton.setEnabled(questionIndex != 0);
        String dataString = DictionaryDb.readEntry(context, dataFiles[questionIndex], primaryDictionary.getCode());
        // An unreadable entry is stepped over toward the start. At index 0 there is nothing
        // earlier, so control passes to showNext, which moves forward to index 1.
        if (dataString == null) { if (questionIndex > 0) showPrevious(); else showNext(); return; }
        Question question = itemFactory.parse(dataString, primaryDictionary.getCode());
        // A parse failure is handled the same way as a read failure: go back further, or forward
        // from index 0.
        if (question == null)   { if (questionIndex > 0) showPrevious(); else showNext(); return; }
        card.setWord(question);
        // The direction -1 is passed to both the exit and the enter animation, so the card moves
        // the opposite way to showNext.
        card.animateCard(-1);
        notifyProgress(questionIndex + 1, dataFiles.length);
    }

    private void onPrevClick(View v) { showPrevious(); }

    /** Toggles the memorized flag on the current card and persists it. */
    private void onFavClick(View v)
    {
        // Without a bound word there is nothing to look up or toggle.
        if (card.word == null) return;
        TrainingItem ti = null;
        // The cached item from updateFavState is reused. The instanceof check also rejects a null
        // tag, which leads to the lookup below.
        if (favButton.getTag() != null && favButton.getTag() instanceof TrainingItem)
            ti = (TrainingItem) favButton.getTag();
        else
        {
            TrainingDatabase db = TrainingDatabase.getInstance(context);
            ti = db.getItemByWords(card.word.getLocalKey(), card.word.getLocalValue(), 0);
        }
        // If the word has no training item, the tap changes nothing: neither the icon nor the
        // database.
        if (ti != null)
        {
            // The flag is flipped on the cached object, so a later tap on the same card flips it
            // back without a new lookup.
            ti.setMemorized(!ti.isMemorized());
            favButton.setSymbol(ti.isMemorized() ? Icons.Heart : Icons.HeartEmpty);
            // The toggled item is written back so the memorized state lasts beyond this card.
            TrainingDatabase.getInstance(context).updateItem(ti);
        }
    }

    private void onListenRequested(boolean slow)
    {
        // This only acts once a card is bound. The slow flag is forwarded as given.
        if (card.word != null) speak(card.word.getFirstValue(), slow);
    }

    /**
     * Delegates to showNext() to advance along the flashcard deck.
     */
    @Override
    public void onNextRequested()
    {
        showNext();
    }

    // ── Inner flashcard view ──────────────────────────────────────────────
    private class FlashcardView extends LinearLayout
    {
        /**
         * The word is shown above the optional hint, then the example area, then the translation,
         * in the order they are added to the card.
         */
        private final TextView  wordText;
        private final TextView  translationText;
        private final TextView  sentenceText;
        private final TextView  sentenceTranslation;
        private final Fonts    refreshButton;
        /**
         * Not final: created only when the primary language supports hints, and null otherwise.
         * bindWord checks it before use.
         */
        private       TextView  hintText;
        /**
         * Set by setWord and read by the outer class's listen and favourite handlers. Null means
         * nothing is bound.
         */
        private       Question  word;
        /**
         * Index into word.getTags() of the example shown. -1 means none yet, because cycleExample
         * increments before it reads, so the first call shows tag 0.
         */
        private       int      exampleIndex = -1;

        public FlashcardView()
        {
            super(context);

            // ── Word label ───────────────────────────────────────────────────────
            LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wlp.gravity = Gravity.CENTER_HORIZONTAL;
            // Three large paddings are used as the word's top margin, the translation's bottom
            // margin and the sentences' side margins.
            int xPad = largePadding * 3;
            wlp.setMargins(0, xPad, 0, 0);
            // word is displayed to the user
            wordText = new TextView(context);
            wordText.setTextColor(Palette.accentColor());
            wordText.setTextSize(Settings.getTextSize() + 6f);
            wordText.setLayoutParams(wlp);

            // ── Example sentence ──────────────────────────────────────────────────
            LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvlp.gravity = Gravity.CENTER_HORIZONTAL;
            tvlp.setMargins(xPad, largePadding, xPad, largePadding);
            sentenceText = new TextView(context);
            sentenceText.setTextColor(Palette.getForeground());
            sentenceText.setTextSize(Settings.getTextSize() - 2f);
            sentenceText.setLayoutParams(tvlp);

            // sentence translation
            sentenceTranslation = new TextView(context);
            sentenceTranslation.setTextColor(Palette.withAlpha(220, Palette.getForeground()));
            sentenceTranslation.setTextSize(Settings.getTextSize() - 3f);
            // Both sentence rows share one LayoutParams object, so a margin change on one also
            // moves the other.
            sentenceTranslation.setLayoutParams(tvlp); // reuse same layout params

            // ── Middle row: sentence + refresh button ─────────────────────────────
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);

            // Tapping anywhere on the sentence or its translation cycles to the next example, the
            // same as the refresh button.
            LinearLayout sentenceContainer = new LinearLayout(context);
            sentenceContainer.setOrientation(VERTICAL);
            sentenceContainer.setLayoutParams(llp);
            sentenceContainer.setClickable(true);
            sentenceContainer.addView(sentenceText);
            sentenceContainer.addView(sentenceTranslation);
            sentenceContainer.setOnClickListener(v -> onExampleClick(v));

            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 lets the example area take the card's leftover vertical space between the
            // word and the translation.
            elp.weight = 1;

            // example layout
            RelativeLayout exampleView = new RelativeLayout(context);
            exampleView.setLayoutParams(elp);

            // example text
            exampleView.addView(sentenceContainer);

            // ── Refresh cycle button ──────────────────────────────────────────────
            RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            blp.addRule(RelativeLayout.CENTER_VERTICAL);
            blp.setMargins(0, 0, largePadding, 0);
            refreshButton = new Fonts(context);
            refreshButton.setSymbol(Icons.Refresh);
            refreshButton.setSize(largePadding * 6);
            refreshButton.setForeground(Palette.highlightColor);
            refreshButton.setLayoutParams(blp);
            refreshButton.setOnClickListener(v -> onRefreshClick(v));
            exampleView.addView(refreshButton);

            // ── Translation ───────────────────────────────────────────────────────
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.gravity = Gravity.CENTER_HORIZONTAL;
            tlp.setMargins(largePadding, 0, largePadding, xPad);
            translationText = new TextView(context);
            translationText.setTextColor(Palette.withAlpha(225, Palette.accentColor()));
            translationText.setTextSize(Settings.getTextSize() + 4f);
            translationText.setLayoutParams(tlp);

            // ── Card background ───────────────────────────────────────────────────
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(largePadding);
            gd.setColor(Palette.background());
            setOrientation(VERTICAL);
            setBackground(gd);
            // The minimum size of 300 x 240 dp keeps the card from shrinking when the word and the
            // sentences are short or empty.
            setMinimumWidth(Units.dpToPx(context, 300f));
            setMinimumHeight(Units.dpToPx(context, 240f));
            setElevation(largePadding);
            setClipToPadding(false);
            addView(wordText);

            // The hint row exists only for languages that LanguageSupport reports as having hints.
            // Otherwise hintText stays null.
            if (LanguageSupport.hasHint(primaryDictionary.getCode()))
            {
                LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                hlp.gravity = Gravity.CENTER_HORIZONTAL;
                hintText = new TextView(context);
                hintText.setTextColor(Palette.withAlpha(180, Palette.getForeground()));
                hintText.setTextSize(Settings.getTextSize() - 1f);
                hintText.setLayoutParams(hlp);
                addView(hintText);
            }

            addView(exampleView);
            addView(translationText);
        }

        private void cycleExample()
        {
            // With no word or no tags, both sentence rows are cleared and the index stays where it
            // is.
            if (word == null || word.getTags() == null || word.getTags().length == 0)
            {
                sentenceText.setText("");
                sentenceTranslation.setText("");
                return;
            }
            exampleIndex++;
            // Past the last tag the index wraps: with 3 tags it goes from 2 to 3, is reset to -1,
            // and the recursive call shows tag 0. This recursion ends because the guard above has
            // already ensured at least one tag.
            if (exampleIndex >= word.getTags().length)
            {
                exampleIndex = -1;
                cycleExample();
                return;
            }
            // The same tag is looked up in both dictionaries, giving the sentence and its
            // translation. Either one that is missing shows as empty text.
            Definition sentence = DictionaryDb.getSentence(context, primaryDictionary.getCode(), word.getTags()[exampleIndex]);
            Definition translation = DictionaryDb.getSentence(context, secondaryDictionary.getCode(), word.getTags()[exampleIndex]);
            sentenceText.setText(sentence != null ? sentence.getText() : "");
            sentenceTranslation.setText(translation != null ? translation.getText() : "");
        }

        private void onExampleClick(View v) { cycleExample(); }

        private void onRefreshClick(View v) { cycleExample(); }

        private void bindWord()
        {
            if (word == null)
            {
                wordText.setText("");
                translationText.setText("");
                if (hintText != null) hintText.setText("");
            } else {
                // Refresh is shown only for more than one tag, since cycling a single example
                // would repeat it. INVISIBLE keeps its space, so the layout does not shift between
                // cards.
                refreshButton.setVisibility(
                        word.getTags() != null && word.getTags().length > 1
                                ? VISIBLE : INVISIBLE);
                // The article goes on whichever side has the key "de". If neither side has it, the
                // plain values are shown.
                if ("de".equals(word.getFirstKey()) || "de".equals(word.getSecondKey()))
                {
                    // For German, show the word's article in front of it
                    if ("de".equals(word.getFirstKey()))
                    {
                        String article = DictionaryDb.getArticle(context, word.getFirstValue());
                        // A null article becomes an empty string. The article is joined directly
                        // to the word, so any spacing comes from the value getArticle returns.
                        wordText.setText((article == null ? "" : article) + word.getFirstValue());
                        translationText.setText(word.getSecondValue());
                    } else {
                        String article = DictionaryDb.getArticle(context, word.getSecondValue());
                        wordText.setText(word.getFirstValue());
                        translationText.setText((article == null ? "" : article) + word.getSecondValue());
                    }
                } else {
                    wordText.setText(word.getFirstValue());
                    translationText.setText(word.getSecondValue());
                }

                String hint;
                if (hintText != null)
                {
                    // The hint is computed from the first value and the app's language. The hint
                    // variable is then reused below to collect extra meanings.
                    hint = LanguageSupport.getHint(context, word.getFirstValue(), BaseScreen.getApp().getLanguage());
                    hintText.setText(hint == null ? "" : hint);
                }
                // Extra meanings come from the entry details for the first value, between the
                // app's language and its target language.
                EntryDetails details = DictionaryDb.getEntryDetails(context, word.getFirstValue(), BaseScreen.getApp().getLanguage(), BaseScreen.getApp().getTargetLanguage());
                if (details != null)
                {
                    // Append further meanings (skipping group type 17) until the weight drops to 15 or below
                    hint = "";
                    for (MeaningGroup mg : details.getGroups())
                    {
                        if (mg.getType() == 17) continue;
                        for (Meaning m : mg.getWords())
                        {
                            // This break leaves only the current group. Later groups are still
                            // scanned from their first meaning.
                            if (m.getWeight() <= 15) break;
                            // A meaning is skipped if it equals the second value, or if ", " plus
                            // its text already appears in the collected string. The check matches
                            // substrings, not whole entries.
                            if (!word.getSecondValue().equals(m.getText()) && hint.contains(", " + m.getText()) == false)
                                hint += ", " + m.getText();
                        }
                    }
                    // For example, with second value "house" and meanings home (40), building (20)
                    // and hut (10), the translation becomes "house, home, building".
                    if (!hint.isEmpty()) translationText.setText(translationText.getText() + hint);
                }
            }
            // Refreshing the favourite state also schedules the delayed speech. cycleExample then
            // shows tag 0, because setWord reset the index to -1.
            updateFavState(word);
            cycleExample();
        }

        /** Sets the word to display but does not animate yet. */
        public void setWord(Question word)
        {
            this.word    = word;
            // The reset makes the new word's first cycleExample start at its first tag, not where
            // the previous word left off.
            exampleIndex = -1;
        }

        /** Animates the card out, binds the word, then animates it in. Direction: 1=next, -1=prev. */
        public void animateCard(final int direction)
        {
            // The exit animation is built for this card and direction. The old word stays visible
            // until it finishes, because binding happens only in the listener.
            AnimatorSet anim = AnimationHelper.createExit(this, direction);
            anim.addListener(new Animator.AnimatorListener()
            {
                @Override public void onAnimationCancel(Animator a)
                {
                    // A cancelled exit still binds and enters. Without this, an interrupted
                    // animation would leave the old word, or a card that has moved off screen.
                    // The end callback that follows a cancel is dropped, so this happens once.
                    bindWord();
                    AnimationHelper.createEnter(FlashcardView.this, direction).start();
                    a.removeListener(this);
                }
                @Override public void onAnimationEnd(Animator a)
                {
                    // On a normal finish the new word is bound while the card is out of view, and
                    // then the enter animation plays in the same direction.
                    bindWord();
                    AnimationHelper.createEnter(FlashcardView.this, direction).start();
                }
                @Override public void onAnimationRepeat(Animator a) {}
                @Override public void onAnimationStart(Animator a) {}
            });
            anim.start();
        }
    }
}
