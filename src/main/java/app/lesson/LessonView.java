/*
 * Runs one lesson as a chain of stages, showing each in the stage container with a title, a thin
 * progress bar and a forward button for skipping. The constructor resolves the current lesson,
 * marks it started on first entry, reads its words from the lesson file and calls loadStage, which
 * turns the lesson's state number into a BaseStage. When a stage reports a result, the listener
 * sets state to that stage id plus one, saves the lesson and loads the next stage. State therefore
 * both picks the screen and records progress across sessions. The static currentLesson, lessonId
 * and lessonStarted fields are shared with whatever code opens or reads this screen.
 */
package app.lesson;

import app.controls.Icons;
import app.controls.IconButton;
import app.controls.ToolbarButton;

import app.util.Labels;
import app.util.Palette;
import app.util.SessionCounter;
import app.util.Settings;
import app.util.Strings;
import app.util.Units;

import app.screen.BaseScreen;

import app.dialog.Dialog;

import app.widget.ProgressBase;

import app.ui.StarsView;
import app.ui.VoiceDataDialog;

import app.data.Analytics;
import app.data.LanguageStore;
import app.data.LessonFileReader;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LessonView extends BaseScreen
{
    /**
     * Set to true when a lesson is first started or any stage reports a result; nothing in this
     * class sets it back to false.
     */
    public static boolean lessonStarted = false;
    /**
     * Read only when currentLesson is null, to load that lesson from LessonDatabase.
     */
    public static int lessonId = 0;
    
    private final TextView titleView;
    private final ToolbarButton forwardButton;
    private final ProgressBar2 progressBar;
    /**
     * The stage currently shown, null until loadStage runs; it is replaced each time a stage
     * result arrives.
     */
    private BaseStage stage;

    private final BaseStage.StageListener stageListener = new BaseStage.StageListener()
    {
        @Override
        public void onStageComplete()
        {
            // Closes the hosting activity, which ends the lesson screen.
            activity.finish();
        }

        @Override
        public void onStageResult(int stageId, int score)
        {
            lessonStarted = true;
            // A result from stage n moves state to n + 1. A result carrying stage id -1, the id
            // CompletionStage sets, brings state back to 0, the first stage.
            currentLesson.setState(stageId + 1);
            // Score and the stars popup are given only while the lesson is unfinished, so
            // replaying a completed lesson adds nothing to SessionCounter.
            if (!currentLesson.isFinished())
            {
                SessionCounter.add(score);
                
                // Complete lesson
                if (currentLesson.getState() == 12)
                {
                    // State 12 is reached only by a result from stage 11, the last case in
                    // loadStage.
                    currentLesson.setFinished(true);
                    Analytics.logEvent(context, "LS_finished");
                }

                StarsView.showPopup(getRootView());
            }
            
            // Update lesson
            LessonDatabase.getInstance(context).updateLesson(currentLesson);
            // Loads the stage for the new state. For a skipped stage this call comes from
            // loadStage itself, so several skipped states in a row pass through one chain of
            // calls.
            loadStage();
        }

        @Override
        public void onProgressChanged(int current, int total)
        {
            progressBar.setProgress(current, total);
        }
    };
    public static LessonItem currentLesson;

    public LessonView(Activity act)
    {
        super(act, true, false, false);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        titleView = new TextView(context);
        titleView.setTextSize(19.0f);
        titleView.setTextColor(Palette.accent);
        titleView.setLayoutParams(layoutParams);
        
        getTopBar().addView(titleView);
        
        forwardButton = createButton(Icons.Forward);
        forwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setOnClickListener(view -> onForwardClicked(view));

        // An already set currentLesson is used as given. Otherwise the lesson is read by the
        // static lessonId, and a missing row stops the screen with an exception.
        if (currentLesson == null)
        {
            currentLesson = LessonDatabase.getInstance(context).findByLessonId(lessonId);
            if (currentLesson == null)
            {
                throw new RuntimeException(new NullPointerException("LessonItem cannot be null!"));
            }
        }

        // First entry only: marks the lesson started, stores whether extended vocabulary is on,
        // saves the lesson and starts the session counter with its coin target.
        if (!currentLesson.isStarted())
        {
            currentLesson.setStarted(true);
            currentLesson.setExtInt(Settings.isExtendedVocabulary());
            LessonDatabase.getInstance(context).updateLesson(currentLesson);
            SessionCounter.start(currentLesson.getNeededCoins());
            lessonStarted = true;
            Analytics.logEvent(context, "LS_started");
        }

        RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressLayout.height = Units.dpToPx(context, 3.0f);
        // The bar starts at zero width; ProgressBar2.setProgress later sets the width as a share
        // of the parent's width.
        progressLayout.width = 0;
        progressLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressLayout.setMargins(0, Units.dpToPx(context, 42.0f), 0, 0);
        
        progressBar = new ProgressBar2(context);
        progressBar.setLayoutParams(progressLayout);
        
        progressContainer.addView(progressBar);

        String content = LessonFileReader.getInstance().read(context, BaseScreen.getApp().getLanguage().getCode(), currentLesson.getLessonId());
        // Without file content the constructor returns before loadStage, so only the error message
        // is shown and no stage is created.
        if (content == null)
        {
            Dialog.showMessage(getRootView(), "Error!", "Lesson could not read from the file!");
            Analytics.logError(new Exception("Lesson could not read from the file!"));
            return;
        }
        
        // The content is split on '|': segment 1 holds the lesson words and segment 2 the extra
        // words, each comma-separated; segment 0 is not used here.
        String[] segments = Strings.split(content, '|');
        currentLesson.setWords(Strings.split(segments[1], ','));
        currentLesson.setExtraWords(Strings.split(segments[2], ','));
        
        loadStage();

        // Voice data is checked only for a language with speech support; a null status offers no
        // dialog.
        if (LanguageStore.isSpeechSupported(BaseScreen.getApp().getLanguage().getCode()))
        {
            String sourceLang = Labels.forLanguage(BaseScreen.getApp().getLanguage().getCode());
            String targetLang = Labels.forLanguage(BaseScreen.getApp().getTargetLanguage().getCode());
            Boolean[] installedData = LanguageStore.voiceDataStatus(sourceLang, targetLang);
            // Flag 0 false means voice data for the first language is not installed, so the user
            // is offered the download.
            if (installedData != null && !installedData[0])
            {
                VoiceDataDialog dialog = new VoiceDataDialog(activity, BaseScreen.getApp().getLanguage().getCode());
                dialog.show(getRootView());
            }
        }
    }
    
    /**
     * Only OK skips the stage, through finishStage, the same call a stage makes after its last
     * question.
     */
    private void onSkipResult(Dialog.Result result)
    {
        if (result == Dialog.Result.OK)
        {
            stage.finishStage();
        }
    }
    
    /**
     * Final screen, shown for any state outside 0 to 11. Its stage id -1 hides the forward button
     * and makes onForwardClicked ignore taps. Leave calls notifyComplete, and refresh calls
     * finishStage.
     */
    private static class CompletionStage extends BaseStage
    {

        public CompletionStage(Activity activity)
        {
            // BaseStage gets a single empty word, as this stage asks no questions.
            super(activity, new String[] {""});
            stageId = -1;
            score = 0;
            
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            
            TextView completionText = new TextView(context);
            completionText.setTextColor(Palette.textColor());
            completionText.setTextSize(23.0f);
            completionText.setLayoutParams(layoutParams);
            completionText.setText(Labels.get(context, "congratu") + "\n" + Labels.get(context, "lessonCompMes"));
            
            questionContainer.addView(completionText);
            final int margin = Units.dpToPx(context, 5.0f);
            
            LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout.gravity = Gravity.CENTER_HORIZONTAL;
            // With margin at 5 dp this gives 5 dp sides, 20 dp above and 10 dp below; both buttons
            // share this params object.
            buttonLayout.setMargins(margin, margin * 4, margin, margin * 2);
            
            final IconButton leaveBtn = new IconButton(context, true);
            leaveBtn.setSymbol(Icons.LogOut);
            leaveBtn.setText(Labels.get(context, "leave"));
            leaveBtn.setDisabledForeground(Palette.accent);
            leaveBtn.setClipToPadding(false);
            leaveBtn.setElevation(margin);
            leaveBtn.setLayoutParams(buttonLayout);
            leaveBtn.setOnClickListener(view -> onLeaveClicked(view));
            
            final IconButton refreshBtn = new IconButton(context);
            refreshBtn.setSymbol(Icons.Refresh);
            refreshBtn.setText(Labels.get(context, "refresh"));
            refreshBtn.setDisabledForeground(Palette.accent);
            refreshBtn.setClipToPadding(false);
            refreshBtn.setElevation(margin);
            refreshBtn.setLayoutParams(buttonLayout);
            refreshBtn.setOnClickListener(view -> onRefreshClicked(view));
            
            // Refresh is added before leave, so it comes first in the row.
            buttonRow.addView(refreshBtn);
            buttonRow.addView(leaveBtn);
        }
        
        private void onLeaveClicked(View view)
        {
            notifyComplete();
        }
        
        private void onRefreshClicked(View view)
        {
            finishStage();
        }

        /**
         * Back is always allowed on the completion screen.
         */
        @Override
        public boolean canLeave()
        {
            return true;
        }
    }
    
    /**
     * Skipping is offered only while a normal stage runs; with no stage, or on the completion
     * screen, the tap is ignored.
     */
    private void onForwardClicked(View view)
    {
        if (stage == null || stage.getStageID() == -1)
        {
            return;
        }

        Dialog dialog = new Dialog(context);
        dialog.setTitle(Labels.get(context, "skipLesson"));
        dialog.setIcon(Icons.Forward);
        dialog.setPositiveText(Labels.get(context, "skip"));
        dialog.setOnResultListener(result -> onSkipResult(result));
        dialog.show(getRootView());
    }
    
    /**
     * Replaces the previous stage view with the current stage and asks it for its first question.
     * It then sets the title and shows the forward button for every stage except the completion
     * one.
     */
    private void showStage()
    {
        getStageContainer().removeAllViews();
        // Set before onNextRequested below, because the first question already reports progress
        // through this listener.
        stage.setOnStageActionListener(stageListener);
        
        // Only orientation 0 gets applyLayoutMode here; onOrientationChanged applies it on every
        // later change.
        if (orientation == 0)
        {
            stage.applyLayoutMode(orientation);
        }
        
        getStageContainer().addView(stage);
        stage.onNextRequested();
        
        titleView.setText(stage.getStageName());
        forwardButton.setVisibility(stage.getStageID() == -1 ? View.INVISIBLE : View.VISIBLE);
    }
    
    /**
     * Chooses the stage for the current state, first passing over stages the language cannot run.
     */
    private void loadStage()
    {
        String language = BaseScreen.getApp().getLanguage().getCode();
        boolean speechSupported = LanguageStore.isSpeechSupported(language);
        
        // Without language data these stages are skipped
        if (!speechSupported)
        {
            // Without speech support, states 3, 5, 7, 10 and 11 are reported as done with score 0,
            // which moves state on by one and calls loadStage again. Each skip also saves the
            // lesson. Example: state 10 becomes 11, which is skipped too, giving 12, so the lesson
            // is marked finished and the completion stage appears.
            if (currentLesson.getState() == 3 || 
                currentLesson.getState() == 5 || 
                currentLesson.getState() == 10 || 
                currentLesson.getState() == 7 || 
                currentLesson.getState() == 11)
            {
                stageListener.onStageResult(currentLesson.getState(), 0);
                return;
            }
        }
        
        // For zh, ja and th, states 6, 7 and 8 become 9, so those stages are never shown and the
        // lesson continues with WriteSentenceStage and then state 10.
        if (currentLesson.getState() == 6 || 
            currentLesson.getState() == 8 || 
            currentLesson.getState() == 7)
        {
            boolean asianLang = "zh".equals(language) || "ja".equals(language) || "th".equals(language);
            if (asianLang)
            {
                currentLesson.setState(9);
            }
        }
        
        // Cases 0 to 11 each map to one stage class; any other value, such as 12 after the last
        // stage, gets the completion stage.
        switch (currentLesson.getState())
        {
            case 0: 
                stage = new FlashcardTest(activity, currentLesson.getWords()); 
                break;
            case 1: 
                stage = new TestStage(activity, currentLesson.getWords()); 
                break;
            case 2: 
                stage = new WordFillingStage(activity, currentLesson.getWords()); 
                break;
            case 3: 
                stage = new MatchingStage(activity, currentLesson.getWords()); 
                break;
            case 4: 
                stage = new WritingTestStage(activity, currentLesson.getWords()); 
                break;
            case 5: 
                stage = new WritingStage(activity, currentLesson.getWords()); 
                break;
            case 6:
                stage = new GapFillTest(activity, currentLesson.getWords(), currentLesson.getExtraWords());
                break;
            case 7: 
                stage = new ListeningStage(activity, currentLesson.getWords(), currentLesson.getExtraWords()); 
                break;
            case 8:
                stage = new SpeakingStage(activity, currentLesson.getWords(), currentLesson.getExtraWords());
                break;
            case 9:
                stage = new WriteSentenceStage(activity, currentLesson.getWords(), currentLesson.getExtraWords());
                break;
            case 10: 
                stage = new ReviewStage(activity, currentLesson.getWords()); 
                break;
            case 11:
                stage = new SentenceStage(activity, currentLesson.getWords(), currentLesson.getExtraWords());
                break;
            default: 
                stage = new CompletionStage(activity); 
                break;
        }
        
        showStage();
    }
    
    @Override
    public boolean handleBack()
    {
        // While a stage exists it alone decides whether back may leave. The base handling runs
        // only when no stage was loaded, as after a failed file read.
        if (stage != null)
        {
            return stage.canLeave();
        }
        return super.handleBack();
    }
    
    @Override
    public void onDestroy()
    {
        if (stage != null)
        {
            stage.resetScoreView();
        }
        super.onDestroy();
    }

    @Override
    protected void onOrientationChanged(int orientation, int width)
    {
        if (stage != null)
        {
            stage.applyLayoutMode(orientation);
        }
        
        // The progress bar is hidden for orientation 0 and shown otherwise.
        progressContainer.setVisibility(orientation == 0 ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Progress bar drawn as a width proportional to progress over total.
     */
    private static class ProgressBar2 extends ProgressBase
    {
        int progress = 0;
        int total = 1;

        public ProgressBar2(Context context)
        {
            super(context);
            setColor(Palette.accent);
        }
        
        /**
         * Clamps inputs first: total is at least 1, progress at least 0, and total is raised to
         * progress so the ratio never passes 1. Example: 3 of 12 in a 400 px parent gives 100 px,
         * while 15 of 12 raises total to 15 and fills the bar. Before the view is attached the
         * values are kept, but the width is not changed.
         */
        public void setProgress(int prog, int total)
        {
            progress = prog;
            this.total = total;

            if (this.total < 1)
            {
                this.total = 1;
            }
            
            if (progress < 0)
            {
                progress = 0;
            }

            if (this.total < progress)
            {
                this.total = progress;
            }
            
            if (getParent() == null || getLayoutParams() == null)
            {
                return;
            }
            
            int parentWidth = ((ViewGroup) getParent()).getWidth();
            getLayoutParams().width = (int) ((progress * 1.0f / this.total) * parentWidth);
            setLayoutParams(getLayoutParams());
        }
    }
}
