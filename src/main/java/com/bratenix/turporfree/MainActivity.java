/*
 * Hosts the main menu and decides, on creation, whether to run the setup wizard, ask for ad
 * consent, or send a launch intent to a page in AppsActivity. onCreate prepares settings, the UI
 * language and the root layout. It then either starts the wizard, which fills the training
 * database, or runs the consent flow and handleLaunchIntent, falling back to the default page.
 * Consent results arrive in handleAdState, which shows an upgrade prompt or starts the Mobile Ads
 * SDK through initAdsOnce. onRestart consumes shared pending flags to recreate the activity or
 * reschedule the reminder.
 */
package com.bratenix.turporfree;

import state.AppState;

import app.ui.AppStartup;
import app.dialog.BasePopup;
import app.ui.ThemeColors;

import core.ConsentController;
import core.ConsentStore;
import app.util.Palette;
import app.util.Settings;

import base.BackupManager;
import app.screen.BaseScreen;
import base.RootLayout;
import base.UpgradePrompt;

import res.AppConfig;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import consent.ConsentFormError;

import setup.ExitHelper;
import app.ui.SetupWizard;

import com.bratenix.dictionarylibrary.menu.MainMenuView;
import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.atomic.AtomicBoolean;

import tasks.AsyncRunner;

import app.data.Analytics;
import app.data.LanguageStore;

import words.QuestionViewActions;

public class MainActivity extends AppCompatActivity {

    /**
     * Application context, set at the start of onCreate; the consent, settings and analytics calls
     * all read it, so no helper may run before onCreate.
     */
    private Context appContext;
    private MainMenuView menuView;
    private RootLayout rootLayout;

    /**
     * The first launch intent, captured only when savedInstanceState is null, so a recreated
     * activity leaves it null and handleLaunchIntent returns false instead of routing the same
     * action again.
     */
    private Intent launchIntent;

    /**
     * Both the consent callback and requestAdConsent may reach initAdsOnce, and this flag makes
     * sure only the first of them starts a thread.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);

    /**
     * Starts the Mobile Ads SDK on a background thread, only once.
     */
    private void initAdsOnce() {
        // getAndSet checks and sets in one atomic step and returns the previous value, so true
        // means an earlier call already started initialization.
        if (adsInitStarted.getAndSet(true)) return;
        new Thread(this::initMobileAds).start();
    }

    /**
     * Callback of the consent-info request. With an error or a status other than 3, ads start if
     * requests are allowed. Otherwise the upgrade prompt shows only when all four checks hold:
     * shouldShow, consent required, consent not given, and not yet shown. If any check fails,
     * control falls through to the same ads start.
     */
    private void handleAdState(ConsentFormError e) {
        if (e != null || ConsentController.getInstance(appContext).getConsentStatus() != 3) {
            // Initialize Mobile Ads SDK.
            if (ConsentController.getInstance(appContext).canRequestAds()) {
                initAdsOnce();
            }
        } else {
            boolean upgradeRequired = UpgradePrompt.shouldShow();
            upgradeRequired = upgradeRequired && ConsentStore.getInstance().isRequired(appContext);
            upgradeRequired = upgradeRequired && !ConsentStore.getInstance().isConsentGiven(appContext);
            upgradeRequired = upgradeRequired && !UpgradePrompt.shown;

            if (upgradeRequired){
                UpgradePrompt promo = new UpgradePrompt(MainActivity.this, AppsActivity.class, 32, 0);
                promo.show(rootLayout);
            }
            else
                // Initialize Mobile Ads SDK.
                if (ConsentController.getInstance(appContext).canRequestAds()) {
                    initAdsOnce();
                }
        }
    }

    private void initMobileAds() {
        // Initialize the Google Mobile Ads SDK on a background thread.
        MobileAds.initialize(this);
    }

    /**
     * Dismiss listener of the setup wizard; when consent was not acquired there, the consent
     * request runs again.
     */
    private void onConsentFormDismissed(boolean isConsentAcquired) {
        if (!isConsentAcquired)
            requestAdConsent();
    }

    // Populates the training database from the picked dictionary.
    private void populateTrainingDatabase(AsyncRunner.Callback installCallback) {
        TrainingDatabase.getInstance(appContext).populateFromDictionary(getApplicationContext(),installCallback);
    }

    /**
     * The consent request is asynchronous and answers through handleAdState, but canRequestAds is
     * also checked at once so ads can start before the callback when requests are already allowed;
     * initAdsOnce keeps the two paths from starting twice.
     */
    private void requestAdConsent() {
        ConsentController.getInstance(appContext).requestConsentInfo(this, this::handleAdState);
        if (ConsentController.getInstance(appContext).canRequestAds()) {
            initAdsOnce();
        }
    }

    /**
     * Keeps the reminder alarm in step with the setting: scheduled when enabled, cancelled
     * otherwise. Runs from onCreate and again from onRestart when reminderUpdatePending is set.
     */
    private void updateReminderAlarm() {
        if (Settings.isReminderEnabled()) {
            AlarmBroadcastReceiver.schedule(appContext);
        } else if (!Settings.isReminderEnabled()) {
            AlarmBroadcastReceiver.cancel(appContext);
        }
    }

    /**
     * Reports widget display counts in batches of 20: when a counter reaches 20, one event is
     * logged and 20 subtracted. For example, 27 logs once and leaves 7; only one batch is taken
     * per call, so 45 leaves 25 for a later start.
     */
    private void trimUsageCounters() {
        if (Settings.getWordWidgetCount() > 19) {
            Analytics.logEvent(getApplicationContext(), "WI_wc_count");
            Settings.setWordWidgetCount(Settings.getWordWidgetCount() - 20);
        }
        if (Settings.getPhraseWidgetCount() > 19) {
            Analytics.logEvent(getApplicationContext(), "WI_ph_count");
            Settings.setPhraseWidgetCount(Settings.getPhraseWidgetCount() - 20);
        }

        // Theme Color Change Counter
        long lastChangeTime = Settings.getLong("themeColorChangedTime", 0);
        // A stored time of 0 means no theme change is waiting; after a day has passed the change
        // is logged and the time reset to 0, so each change is reported at most once.
        if (lastChangeTime > 0 && (System.currentTimeMillis() - lastChangeTime) > DateUtils.DAY_IN_MILLIS) {
            int selectedColorIndex = ThemeColors.indexOf(Palette.accentColor());
            // A negative index is not logged, but the time is still reset below.
            if (selectedColorIndex>-1){
                // The palette index becomes two letters from 'A': index / 20 and index % 20. For
                // example, index 23 gives 'B' and 'D', so the event is "thco_BD".
                String firstPart = String.valueOf((char)('A' + (selectedColorIndex / 20)));
                String secondPart = String.valueOf((char)('A'+(selectedColorIndex%20)));
                Analytics.logEvent(appContext, "thco_" + firstPart + secondPart);
            }
            Settings.putLong("themeColorChangedTime", 0L);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh start captures the intent, so a rotation or recreate() does not replay a
        // widget or share action.
        if (savedInstanceState == null) {
            launchIntent = getIntent();
        }

        if (getWindow() != null) {
            // Keeps the soft keyboard hidden when the menu first shows.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        appContext = getApplicationContext();
        // Settings must be initialized before any Settings read below, including the intro and
        // consent checks.
        Settings.init(appContext);
        AppStartup.prepare();

        BaseScreen.configure(AppConfig.get(appContext));
        // The UI language is applied when LanguageStore supports its code; otherwise the app's
        // main language code is used.
        if (LanguageStore.isSupported(AppConfig.get(appContext).getUiLanguage().getCode()))
            LanguageStore.apply(appContext,
                    AppConfig.get(appContext).getUiLanguage().getCode());
        else
            LanguageStore.apply(appContext,
                    AppConfig.get(appContext).getLanguage().getCode());
        rootLayout = new RootLayout(this);

        // نمای مینیوی اصلی
        menuView = new MainMenuView(this, AppsActivity.class);
        menuView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Menu navigation takes the same openPage route as pages opened from launch intents.
        menuView.setOnNavigateRequestListener(this::openPage);
        rootLayout.addView(menuView);

        // rootLayout is the content view; the wizard, popups and upgrade prompt attach to it
        // later.
        setContentView(rootLayout);


        // مدیریت دکمه برگشت
        getOnBackPressedDispatcher().addCallback(
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Back first closes an open popup, then returns the menu to its first tab, and
                        // only then may leave the app.
                        if (BasePopup.handleBack() && menuView.handleBackPressed()   &&
                                ExitHelper.canExit()) {
                            finish();
                        }
                    }
                });

        // Three start paths: intro unseen and wizard unfinished shows the wizard; intro unseen but
        // wizard finished fills the database directly; intro seen runs consent and launch routing.
        if(!Settings.isIntroSeen()){
            if(!SetupWizard.isCompleted()) {
                SetupWizard introFlow = new SetupWizard(this);
                introFlow.attachTo(rootLayout);
                introFlow.setDismissListener(this::onConsentFormDismissed);
                AsyncRunner.Callback installCallback = introFlow.getInstallCallback();
                // The callback is taken when the intro is attached and handed to the fill, whose
                // result moves the intro past its install step; the fill reads the app's language
                // pair when it starts.
                introFlow.setStartListener(()-> populateTrainingDatabase(installCallback));
            }
            else{
                // No wizard is shown here, so no install callback is passed to the fill.
                TrainingDatabase.getInstance(appContext).populateFromDictionary(getApplicationContext(),null);
            }
        }
        else{
            // مجوز تبلیغات
            if(!Settings.isAdConsentHandled()) {
                // Clears the shown flag so handleAdState may show the prompt during this consent
                // round.
                UpgradePrompt.shown = false;
                requestAdConsent();
                boolean upgrade =  UpgradePrompt.shouldShow();
                upgrade = upgrade && ConsentStore.getInstance().isRequired(appContext);
                upgrade = upgrade && !ConsentStore.getInstance().isConsentGiven(appContext);
                // When the prompt may show, onCreate returns here, which skips launch routing, the
                // default page, AppStartup.start, backup, counter trimming and the reminder for
                // this creation.
                if (upgrade) return;
            }

            // رفتن به صفحه پیش‌فرض یا با intent
            boolean loadDefaultPage = !handleLaunchIntent();

            // handleLaunchIntent returns true when it already opened something, so the default
            // page does not open on top of it.
            if (loadDefaultPage &&
                    Settings.shouldOpenDefaultPage()) {
                    // The default page is page 1 with no options, marked -1.
                    openPage(1, -1);

            }

            // شروع اولیه
            AppStartup.start(appContext);
        }

        // Auto backup runs at most about once a day, measured from the last backup time.
        if (System.currentTimeMillis() - BackupManager.getLastBackupTime() > DateUtils.DAY_IN_MILLIS)
            BackupManager.runAutoBackup(appContext);
        trimUsageCounters();

        updateReminderAlarm();
    }

    /**
     * Opens a page by starting AppsActivity with "pageId" and "optionsId" extras. For page 33, the
     * player's returnActivity is set to this class first.
     */
    private void openPage(int pageID, int optionsID) {
        if (pageID == 33) // بازگشت از صفحه پخش واژه
            com.bratenix.dictionarylibrary.player.PlayerNavigation.returnActivity =
                    MainActivity.class;

        Intent pageIntent = new Intent(getApplicationContext(), AppsActivity.class);
        pageIntent.putExtra("pageId", pageID);
        pageIntent.putExtra("optionsId", optionsID);
        startActivity(pageIntent);
    }

    // Handle Widget Click via 'Intent's 

    private boolean handleLaunchIntent() {
        // Routes the first launch intent in priority order: a shared stream URI, then "menuId",
        // then "pageId", then a word from the "word" extra or shared plain text. It returns true
        // only when it started a page or showed a menu tab.
        if (launchIntent == null) return false;

        Uri fileUri;

        // API 33 and later use the typed getParcelableExtra; older versions read the untyped
        // Bundle value and cast it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            fileUri = launchIntent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        else {
            Bundle extras = launchIntent.getExtras();
            if (extras != null)
                // برای نسخه‌های قدیمی‌تر بدون تایپ امن
                fileUri = (Uri) extras.get(Intent.EXTRA_STREAM);
            else fileUri = null;

        }


            // A shared stream goes to page 34, with the URI passed under "URI".
            if (fileUri != null) {
                Intent pageIntent = new Intent(getApplicationContext(), AppsActivity.class);
                pageIntent.putExtra("pageId", 34);
                pageIntent.putExtra("URI", fileUri);
                startActivity(pageIntent);
                return true;
            }
            else {
                int menuId = launchIntent.getIntExtra("menuId", -1);
                if (menuId != -1) {
                    // Only menu ids 0 to 2 are shown, and a shown one keeps the default page from
                    // opening over it; one out of range returns false, so that page may open.
                    if (menuId < 3) {
                        menuView.showPage(menuId);
                        return true;
                    }
                } else {
                    int pageId = launchIntent.getIntExtra("pageId", -1);
                    int optionsId = launchIntent.getIntExtra("optionsId", -1);
                    if (pageId != -1) {
                        openPage(pageId, optionsId);
                        return true;
                    }
                    // The notification is cancelled only when neither "menuId" nor "pageId" is
                    // present, and routing then goes on to the word check.
                    int notificationId = launchIntent.getIntExtra("Not_ID", -1);
                    if (notificationId != -1) {
                        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(notificationId);
                    }


                    String action = launchIntent.getAction();
                    String type = launchIntent.getType();

                    String word = launchIntent.getStringExtra("word");
                    // Shared plain text is used only when no explicit "word" extra exists.
                    if (word == null && Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
                        word =  launchIntent.getStringExtra(Intent.EXTRA_TEXT);
                    }

                    if (word!=null) {
                        word = word.trim();

                        int Page;
                        // A trimmed word under 30 characters is looked up in both directions,
                        // source to target and then target to source. A hit opens page 1 and a
                        // miss opens page 2. Longer text, such as a 45-character sentence, goes to
                        // page 2 without any lookup.
                        if (word.length()<30) {
                            // تشخیص خودکار منبع
                            if (QuestionViewActions.containsWord(appContext, word, AppConfig.get(appContext).getLanguage(), AppConfig.get(appContext).getTargetLanguage()))
                                Page = 1;
                            else
                            if (QuestionViewActions.containsWord(appContext, word, AppConfig.get(appContext).getTargetLanguage(), AppConfig.get(appContext).getLanguage()))
                                Page = 1;
                            else
                                Page = 2;
                        }
                        else
                            Page = 2;



                        Intent pageIntent = new Intent(getApplicationContext(), AppsActivity.class);
                        pageIntent.putExtra("pageId", Page);
                        pageIntent.putExtra("word", word);
                        startActivity(pageIntent);
                        return true;
                    }

                }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases LanguageStore before the activity is torn down.
        LanguageStore.release();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Either flag triggers a recreate, and both are cleared first so the rebuilt activity does
        // not recreate again; the reminder check below still runs in this call.
        if (AppState.recreatePending || Settings.recreateRequested) {
            // recreate if pending
            AppState.recreatePending = false;
            Settings.recreateRequested = false;
            recreate();
        } else {
            // A pending startup view is attached before the menu refreshes its content.
            if (AppStartup.isPending())
                new AppStartup(this).attachTo(rootLayout);

            menuView.refresh();

        }

        // The flag is consumed here so the alarm is updated once per request.
        if (AppState.reminderUpdatePending) {
            AppState.reminderUpdatePending = false;
            updateReminderAlarm();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Logs a screen_view event on every resume, naming the menu screen and this class.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Menu");
        bundle.putString("screen_class", "MainActivity");
        Analytics.logEvent(appContext, "screen_view", bundle);

    }



}
