package com.bratenix.dictionarylibrary.test;

import app.util.SessionClock;

import app.dialog.Dialog;

import app.util.Labels;
import app.util.SessionCounter;
import app.util.Units;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.CountView;
import app.ui.FilterState;
import app.ui.StarsView;
import app.ui.StatsBar;

import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingSession;

import app.dictionary.WordDatabase;

import app.screen.BaseScreen;

import timer.TimerView;

import app.controls.Icons;

import app.widget.FeedbackView;
import app.data.Scoring;
import app.data.Analytics;

import java.util.ArrayList;

/**
 * Base class for every exercise mode.
 *
 * <p>It owns the things that are the same for every kind of test:
 * <ul>
 *   <li>the top bar showing the elapsed time and the "N / total" progress</li>
 *   <li>the bottom control row (question view + answer pad)</li>
 *   <li>starting a test, and when it is finished, computing the score,
 *       saving the result and showing the result dialog</li>
 *   <li>the "are you sure you want to leave?" dialog while a test is running</li>
 * </ul>
 *
 * <p>A subclass implements {@link #loadNextItem()} (get/show the next
 * question); the test is finished once {@link #requiredCount} questions
 * were answered.
 */
public abstract class ExerciseScreen extends BaseScreen {

    /** The test type; used for analytics, layout and the stored result. */
    private final int testType;

    /** How many questions a test asks before showing the result. */
    protected final int requiredCount = 10;

    /** {@code true} while no test is running. */
    protected boolean finished = true;

    //region Layout
    /**
     * The bottom control row: [ question view ] [ answer pad ].
     * Its orientation is switched between vertical and horizontal
     * in {@link #onOrientationChanged(int, int)}.
     */
    protected final LinearLayout controlBar;
    //endregion

    //region Sub-Views
    /** The "question" view shown in the control bar; the subclass sets it. */
    protected QuestionViewActions questionView;

    /** Clear / Next buttons. */
    private final AnswerPad answerPad;

    /** Time + "N / total" counters shown in the top bar. */
    private final CountView countView;
    /**
     * Started in startTest and stopped in finishTest. Its elapsed time feeds both the score and
     * the stored result.
     */
    private final TimerView timerView;

    /** Correct / wrong feedback. */
    private final FeedbackView feedbackView;
    //endregion

    //region Data
    /** The questions of this test; loaded in {@link #startTest()}. */
    protected ArrayList questions;

    /** The questions of test types 9 and 12; loaded in {@link #startTest()}. */
    protected ArrayList altItems;

    /** The questions actually answered so far; used to compute the score. */
    protected final ArrayList items;
    //endregion

    //region Construction

    /**
     * @param activity the hosting activity
     * @param testType the test type
     */
    public ExerciseScreen(Activity activity, int testType) {
        super(activity, true, false, false);

        this.testType = testType;
        this.items = new ArrayList<>();

        // -----------------------------------------------------------------
        // Top bar: time + "N / total"
        // -----------------------------------------------------------------
        StatsBar topDockBar = new StatsBar(context);
        this.timerView = topDockBar.getTimerView();
        this.countView = topDockBar.getCountView();

        getStageContainer().addView(topDockBar);

        // -----------------------------------------------------------------
        // Bottom control row: question view + answer pad
        // (its orientation is decided in onOrientationChanged)
        // -----------------------------------------------------------------
        RelativeLayout.LayoutParams rPars = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the initial parameters. onOrientationChanged replaces them and adds
        // ALIGN_PARENT_BOTTOM again only in the vertical case.
        rPars.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setBottomParams(rPars);

        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.VERTICAL);
        controlBar.setLayoutParams(rPars);
        getBottomView().addView(controlBar);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // The pad is unlocked before moving on so the next question can use Clear. The count comes
        // from onItemShown, so Next on the 10th shown question ends the test.
        this.answerPad = new AnswerPad(context, new AnswerPad.Listener() {
            // Uses questionView, so the subclass must have set it before Clear can be pressed.
            @Override public void onClear() { ExerciseScreen.this.questionView.clear(); }

            @Override public void onNext()  {
                ExerciseScreen.this.answerPad.setLocked(false);
                if (ExerciseScreen.this.countView.getCount() >= requiredCount)
                    ExerciseScreen.this.finishTest();
                else
                    loadNextItem();
            }
        });
        answerPad.setLayoutParams(params);
        controlBar.addView(answerPad);

        // -----------------------------------------------------------------
        // Invisible spacer below the answer pad
        // -----------------------------------------------------------------
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // In the vertical bar this leaves a 40dp gap below the pad; in the horizontal bar it
        // leaves a 20dp gap to its right.
        lParams.width = Units.dpToPx(context, 20.0F);
        lParams.height = Units.dpToPx(context, 40.0F);

        View invisibleView = new View(context);
        invisibleView.setVisibility(View.INVISIBLE);
        invisibleView.setLayoutParams(lParams);
        controlBar.addView(invisibleView);

        // -----------------------------------------------------------------
        // Correct / wrong feedback
        // -----------------------------------------------------------------
        feedbackView = new FeedbackView(context);
    }
    //endregion

    //region Lifecycle / Layout

    @Override
    protected void onOrientationChanged(int orientation, int width) {
        // Wide test types (writing, word filling, listen-and-write)
        // show the question view stretched to fill the width.
        boolean wideTest = testType == 2
                || testType == 8
                || testType == 5;

        // New parameters are built on each call, so the horizontal branch has no bottom rule.
        RelativeLayout.LayoutParams rPars = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (orientation == 0) {
            // Horizontal: question on the left, answer pad on the right
            controlBar.setOrientation(LinearLayout.HORIZONTAL);
            controlBar.setLayoutParams(rPars);

            if (questionView != null) {
                if (wideTest) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Leaves 240dp for the answer pad. With 1dp = 3px and a width of 1200px, the
                    // question gets 1200 - 720 = 480px.
                    params.width = width - Units.dpToPx(context, 240.0F);
                    questionView.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.setMargins(Units.dpToPx(context, 30.0F), 0, 0, 0);
                    questionView.setLayoutParams(params);
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Wide tests get no left margin, since the question view already fills the width left
            // over.
            params.setMargins(wideTest ? 0 : Units.dpToPx(context, 60.0F), 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            answerPad.setLayoutParams(params);
        } else {
            // Vertical: question on top, answer pad underneath
            rPars.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            controlBar.setOrientation(LinearLayout.VERTICAL);
            controlBar.setLayoutParams(rPars);

            if (questionView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        wideTest ? LinearLayout.LayoutParams.MATCH_PARENT
                                 : LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (!wideTest) params.gravity = Gravity.CENTER_HORIZONTAL;
                questionView.setLayoutParams(params);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            answerPad.setLayoutParams(params);
        }
    }

    /** Release the feedback view before the screen is gone. */
    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the feedback view is released while the screen still
        // exists.
        feedbackView.clear();
        super.onDestroy();
    }
    //endregion

    //region Test flow

    /**
     * Ends the running test: clears the question view, stops the clock,
     * computes and saves the result and shows the result dialog.
     */
    protected void finishTest() {
        // Makes finishing happen once: a later call, or a call while no test runs, returns here.
        if (finished) return;
        finished = true;

        // With nothing answered, the test only counts as finished. No result is computed or
        // logged.
        if (items == null || items.isEmpty()) return;

        // 1. Clear the on-screen question.
        questionView.clear();

        // 2. Stop the clock and compute results.
        timerView.stop();
        // This also saves the result and shows the result dialog, so the analytics event is logged
        // after that.
        computeResults();

        // 3. Analytics — map the numeric test type to a readable event name.
        String eventName;
        // These names must map the same test types as the start names in startTest.
        switch (testType) {
            case 0:  eventName = "FN_Test";          break;
            case 2:  eventName = "FN_Writing";       break;
            case 12: eventName = "FN_SpeakSentence"; break;
            case 4:  eventName = "FN_ListeningTest"; break;
            case 5:  eventName = "FN_ListenWrite";   break;
            case 9:  eventName = "FN_GFilling";      break;
            case 8:  eventName = "FN_WFilling";      break;
            case 10: eventName = "FN_Speaking";      break;
            default: eventName = "FN_Unknown";       break;
        }
        Analytics.logEvent(context, eventName);
    }

    /** Shows the Clear button. */
    protected final void showClearButton() {
        answerPad.setClearVisibility(View.VISIBLE);
    }

    /**
     * Called when the question view shows a new item.
     * Updates the counter and hides the Next and Clear buttons.
     */
    protected final void onItemShown(QuestionItem questionItem) {
        if (questionItem == null || items == null) return;
        // The counter shows the item's position plus 1, so the first question reads 1 / 10. The
        // item must already be in items, or indexOf gives -1 and the counter shows 0.
        countView.setCounts(items.indexOf(questionItem) + 1, requiredCount);
        answerPad.setNextVisibility(View.INVISIBLE);
        answerPad.setClearVisibility(View.INVISIBLE);
    }

    /** Called when the user checks an answer. Shows Next, hides and locks Clear, plays correct/wrong. */
    protected final void onItemChecked(QuestionItem questionItem) {
        answerPad.setClearVisibility(View.INVISIBLE);
        // Locked until Next is pressed; onNext unlocks it.
        answerPad.setLocked(true);
        answerPad.setNextVisibility(View.VISIBLE);
        // Unlike onItemShown, this does not accept a null item.
        boolean isCorrect = questionItem.getResult() == AnswerState.Correct;
        feedbackView.show(isCorrect);
    }

    /** Compute the test result (score, time) and persist it. Shows the result dialog. */
    protected final void computeResults() {
        if (this.items == null) return;

        // totalPoints sums the item scores. Items with an Empty result count as neither correct
        // nor wrong.
        int correctCount = 0, wrongCount = 0, totalPoints = 0;
        for (Object obj : this.items) {
            QuestionItem item = (QuestionItem) obj;
            totalPoints += item.getScore();
            if (item.getResult() == AnswerState.Correct)
                correctCount++;
            else if (item.getResult() == AnswerState.Wrong)
                wrongCount++;
        }

        int score = Scoring.calculate(this.items.size(), correctCount, wrongCount,
                (int) timerView.getElapsedTime().getValue());

        TestResult result = new TestResult(testType,
                this.items.size(),
                correctCount,
                wrongCount,
                score,
                (int) timerView.getElapsedTime().getValue(),
                (int) SessionClock.current().getValue());

        String congratulation = "";
        // Compared before the save below, so the new result is not measured against itself. A tie
        // with the high score gets no congratulation.
        if (score > ResultStore.getInstance(context).getHighScore(testType))
            congratulation = "\n\n\t\t" + Labels.get(context, "congratu") + "\n\t\t" + Labels.get(context, "highScore");

        ResultStore.getInstance(context).save(result);
        // In mode 1 the result is still saved, but the score, session points and star popup are
        // skipped.
        if (TrainingSession.getInstance().getMode() != 1) {
            Scoring.record(score);
            SessionCounter.add(totalPoints);
            StarsView.showPopup(getRootView());
        }

        TestResult.show(activity, result.describe(context) + congratulation,
                getRootView(),
                choice -> handleResultChoice(choice));
    }

    /**
     * Starts a new test: clears the answered items, loads the questions,
     * starts the clock and shows the first question.
     */
    protected void startTest() {
        // A start while a test is running is ignored.
        if (!finished) return;
        finished = false;
        // Cleared because loadNextItem and the counter both index from items.size().
        items.clear();

        // Types 12 and 9 fill altItems with a fixed 10 items; the others fill questions. The list
        // not loaded keeps its earlier value, so a subclass must read the one for its type.
        if (testType != 12 && testType != 9)
            questions = TrainingDatabase.getInstance(context).getItems(FilterState.create(requiredCount));
        else
            altItems = WordDatabase.getInstance(context).getRandomItems(10);

        timerView.start();
        loadNextItem();

        String eventName;
        switch (testType) {
            case 0:  eventName = "ST_Test";          break;
            case 2:  eventName = "ST_Writing";       break;
            case 12: eventName = "ST_SpeakSentence"; break;
            case 4:  eventName = "ST_ListeningTest"; break;
            case 5:  eventName = "ST_ListenWrite";   break;
            case 8:  eventName = "ST_WFilling";      break;
            case 9:  eventName = "ST_GFilling";      break;
            case 10: eventName = "ST_Speaking";      break;
            default: eventName = "ST_Unknown";       break;
        }
        Analytics.logEvent(context, eventName);
    }
    //endregion

    //region Dialogs

    /**
     * What the Stay / Leave dialog does:
     * "Leave" closes this screen, anything else keeps the user in the test.
     */
    private void handleLeaveChoice(Dialog.Result choice) {
        // Only OK leaves the screen. Any other result keeps the test running.
        if (choice == Dialog.Result.OK) {
            activity.finish();
        }
    }

    /**
     * What the details dialog does after a test:
     * 1 restarts the test, anything else closes the screen.
     */
    private void handleContinueChoice(int choice) {
        if (choice == 1)
            startTest();
        else
            activity.finish();
    }

    /**
     * What the result dialog does: 1 restarts, 0 shows the
     * per-item breakdown, anything else closes the screen.
     */
    private void handleResultChoice(int choice) {
        if (choice == 1)
            startTest();
        else if (choice == 0) {
            TestResultDialog dialog = new TestResultDialog(activity);
            dialog.setOnChoice(choice2 -> handleContinueChoice(choice2));
            // Passes the live items list, which a restart from this dialog clears.
            dialog.show(getRootView(), this.items);
        } else
            activity.finish();
    }
    //endregion

    //region Navigation

    /**
     * Back-button handling, shared by all exercise modes: while a test is
     * still running, ask the user whether to really leave; otherwise
     * back is handled normally.
     */
    @Override
    public boolean handleBack() {
        if (!finished) {
            Dialog dialog = new Dialog(context);

            dialog.setTitle(Labels.get(context, "testNotOverYet"));
            dialog.setMessage(Labels.get(context, "wantToLeave"));
            dialog.setPositiveText(Labels.get(context, "leave"));
            dialog.setIcon(Icons.LogOut);
            dialog.setNegativeText(Labels.get(context, "stay"));
            dialog.setOnResultListener(choice -> handleLeaveChoice(choice));

            dialog.show(getRootView());
            // While a test runs, back is not passed on to super.
            return false;
        }
        return super.handleBack();
    }
    //endregion

    //region Abstract Hooks

    /**
     * Get the next question from the data source, add it to {@link #items}
     * and show it in {@link #questionView}.
     */
    protected abstract void loadNextItem();
    //endregion
}
