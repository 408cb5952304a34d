package com.bratenix.turporfree;

import app.data.Analytics;
import app.dialog.BasePopup;
import app.lesson.LessonView;
import app.screen.BaseScreen;
import app.util.Settings;

import res.AppConfig;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.bratenix.dictionarylibrary.menu.AbstractMenuView;
import com.bratenix.dictionarylibrary.test.TranslationTestScreen;

/**
 * Hosts the page the "pageId" extra names (an index of AbstractMenuView.moduleNames): 29 the
 * lesson, 14 the listening test. Any other page is not part of this app, so the activity closes at
 * once, back to the menu.
 */
public class AppsActivity extends AppCompatActivity {

    private BaseScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The process may be restored straight into this activity, without MainActivity.
        Context appContext = getApplicationContext();
        Settings.init(appContext);
        BaseScreen.configure(AppConfig.get(appContext));

        // When the extra is missing, -1 falls into the default branch.
        int pageId = getIntent().getIntExtra("pageId", -1);
        switch (pageId) {
            case 29:
                screen = new LessonView(this);
                break;
            case 14:
                screen = new TranslationTestScreen(this);
                break;
            default:
                // finish() does not end onCreate, so the return is needed. It leaves screen null,
                // which onDestroy checks.
                finish();
                return;
        }
        setContentView(screen.getRootView());

        // Back first closes an open popup; then the screen says whether back may close it, and
        // it answers false when it handled back itself.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // && short-circuits, so the screen is asked only when no popup took the back
                // press.
                if (BasePopup.handleBack() && screen.handleBack())
                    finish();
            }
        });

        Bundle bundle = new Bundle();
        // Reached only with pageId 29 or 14.
        bundle.putString("screen_name", AbstractMenuView.moduleNames[pageId]);
        bundle.putString("screen_class", "AppsActivity");
        Analytics.logEvent(appContext, "screen_view", bundle);
    }

    @Override
    protected void onDestroy() {
        // screen is null when the page was unknown and the activity finished in onCreate.
        if (screen != null)
            screen.onDestroy();
        super.onDestroy();
    }
}
