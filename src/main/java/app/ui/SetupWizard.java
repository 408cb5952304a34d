/*
 * Runs a first-run popup of several pages: native language, user level, text size, an installation
 * wait and a speech-engine check. Each page is a StepView that refreshStep() creates lazily for
 * the current stepIndex and caches in steps. Pages slide in or out in a direction taken from the
 * index difference. Previous and Next change stepIndex until the install page hides the button
 * row. After that, progress comes only from the install callback, which onInstallFinished uses to
 * jump to the final page. The final page's buttons call markSetupDone(), which stores the flag
 * read by isCompleted() and dismisses the popup.
 */
package app.ui;

import app.controls.IconButton;
import app.controls.Icons;

import tasks.AsyncRunner;

import app.dialog.BasePopup;
import app.dialog.Toasts;

import app.util.AnimationHelper;
import app.util.Labels;
import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import app.screen.Manager;

import base.RootLayout;

import app.controls.RateSlider;

import app.data.LanguageStore;
import app.data.Analytics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SetupWizard extends BasePopup {
    private final Activity activity;
    private final LinearLayout buttonRow;
    private final RelativeLayout stepContainer;
    private final int stepCount = 4;
    private final AsyncRunner.Callback installCallback;
    /**
     * Set once by the install callback; it decides whether page 3 is shown or skipped and gates
     * markSetupDone().
     */
    private boolean installFinished = false;
    private StartListener startListener;
    private DismissListener dismissListener;
    /**
     * Page to show: 0 language, 1 level, 2 font size, 3 install, 4 speech engine.
     */
    private int stepIndex = 0;
    private StepView currentStep;
    /**
     * Untyped list of every StepView built so far, searched by findStep(), so revisiting a page
     * reuses its view and state.
     */
    private final ArrayList steps = new ArrayList();
    /**
     * Ensures startListener fires at most once, on the first refresh that shows a page past 0
     * while a listener is set.
     */
    private boolean notified = false;

    public SetupWizard(Activity activity) {
        // The popup is built on the application context; the Activity is kept separately and is
        // what the final page's startActivity calls go through.
        super(activity.getApplicationContext());
        this.activity = activity;
        // Made non-cancelable; in the shown code the popup closes only in markSetupDone().
        setCancelable(false);
        getContentLayout().setBackgroundColor(Palette.background());
        int padding = Units.dpToPx(context, 10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Palette.surfaceColor());
        background.setCornerRadius(padding);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                   RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With 10dp padding, the card sits 20dp from each edge and is centred vertically in the
        // content layout.
        layoutParams.setMargins(2 * padding, 2 * padding, 2 * padding, 2 * padding);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout contentRoot = new LinearLayout(context);
        contentRoot.setOrientation(LinearLayout.VERTICAL);
        contentRoot.setLayoutParams(layoutParams);
        contentRoot.setBackground(background);
        getContentLayout().addView(contentRoot);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                     RelativeLayout.LayoutParams.WRAP_CONTENT);
        stepContainer = new RelativeLayout(context);
        stepContainer.setLayoutParams(linearLayoutParams);
        // A 160dp minimum stops the card from shrinking below that height while pages are swapped.
        stepContainer.setMinimumHeight(Units.dpToPx(context, 160));
        contentRoot.addView(stepContainer);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 2, with weight 1 on each button, splits the row in half between Previous
        // and Next.
        buttonRow.setWeightSum(2);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
        contentRoot.addView(buttonRow);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                     RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Half margins on the inner sides: 5dp on each button adds up to the same 10dp gap used at
        // the outer edges.
        buttonLayoutParams.setMargins(padding, padding, padding / 2, padding);
        buttonLayoutParams.weight = 1;
        IconButton previousButton = new IconButton(context);
        previousButton.setSymbol(Icons.Backward);
        previousButton.setText(Labels.get(context, "previous"));
        previousButton.setLayoutParams(buttonLayoutParams);
        // Visible only while stepIndex is 2 or more, so this button never leads back to the
        // language page at 0.
        previousButton.setVisibility(RelativeLayout.INVISIBLE);
        previousButton.setOnClickListener((view) -> onPreviousClicked(previousButton, view));
        buttonRow.addView(previousButton);
        buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                           RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(padding / 2, padding, padding, padding);
        buttonLayoutParams.weight = 1;
        IconButton nextButton = new IconButton(context, true);
        nextButton.setSymbol(Icons.Forward);
        nextButton.setText(Labels.get(context, "next"));
        nextButton.setLayoutParams(buttonLayoutParams);
        // moving forward reveals the previous button
        nextButton.setOnClickListener((view) -> onNextClicked(previousButton, view));
        buttonRow.addView(nextButton);
        // A stored native language code skips the language page; starting at 1 makes the first
        // refresh show the level page.
        if (!(Settings.getString("nativeLangCode", "")).isEmpty()) {
            stepIndex = 1;
        }
        // This runs before setStartListener can be called, so with a stored language the start
        // notification waits until a later refresh.
        refreshStep();
        // Assigned after the first refresh and handed out through getInstallCallback; its callback
        // is what moves the wizard past the install step.
        installCallback = (result) -> onInstallFinished((Boolean) result);
    }

    /**
     * Shows the page for stepIndex. It returns early if that page is already current; otherwise it
     * slides the old page out, reuses or builds the new one, attaches it if detached and slides it
     * in. Example: moving from 2 to 1 gives direction -1 for both animations, while the first
     * call, with no current page, uses the default 1.
     */
    private void refreshStep() {
        int direction = 1;
        if (!notified && stepIndex > 0 && startListener != null) {
            notified = true;
            startListener.onStart();
        }
        if (currentStep != null) {
            // The difference between indices sets the slide direction, e.g. 1 to 2 gives +1 and 2
            // to 1 gives -1.
            if (currentStep.stepIndex != stepIndex) {
                direction = stepIndex - currentStep.stepIndex;
                currentStep.animateOut(direction);
            } else {
                // Same index as the displayed page: no animation and no rebuild.
                return;
            }
        }
        // Cached page for this index, or null when the switch below has to build it.
        currentStep = findStep();
        switch (stepIndex) {
            case 0:
                if (currentStep == null) {
                    currentStep = new LanguageStep(context);
                    steps.add(currentStep);
                }
                break;
            case 1:
                if (currentStep == null) {
                    currentStep = new LevelStep(context);
                    steps.add(currentStep);
                }
                break;
            case 2:
                if (currentStep == null) {
                    currentStep = new FontSizeStep(context);
                    steps.add(currentStep);
                }
                break;
            case 3:
                // installation step
                if (currentStep == null) {
                    // If onInstallFinished already ran, step 3 is skipped and the index moves to 4.
                    if (!installFinished) {
                        currentStep = new InstallStep(context);
                    } else {
                        stepIndex = 4;
                        currentStep = new TtsEngineStep(context);
                    }
                    steps.add(currentStep);
                    // From here on Previous and Next are gone, so the callback and the final
                    // page's buttons drive the rest.
                    buttonRow.setVisibility(View.GONE);
                }
                break;
        }
        // An index with no case and no cached page ends on a fresh speech-engine page, also with
        // the button row hidden.
        if (currentStep == null) {
            currentStep = new TtsEngineStep(context);
            steps.add(currentStep);
            buttonRow.setVisibility(View.GONE);
        }
        if (currentStep != null) {
            // A page built earlier stays a child of stepContainer, because animateOut only sets it
            // GONE, so addView is skipped to avoid adding it twice.
            if (currentStep.getParent() == null) {
                stepContainer.addView(currentStep);
            }
            currentStep.animateIn(direction);
        }
    }

    private void markSetupDone() {
        // Acts only after onInstallFinished; before that the finish buttons do nothing. The stored
        // flag is what isCompleted() reads.
        if (installFinished) {
            Settings.putBoolean("isSetupDialogShowedBefore", true);
            // Dismisses first and then tells the dismiss listener.
            dismiss();
            if (dismissListener != null) dismissListener.onDismissed(false);
        }
    }

    /**
     * Returns the first cached page whose fixed index equals stepIndex, or null if none matches.
     */
    private StepView findStep() {
        for (Object obj : steps) {
            StepView step = (StepView) obj;
            if (step.stepIndex == stepIndex) {
                return step;
            }
        }
        return null;
    }

    /**
     * Reads the flag stored by markSetupDone(); false when nothing has been stored yet.
     */
    public static boolean isCompleted() {
        return Settings.getBoolean("isSetupDialogShowedBefore", false);
    }

    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    /**
     * Steps back one page unless already at 0, then hides itself below page 2; e.g. going from 2
     * to 1 leaves the level page with only Next.
     */
    private void onPreviousClicked(IconButton previousButton, View view) {
        if (stepIndex > 0) {
            stepIndex--;
            refreshStep();
        }
        if (stepIndex < 2) {
            previousButton.setVisibility(RelativeLayout.INVISIBLE);
        }
    }

    /**
     * Advances one page and reveals Previous once past page 1; e.g. 1 to 2 shows it, and first
     * reaching 3 hides the whole row in refreshStep().
     */
    private void onNextClicked(IconButton previousButton, View view) {
        if (stepIndex <= 4) {
            stepIndex++;
            refreshStep();
        }
        if (stepIndex > 1) {
            previousButton.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    /**
     * Completion is recorded whatever the success value. The wizard advances to 4 only if the
     * install page is current; otherwise a later refresh at index 3 skips straight to the
     * speech-engine page.
     */
    private void onInstallFinished(Boolean success) {
        installFinished = true;
        if (stepIndex == 3) {
            stepIndex += 1;
            refreshStep();
        }
    }

    public interface StartListener {
        public void onStart();
    }

    public void attachTo(RootLayout root) {
        show(root);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /** Told when the wizard closes; it asks for no ad consent, so it reports none acquired. */
    public interface DismissListener {
        void onDismissed(boolean consentAcquired);
    }

    public AsyncRunner.Callback getInstallCallback() {
        return installCallback;
    }

    @Override
    public void show(View view) {
        super.show(view);
    }

    /**
     * Base for each page: it holds a fixed index, shared label styling and the slide animations,
     * and it starts GONE until an enter animation begins.
     */
    private abstract class StepView extends LinearLayout {

        /**
         * Compared with the wizard's stepIndex by findStep() and refreshStep().
         */
        final int stepIndex;
        private final LinearLayout.LayoutParams labelParams;
        protected final int padding;

        private StepView(Context context, int stepIndex) {
            super(context);
            this.stepIndex = stepIndex;
            setOrientation(LinearLayout.VERTICAL);
            padding = Units.dpToPx(context, 10);
            labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(padding / 2, padding, 0, padding / 2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(padding, padding, padding, padding);
            setLayoutParams(layoutParams);
            setVisibility(GONE);
        }

        protected TextView createLabel(String text) {
            TextView label = new TextView(SetupWizard.this.context);
            label.setTextSize(18);
            label.setAlpha(0.9f);
            label.setText(text);
            label.setTextColor(Palette.textSecondary());
            label.setLayoutParams(labelParams);
            return label;
        }

        public void animateIn(int direction) {
            // The page becomes VISIBLE only when the enter animation starts, so it does not flash
            // before moving.
            AnimatorSet slideAnimation = AnimationHelper.createEnter(this, direction);
            slideAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }
            });
            slideAnimation.start();
        }

        public void animateOut(int direction) {
            // Both end and cancel set GONE, so an interrupted exit does not leave the page showing
            // behind the next one.
            AnimatorSet slideAnimation = AnimationHelper.createExit(this, direction);
            slideAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setVisibility(GONE);
                }
            });
            slideAnimation.start();
        }
    }


    private class LanguageStep extends StepView {
        private LanguageStep(Context context) {
            super(context, 0);
            TextView label = createLabel(Labels.get(SetupWizard.this.context, "yourLang"));
            addView(label);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                   LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(padding / 2, padding, padding / 2, padding);
            IconButton languageButton = new IconButton(SetupWizard.this.context);
            languageButton.setBackColor(Palette.surfaceColor());
            languageButton.setFontColor(Palette.textSecondary());
            languageButton.setLayoutParams(buttonParams);
            languageButton.setText(Manager.current().primary().displayName());
            // Stores the current primary code as soon as the page is built, so the next launch of
            // the wizard starts at page 1.
            Settings.putString("nativeLangCode", Manager.current().primary().code());
            languageButton.setElevation(padding / 2.0f);
            int size = Units.dpToPx(SetupWizard.this.context, 48);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
            imageLayoutParams.width = size;
            imageLayoutParams.height = size;
            imageLayoutParams.setMargins(padding, padding, padding, padding);
            ImageView image = new ImageView(SetupWizard.this.context);
            image.setLayoutParams(imageLayoutParams);
            // Index 1 inserts the flag right after the button's first child.
            languageButton.addView(image, 1);
            image.setImageResource(Manager.current().primary().flag());
            languageButton.setOnClickListener((v) -> onLanguageClicked(image, languageButton, v));
            addView(languageButton);
        }

        /**
         * Each tap passes the current secondary language code to select(), then rereads the
         * primary language to store its code and refresh the flag and name.
         */
        private static void onLanguageClicked(ImageView image, IconButton button, View v) {
            Manager.current().select((Manager.current().secondary().code()));
            Settings.putString("nativeLangCode", Manager.current().primary().code());
            image.setImageResource(Manager.current().primary().flag());
            button.setText(Manager.current().primary().displayName());
        }
    }


    private class LevelStep extends StepView {
        private LevelStep(Context context) {
            super(context, 1);
            addView(createLabel(Labels.get(SetupWizard.this.context, "yourLevel")));
            LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                  LinearLayout.LayoutParams.WRAP_CONTENT);
            levelParams.setMargins(padding / 2, padding, padding / 2, padding);
            IconButton level = new IconButton(SetupWizard.this.context);
            // The text is the level number, two tabs and the label keyed "userLevel" plus that
            // number; e.g. level 2 uses key "userLevel2".
            level.setText(Settings.getUserLevel() + "\t\t" + Labels.get(SetupWizard.this.context, "userLevel" + Settings.getUserLevel()));
            level.setLayoutParams(levelParams);
            level.setElevation(padding / 2.0f);
            level.setOnClickListener((v) -> onLevelClicked(level, v));
            level.setElevation(padding / 2.0f);
            addView(level);
        }

        private void onLevelClicked(IconButton button, View v) {
            // Each tap raises the stored level by one; no bound is applied in this method.
            Settings.setUserLevel(Settings.getUserLevel() + 1);
            button.setText(Settings.getUserLevel() + "\t\t" + Labels.get(SetupWizard.this.context, "userLevel" + Settings.getUserLevel()));
        }
    }

    private class FontSizeStep extends StepView {
        private FontSizeStep(Context context) {
            super(context, 2);
            TextView fontLabel = createLabel(Labels.get(SetupWizard.this.context, "fontSize"));
            // The label is drawn at the current text size, so it previews the setting.
            fontLabel.setTextSize(Settings.getTextSize());
            RelativeLayout labelLayout = new RelativeLayout(SetupWizard.this.context);
            labelLayout.setMinimumHeight(Units.dpToPx(SetupWizard.this.context, 60));
            labelLayout.addView(fontLabel);
            addView(labelLayout);
            LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                 LinearLayout.LayoutParams.WRAP_CONTENT);
            rateParams.setMargins(padding / 2, padding / 2, padding / 2, 2 * padding);
            RateSlider fontRateSlider = new RateSlider(SetupWizard.this.context, 20);
            // Maps text sizes 10 to 30 onto the slider range 0 to 1; e.g. size 20 gives (20 - 10)
            // / 20 = 0.5.
            fontRateSlider.setRate((Settings.getTextSize() - 10.0f) / 20.0f);
            fontRateSlider.setLayoutParams(rateParams);
            fontRateSlider.setElevation(padding / 2.0f);
            fontRateSlider.setOnValueChangedListener((val) -> onFontSizeChanged(fontLabel, val));
            addView(fontRateSlider);
        }

        private static void onFontSizeChanged(TextView demo, float val) {
            // Inverse of the slider mapping: 0.5 × 20 + 10 = 20, and the label is resized right
            // away to preview it.
            Settings.setTextSize(val * 20.0f + 10.0f);
            demo.setTextSize(Settings.getTextSize());
        }
    }


    /**
     * Has no buttons and the row is hidden by now; it is left only through onInstallFinished.
     */
    private class InstallStep extends StepView {
        private InstallStep(Context context) {
            super(context, 3);
            TextView descriptionLabel = createLabel(Labels.get(SetupWizard.this.context, "dbInsTitle"));
            addView(descriptionLabel);
            ProgressBar bar = new ProgressBar(SetupWizard.this.context);
            // Indeterminate, because this page receives no progress values, only the completion
            // callback.
            bar.setIndeterminate(true);
            bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                              LinearLayout.LayoutParams.WRAP_CONTENT));
            bar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Palette.background(),
                                                                                  Palette.background()));
            addView(bar);
        }
    }


    /**
     * Final page. If no engine is found it offers a store link; otherwise it warns when voice data
     * is missing. In every case it adds the finish button.
     */
    private class TtsEngineStep extends StepView {
        private TtsEngineStep(Context context) {
            super(context, 4);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                         LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(padding, padding * 2, padding, padding * 2);
            buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The not-found message and store button appear only when engineState() returns -1 and
            // there is no default engine.
            if (LanguageStore.engineState() == -1 && !LanguageStore.hasDefaultEngine()) {
                TextView ttsDescriptionLabel = createLabel(Labels.get(SetupWizard.this.context, "notFoundTtsEngineMessage"));
                ttsDescriptionLabel.setTextSize(20);
                addView(ttsDescriptionLabel);
                IconButton ttsStoreLinkButton = new IconButton(SetupWizard.this.context);
                ttsStoreLinkButton.setText("Install Google TTS engine");
                ttsStoreLinkButton.setSymbol(Icons.Download);
                ttsStoreLinkButton.setLayoutParams(buttonLayoutParams);
                ttsStoreLinkButton.setOnClickListener((v) -> this.onStoreClicked(v));
                addView(ttsStoreLinkButton);
            } else {
                String ttsLang = Labels.forLanguage(Manager.current().tts().code());
                String voiceLang = Labels.forLanguage(Manager.current().voice().code());
                Boolean[] statuses = LanguageStore.voiceDataStatus(ttsLang, voiceLang);
                // Warns when either language lacks voice data: statuses[0] covers the tts language
                // and statuses[1] the voice language, each confirmed by isVoiceDataMissing; null
                // statuses skip the warning.
                if (statuses != null && (!statuses[0] && LanguageStore.isVoiceDataMissing(ttsLang) ||
                                         !statuses[1] && LanguageStore.isVoiceDataMissing(voiceLang))) {
                    TextView label = createLabel(Labels.get(SetupWizard.this.context, "missingVoiceData"));
                    label.setTextSize(23);
                    addView(label);
                    String message = Labels.get(SetupWizard.this.context, "missingVoiceDataMessage");
                    // Names the tts language's locale when its status is false, otherwise the
                    // voice language's locale.
                    message += (!statuses[0] ? Labels.localeOf(ttsLang) : Labels.localeOf(voiceLang)).getDisplayName();
                    label = createLabel(message);
                    addView(label);
                    IconButton ttsLinkButton = new IconButton(SetupWizard.this.context);
                    ttsLinkButton.setSymbol(Icons.Download);
                    ttsLinkButton.setText(Labels.get(SetupWizard.this.context, "installVoiceData"));
                    ttsLinkButton.setLayoutParams(buttonLayoutParams);
                    ttsLinkButton.setElevation(padding / 2.0f);
                    ttsLinkButton.setOnClickListener((v) -> this.onVoiceDataClicked(v));
                    addView(ttsLinkButton);
                }
            }
            IconButton finishButton = new IconButton(SetupWizard.this.context);
            finishButton.setSymbol(Icons.Check);
            finishButton.setText(Labels.get(SetupWizard.this.context, "letsStart"));
            finishButton.setLayoutParams(buttonLayoutParams);
            finishButton.setElevation(padding / 2.0f);
            finishButton.setOnClickListener((v) -> this.onFinishClicked(v));
            addView(finishButton);
        }

        private void onFinishClicked(View view) {
            markSetupDone();
        }

        private void onVoiceDataClicked(View v) {
            // Setup is marked done before the launch attempt, so the wizard closes even if the
            // install screen cannot open; any failure is shown as a toast and logged.
            markSetupDone();
            try {
                Intent installTtsIntent = new Intent();
                installTtsIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                SetupWizard.this.activity.startActivity(installTtsIntent);
            } catch (Exception e) {
                Toasts.show(SetupWizard.this.host, "Text-to-speech engine settings cannot open.", Icons.Exclamation);
                Analytics.logError(e);
            }
        }

        private void onStoreClicked(View view) {
            // Releases LanguageStore and closes the wizard before opening the store listing by
            // market URI; only ActivityNotFoundException is caught.
            LanguageStore.release();
            markSetupDone();
            try {
                SetupWizard.this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                                   Uri.parse("market://details?id=com.google.android.tts")));
            } catch (ActivityNotFoundException ex) {
                Toasts.show(SetupWizard.this.host, "Play Store is not installed on device!", Icons.Exclamation);
            }
        }
    }
}
