/*
 * Base view for a lesson stage. It builds a vertical layout: a weighted question container, a
 * centred button row and an invisible bottom spacer. It gives subclasses shared state (the
 * question list, questionIndex and score) plus helpers for speech, scoring and finishing.
 * Subclasses fill questions in their constructors and move questionIndex forward from -1, passing
 * each answered item to recordAnswer. When the index passes the end, finishStage shows the result
 * dialog and reports to the StageListener. canLeave sends leaving through a confirmation dialog
 * that ends in onStageComplete.
 */
package app.lesson;

import app.dictionary.Dictionary;

import app.dialog.LoadingOverlay;
import app.dialog.Dialog;

import app.util.Labels;
import app.util.Settings;
import app.util.Units;

import app.screen.BaseScreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.controls.ErrorDialogs;
import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.TestResultDialog;

import java.util.ArrayList;

import app.data.LanguageStore;
import services.ResultTracker;
import app.ui.ScoreView;

import app.controls.Icons;

public abstract class BaseStage extends LinearLayout {

    /**
     * Callbacks to the host screen; after a result is reported, onProgressChanged(0,0) is sent to
     * clear the progress display.
     */
    public interface StageListener
    {
        void onStageResult(int stageId, int score);
        void onStageComplete();
        void onProgressChanged(int current, int total);
    }

    protected final Activity activity;
    protected String stageName;
    protected int score = 0;
    protected final int smallPadding;
    protected final int largePadding;
    protected final Context context;
    /**
     * Untyped list of the stage's items, filled by subclass constructors and read in order through
     * questionIndex; finishStage casts every element to QuestionItem.
     */
    protected final ArrayList questions;
    protected final String[] dataFiles;
    protected final Question.QuestionParser itemFactory;
    protected final Dictionary primaryDictionary;
    protected final Dictionary secondaryDictionary;
    protected final RelativeLayout questionContainer;
    protected final LinearLayout buttonRow;
    protected final ScoreView scoreView;
    /**
     * Stays -1 until a subclass constructor sets its own id.
     */
    protected int stageId = -1;
    /**
     * -1 means no question has been shown yet, so the first increment in a subclass selects item
     * 0.
     */
    protected int questionIndex = -1;
    private StageListener stageListener;
    /**
     * Static, so after any stage has shown the speech error, the dialog stays hidden for every
     * later stage in the process.
     */
    private static boolean warningShown = false;

    protected final void notifyProgress(int current, int total) {
        if (stageListener != null) {
            stageListener.onProgressChanged(current, total);
        }
    }

    protected final void notifyComplete() {
        if (stageListener != null) {
            stageListener.onStageComplete();
        }
    }

    public int getStageID() { return stageId; }
    public String getStageName() { return stageName; }

    /**
     * When the speech engine is not yet opened, it is only opened and no error is shown, so that
     * first call stays silent. Any other failure shows the error dialog once per process. When
     * slow is true, a fixed rate of 0.4 is used in place of the user's speech rate.
     */
    protected final void speak(String word, boolean slow) {
        LanguageStore.LoadResult result = LanguageStore.speak(word,
                primaryDictionary.getLanguage(), slow ? 0.4f : Settings.getSpeechRate());
        if (result.getStatus() != LanguageStore.LoadStatus.SUCCESS) {
            if (result.getStatus() == LanguageStore.LoadStatus.NOT_OPENED) {
                LanguageStore.open(context, primaryDictionary.getLanguage());
            } else if (!warningShown) {
                warningShown = true;
                ErrorDialogs.showSpeechError(this, activity, result);
            }
        }
    }

    /**
     * With a listener attached, this returns false and only opens a leave/stay dialog, so the
     * caller must not leave; leaving happens later through onLeaveChoice. With no listener it
     * returns true at once.
     */
    public boolean canLeave() {
        if (stageListener != null) {
            final Dialog dlg = new Dialog(context);
            dlg.setMessage(Labels.get(context, "wantToLeave"));
            dlg.setPositiveText(Labels.get(context, "leave"));
            dlg.setIcon(Icons.LogOut);
            dlg.setNegativeText(Labels.get(context, "stay"));
            dlg.setOnResultListener(this::onLeaveChoice);
            dlg.show(this);
            return false;
        }
        return true;
    }

    public BaseStage(Activity act, String[] files) {

        // Views are built on the application context, while the activity is kept separately for
        // dialogs and the interstitial.
        super(act.getApplicationContext());
        activity       = act;
        context        = act.getApplicationContext();
        largePadding   = Units.dpToPx(context, 5);
        smallPadding   = Units.dpToPx(context, 3);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setOrientation(VERTICAL);
        setLayoutParams(lp);

        questions = new ArrayList();
        dataFiles = files;
        itemFactory = new Question.QuestionParser();
        primaryDictionary = BaseScreen.getApp().getPrimaryDictionary();
        secondaryDictionary = BaseScreen.getApp().getSecondaryDictionary();

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Weight 1 lets the question container take all the height left after the button row and
        // the spacer.
        containerParams.weight = 1;
        containerParams.setMargins(0, 0, 0, largePadding * 2);

        questionContainer = new RelativeLayout(context);
        questionContainer.setLayoutParams(containerParams);
        addView(questionContainer);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.CENTER_HORIZONTAL;

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(HORIZONTAL);
        buttonRow.setLayoutParams(rowParams);
        addView(buttonRow);

        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        spacerParams.width = Units.dpToPx(context, 20);
        spacerParams.height = Units.dpToPx(context, 40);

        // Invisible 20x40 dp spacer that keeps free room below the button row.
        View spacer = new View(context);
        spacer.setVisibility(View.INVISIBLE);
        spacer.setLayoutParams(spacerParams);
        addView(spacer);

        // Kept for recordAnswer and resetScoreView to update.
        scoreView = new ScoreView(context);
    }

    /** Mode: 0 = Horizontal Mode, 1 = Vertical Mode */
    public final void applyLayoutMode(int mode) {
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Mode 0 puts the question area and the button row side by side, with the buttons stacked;
        // any other value gives the vertical arrangement.
        if (mode == 0) {
            rowParams.gravity = Gravity.CENTER_VERTICAL;
            buttonRow.setOrientation(VERTICAL);
            setOrientation(HORIZONTAL);
        } else {
            rowParams.gravity = Gravity.CENTER_HORIZONTAL;
            buttonRow.setOrientation(HORIZONTAL);
            setOrientation(VERTICAL);
        }
        buttonRow.setLayoutParams(rowParams);
        // Setting the stage's own params again asks for a new layout after the orientation
        // changes.
        setLayoutParams(getLayoutParams());
    }


    /**
     * Every answer, right or wrong, goes to scoreView, and only Correct adds 15 to score; for
     * example 6 correct of 8 gives a score of 90.
     */
    protected final void recordAnswer(QuestionItem item) {
        var result = item.getResult();
        scoreView.addAnswer(result == AnswerState.Correct);
        if (result == AnswerState.Correct) {
            score += 15;
        }
    }

    public void resetScoreView() { scoreView.reset(); }

    public final void setOnStageActionListener(StageListener listener) {
        stageListener = listener;
    }

    /**
     * With items, this shows TestResultDialog, and the listener gets the result only when the
     * dialog closes with stay false (handleDialogResult). With no items, the result and a 0/0
     * progress go to the listener at once.
     */
    protected final void finishStage() {
        if (!questions.isEmpty()){
            View screenView = null;
            if (getParent() != null && getParent() instanceof View) {
                screenView = (View)getParent();
            }
            TestResultDialog dialog = new TestResultDialog(activity, true);
            dialog.setOnClosedListener(this::handleDialogResult);

            // For non-premium users when a parent view exists, a loading overlay shows for 1000 ms
            // before the interstitial. The result dialog then opens on the parent view, but only
            // if the interstitial callback reports true.
            if (!Settings.isPremium() && screenView != null) {
                LoadingOverlay overlay = new LoadingOverlay(context);
                overlay.show(this);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                View view = screenView;
                mainHandler.postDelayed(() -> postStartAfterDialog(overlay, dialog, view), 1000);
            } else {
                dialog.show(this, questions);
            }

            // The tally runs as soon as the dialog is scheduled, not after it closes. Items
            // neither Correct nor Wrong count in neither total. The maximum is questions.size() *
            // 15, so 8 items give 120.
            int correct = 0, wrong = 0;
            for (QuestionItem q : (ArrayList<QuestionItem>)questions) {
                var res = q.getResult();
                if (res == AnswerState.Correct) correct++;
                else if (res == AnswerState.Wrong) wrong++;
            }
            ResultTracker.record(
                    ResultTracker.createResult(questions.size(), correct, wrong, questions.size() * 15));
        } else {
            stageListener.onStageResult(stageId, score);
            stageListener.onProgressChanged(0,0);
        }
    }

    private void postStartAfterDialog(LoadingOverlay overlay, TestResultDialog dialog, View view) {
        BaseScreen.showInterstitial(activity,
                (confirmed) -> startAfterDialog(overlay, dialog, view, confirmed));
    }

    private void startAfterDialog(LoadingOverlay overlay, TestResultDialog dialog,
                                  View view, boolean confirmed) {
        // The overlay is dismissed whether or not the dialog follows.
        overlay.dismiss();
        if (confirmed) {
            dialog.show(view, questions);
        }
    }

    private void handleDialogResult(boolean stay) {
        if (!stay) {
            stageListener.onStageResult(stageId, score);
            stageListener.onProgressChanged(0,0);
        }
    }

    private void onLeaveChoice(Dialog.Result result) {
        // Only OK ends the stage; any other result keeps the user on it.
        if (result == Dialog.Result.OK) {
            stageListener.onStageComplete();
        }
    }

    /**
     * Does nothing here; each subclass overrides it to start or advance its own questions.
     */
    public void onNextRequested() {}
}
