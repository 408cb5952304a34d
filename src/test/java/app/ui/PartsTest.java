/*
 * Robolectric tests that build a plain activity with a RootLayout as its content view and drive
 * the app's standalone UI parts by clicks and main-looper time. The parts covered are the filter
 * dialog, language section, search bar, timer/score bar, empty-list view, upsell and stars popup.
 * Each test then checks what the parts hand back to callbacks or store in settings. It also checks
 * which popups are left as direct children of the root. Two helpers search the view tree by exact
 * text and list the root's popups.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.data.LanguageStore;
import app.dialog.BasePopup;
import app.lesson.Stages;
import app.screen.BaseScreen;
import app.util.Labels;
import app.util.SessionCounter;
import app.util.Settings;

import base.RootLayout;

import com.bratenix.turporfree.AppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import res.AppConfig;

/** The parts no page of this app hosts, used as their code offers them; the popups; and the voice-data dialog of the listening test. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private Activity activity;
    private RootLayout root;

    @Before
    public void showRoot() {
        // setup() drives the activity through create, start and resume, so views added later are
        // laid out and attached.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.init(activity);
        BaseScreen.configure(AppConfig.get(activity));
        root = new RootLayout(activity);
        // Popups shown on root become its direct children, which is what popups() counts.
        activity.setContentView(root);
    }

    @Test
    public void filterDialogOkHandsBackTheRowsAndCancelNothing() {
        // Collects every FilterState the dialog reports, so its size shows that OK reports once
        // and Cancel reports nothing.
        List<FilterState> applied = new ArrayList<>();
        FilterDialog dialog = new FilterDialog(activity.getApplicationContext(), true, true);
        dialog.setCallback(applied::add);

        dialog.bind(root, new FilterState());
        // The three picks map to categoryId 1, courseId -1 and scopeId 0 in the reported state, as
        // the asserts below check.
        pick("bookmark", 1);
        pick("knowns", -1);
        pick("mySentences", 0);
        assertTrue(Stages.click(root, Labels.get(activity, "ok")));
        assertEquals(1, applied.size());
        assertEquals(1, applied.get(0).getCategoryId());
        assertEquals(-1, applied.get(0).getCourseId());
        assertEquals(0, applied.get(0).getScopeId());
        // OK also removes the dialog from the root.
        assertEquals(0, popups(root).size());

        // The same dialog instance is bound again to a fresh state.
        dialog.bind(root, new FilterState());
        pick("bookmark", 0);
        assertTrue(Stages.click(root, Labels.get(activity, "cancel")));
        // Still one entry, so Cancel discarded the pick of 0.
        assertEquals(1, applied.size());
        assertEquals(0, popups(root).size());
    }

    /** Taps the option of value (-1, 0 or 1) in the filter row labelled by the key's text. */
    private void pick(String labelKey, int value) {
        ViewGroup row = (ViewGroup) withText(root, Labels.get(activity, labelKey)).getParent();
        // The option index is value + 2: -1 taps child 1, 0 taps child 2 and 1 taps child 3 of the
        // row.
        row.getChildAt(value + 2).performClick();
    }

    @Test
    public void languageSectionChecksTheStoredVoiceAndStoresThePickedOne() {
        Locale austria = new Locale("de", "AT"), swiss = new Locale("de", "CH");
        // Storing de-AT before populate is what makes the second radio start checked.
        LanguageStore.setLocale(austria);
        LanguageSection section = new LanguageSection(activity.getApplicationContext());
        section.populate(root, Arrays.asList(Locale.GERMANY, austria, swiss));
        List<RadioButton> radios = Stages.find(root, RadioButton.class);
        assertEquals(3, radios.size());
        assertFalse(radios.get(0).isChecked());
        // Radios follow the order of the locale list, so index 1 is de-AT.
        assertTrue(radios.get(1).isChecked());

        radios.get(2).performClick();
        // The picked locale is stored under its language code "de", replacing de-AT.
        assertEquals(swiss, LanguageStore.getLocale("de"));
        // Checking one radio unchecks the previously checked one.
        assertFalse(radios.get(1).isChecked());
        section.dismiss();
    }

    @Test
    public void searchBarHandsOnTheTextAndBackClosesItFirst() {
        List<String> texts = new ArrayList<>();
        List<Boolean> shown = new ArrayList<>();
        SearchBar bar = new SearchBar(activity.getApplicationContext());
        bar.setTextListener(texts::add);
        bar.setVisibilityListener(shown::add);
        bar.show(root);
        // Setting text reports "Haus" to the text listener and shows the clear button, child 1 of
        // the container.
        bar.getInput().setText("Haus");
        View clear = bar.getContainer().getChildAt(1);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        // Clear empties the input, which reports "", and hides the button as INVISIBLE.
        assertEquals(View.INVISIBLE, clear.getVisibility());

        bar.getInput().setText("Hund");
        // While the bar is open, the back check returns false and closes the bar, which clears
        // "Hund" and reports "".
        assertFalse(SearchBar.isBackAllowed());
        assertNull(bar.getContainer().getParent());
        // Once the bar is closed, back is allowed again.
        assertTrue(SearchBar.isBackAllowed());
        assertEquals(List.of("Haus", "", "Hund", ""), texts);
        // The visibility listener saw one show and one hide.
        assertEquals(List.of(true, false), shown);
    }

    @Test
    public void pagePartsCountShowAndTheUpsellOpensTheUpgradeOrLeaves() {
        TimerScoreBar bar = new TimerScoreBar(activity);
        root.addView(bar);
        bar.getTimerView().start();
        bar.getScoreView().addAnswer(true);
        // After 1.5 s the timer reads 00:01, so it shows whole seconds, and one right answer shows
        // 15 on the score view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotNull(withText(bar, "00:01"));
        assertNotNull(withText(bar, "15"));
        EmptyListView empty = new EmptyListView(activity);
        empty.show(root);
        assertNotNull(withText(empty, Labels.get(activity, "listEmptyMessage")));
        empty.dismiss();

        root.addView(new PremiumUpsellView(activity, AppsActivity.class));
        // The upgrade click starts an activity whose extras are checked below and leaves the
        // current one running.
        assertTrue(Stages.click(root, Labels.get(activity, "preUpg")));
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(32, upgrade.getIntExtra("pageId", -1));
        assertEquals(0, upgrade.getIntExtra("optionsId", -1));
        assertFalse(activity.isFinishing());
        assertTrue(Stages.click(root, Labels.get(activity, "leave")));
        // Leave finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theListeningTestOffersMissingVoiceDataAndClosesForTheInstaller() {
        // An engine that knows no language.
        LanguageStore.release();
        LanguageStore.open(activity, "de");
        // The listener the shadow engine captured is called directly with SUCCESS, since
        // Robolectric does not initialise it.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Opening AppsActivity with pageId 14 brings up the voice-data dialog, which names the
        // missing language.
        Activity page = Robolectric.buildActivity(AppsActivity.class, new Intent().putExtra("pageId", 14)).setup().get();
        View pageRoot = page.getWindow().getDecorView();
        assertNotNull(withText(pageRoot, "The voice data for this language is not installed: German"));

        assertTrue(Stages.click(pageRoot, Labels.get(page, "installVoiceData")));
        // The install button starts the platform's TTS-data installer and then finishes the page.
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(page.isFinishing());
        // Releases the engine opened here.
        LanguageStore.release();
    }

    @Test
    public void starsPopupShowsAChangedCountOnce() {
        // Marking the count as shown, then adding 3, leaves a difference of 3 for the popup to
        // show.
        SessionCounter.markShown();
        int before = SessionCounter.getCount();
        SessionCounter.add(3);

        StarsView.showPopup(root);
        // A second call while the popup is open adds none.
        StarsView.showPopup(root);
        assertEquals(1, popups(root).size());
        StarsView shown = Stages.find(popups(root).get(0), StarsView.class).get(0);
        // The popup starts at the previous count.
        assertEquals(before, shown.getStarsCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Within 3 s it counts up to the new total and closes itself.
        assertEquals(before + 3, shown.getStarsCount());
        assertEquals(0, popups(root).size());
        // With nothing new since the last popup, none is shown.
        StarsView.showPopup(root);
        assertEquals(0, popups(root).size());
    }

    @Test
    public void backClosesTheTopCancelablePopupFirst() {
        BasePopup kept = new BasePopup(activity);
        // A non-cancelable popup stays on back.
        kept.setCancelable(false);
        kept.show(root);
        BasePopup top = new BasePopup(activity);
        top.show(root);

        // handleBack returns false while a popup is shown and removes only the topmost cancelable
        // one.
        assertFalse(BasePopup.handleBack());
        assertEquals(List.of(kept), popups(root));
        // Back is still consumed by the non-cancelable popup, which stays.
        assertFalse(BasePopup.handleBack());
        assertEquals(List.of(kept), popups(root));
        kept.dismiss();
        // With no popups left, back is not consumed.
        assertTrue(BasePopup.handleBack());
    }

    private static View withText(View view, String text) {
        // contentEquals compares characters, so styled text also matches. The search is
        // depth-first and returns the first match in child order, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Only direct children of root are counted.
     */
    private static List<BasePopup> popups(ViewGroup root) {
        List<BasePopup> popups = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof BasePopup) popups.add((BasePopup) root.getChildAt(i));
        return popups;
    }
}
