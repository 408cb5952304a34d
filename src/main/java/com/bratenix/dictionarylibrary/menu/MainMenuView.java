/*
 * Hosts the main screen as a vertical stack of a top bar, a content area and a four-tab bottom
 * bar, where tapping a tab calls showPage with the tab's index to swap the page in the content
 * area. Pages are built on first visit and kept afterwards. Button clicks on every page, plus the
 * settings and premium buttons in the top bar, are passed to the NavigateRequestListener as a menu
 * id and an action id. The top bar shows the session star count, and updateStars refreshes it and
 * toasts any gain when refresh, the learning page or a reward calls it.
 */
package com.bratenix.dictionarylibrary.menu;

import app.dialog.Dialog;
import app.dialog.Toasts;

import app.util.Labels;
import app.util.Palette;
import app.util.Settings;
import app.util.SessionCounter;
import app.util.Units;

import app.controls.Fonts;
import app.controls.Icons;

import app.ui.StarsDialog;
import app.ui.StarsView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainMenuView extends LinearLayout {
    private final Context context;
    private final Activity activity;
    private final Class targetClass;
    private final RelativeLayout contentLayout;
    private final BottomTabBar bottomTabBar;
    private final TopBar topBar;
    private LessonGridView learningPage;
    private DictionaryMenuView listsPage;
    private TrainingMenu practicePage;
    private StaticsMenu statisticsPage;
    /**
     * Starts at -1 so the showPage(0) call in the constructor differs from it and builds the first
     * page.
     */
    private int currentPage = -1;
    private NavigateRequestListener navigateListener;

    public MainMenuView(Activity activity, Class targetClass) {
        // The view and its children are built on the application context; the activity is kept
        // only for the learning page and the stars dialog.
        super(activity.getApplicationContext());
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.targetClass = targetClass;

        this.setOrientation(LinearLayout.VERTICAL);

        topBar = new TopBar(context);
        topBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(topBar);

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.weight = 1.0f;

        this.contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(contentParams);
        this.addView(contentLayout);

        LayoutParams bottomBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomTabBar = new BottomTabBar(context);
        bottomTabBar.setLayoutParams(bottomBarParams);
        // Tab clicks go straight to showPage, and each tab's tag is its position, so tab 0 opens
        // the lists page, 1 learning, 2 practice and 3 statistics.
        bottomTabBar.setTabListener(this::showPage);
        this.addView(bottomTabBar);

        // pageButtonListener is already set here, because field initializers run before the
        // constructor body even though it is declared further down.
        showPage(0);
    }

    public void showPage(int pageIndex) {
        // Selecting the page already shown does nothing, so a repeated tab tap neither rebuilds
        // nor re-adds the page.
        if (currentPage != pageIndex) {
            currentPage = pageIndex;
            // Only the view is detached; the page object stays in its field, so returning to a tab
            // reuses the same instance with its state.
            contentLayout.removeAllViews();
            bottomTabBar.highlightTab(currentPage);

            switch (currentPage) {
                case 0:
                    if (listsPage == null) {
                        listsPage = new DictionaryMenuView(context);
                        listsPage.setOnMenuButtonClickListener(pageButtonListener);
                    }

                    contentLayout.addView(listsPage);
                    topBar.setTitle(Labels.getLabel(context, "lists"));

                    break;
                case 1:
                    if (learningPage == null) {
                        learningPage = new LessonGridView(activity, targetClass);

                        learningPage.setOnMenuButtonClickListener(pageButtonListener);

                        // The stars callback is registered only if the user is not premium when
                        // the learning page is first built; the page is cached, so a later change
                        // of premium status does not register it again.
                        if (!Settings.isPremium())
                            learningPage.setOnStarsChangedListener(topBar::updateStars);
                    }

                    contentLayout.addView(learningPage);
                    topBar.setTitle(Labels.getLabel(context, "learning"));
                    break;
                case 2:
                    if (practicePage == null) {
                        practicePage = new TrainingMenu(context);
                        practicePage.setOnMenuButtonClickListener(pageButtonListener);
                    }

                    contentLayout.addView(practicePage);
                    topBar.setTitle(Labels.getLabel(context, "practice"));
                    break;
                case 3:
                    if (statisticsPage == null) {
                        statisticsPage = new StaticsMenu(context);
                        statisticsPage.setOnMenuButtonClickListener(pageButtonListener);
                    }

                    contentLayout.addView(statisticsPage);
                    topBar.setTitle(Labels.getLabel(context, "statistics"));
                    break;
            }
        }
    }

    /**
     * Returns false when it handled the press by going back to the lists page, and true when the
     * lists page is already showing, so the caller can carry on with its own back handling.
     */
    public boolean handleBackPressed() {
        if (currentPage != 0) {
            showPage(0);
            return false;
        }

        return true;
    }

    public void refresh() {
        topBar.updateStars();

        // Lessons are refreshed only while the learning page is the one showing; otherwise only
        // the star count is updated.
        if (currentPage == 1 && learningPage != null)
            learningPage.refreshLessons();
    }

    /**
     * Every page shares this listener, which forwards the pressed button's tag as the menu id with
     * action id -1.
     */
    private final AbstractMenuView.MenuButtonClickListener pageButtonListener = new AbstractMenuView.MenuButtonClickListener() {
        @Override
        public void onMenuButtonClick(int buttonId) {
            if (navigateListener != null)
                navigateListener.onNavigate(buttonId, -1);
        }
    };

    public void setOnNavigateRequestListener(NavigateRequestListener listener) {
        this.navigateListener = listener;
    }

    private interface TabSelectListener {
        void onTabSelected(int tabIndex);
    }

    private static class BottomTabBar extends LinearLayout {
        private final int selectedColor = Palette.accentColor();
        private final int unselectedColor = Palette.shade(Palette.secondaryColor(), -0.20f);
        private final Fonts[] tabs;
        private TabSelectListener tabListener;

        private void onTabClicked(View v) {
            // Tabs without a tag, and clicks before a listener is set, are ignored.
            if (v.getTag() != null && tabListener != null) {
                tabListener.onTabSelected((int) v.getTag());
            }
        }

        public void highlightTab(int tabIndex) {
            // An index from 0 to 3 gives just that tab the selected color; any other index leaves
            // all four unselected.
            for (int i = 0; i < tabs.length; i++) {
                if (i == tabIndex)
                    tabs[i].setForeground(selectedColor);
                else
                    tabs[i].setForeground(unselectedColor);
            }
        }

        public void setTabListener(TabSelectListener listener) {
            tabListener = listener;
        }

        private BottomTabBar(Context context) {
            super(context);

            int size = Units.dpToPx(context, 61);

            this.setOrientation(LinearLayout.HORIZONTAL);
            // With a weight sum of 4 and each tab weighted 1, every tab takes a quarter of the
            // bar's width.
            this.setWeightSum(4);
            this.setBackgroundColor(Palette.surfaceColor());

            tabs = new Fonts[4];

            Fonts tab1 = new Fonts(context);
            tab1.setSymbol(Icons.ListBullet);
            tabs[0] = tab1;

            Fonts tab2 = new Fonts(context);
            tab2.setSymbol(Icons.GraduationCap);
            tabs[1] = tab2;

            Fonts tab3 = new Fonts(context);
            tab3.setSymbol(Icons.Rocket);
            tabs[2] = tab3;

            Fonts tab4 = new Fonts(context);
            tab4.setSymbol(Icons.ChartLine);
            tabs[3] = tab4;

            LinearLayout.LayoutParams tabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabParams.weight = 1f;

            View.OnClickListener tabClickListener = this::onTabClicked;

            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setForeground(unselectedColor);
                int pressedColor = Palette.withAlpha(120, Palette.accentColor());
                tabs[i].setPressedBackground(pressedColor);
                tabs[i].setPressedForeground(Palette.pressedForeground());
                tabs[i].setLayoutParams(tabParams);
                tabs[i].setSize(size);
                // The tag carries the tab's index, which onTabClicked passes to the listener and
                // showPage uses as the page number.
                tabs[i].setTag(i);
                tabs[i].setOnClickListener(tabClickListener);
                this.addView(tabs[i]);
            }
        }
    }

    /**
     * Inner rather than static, because its handlers use the outer view's listeners, content
     * layout, activity and target class.
     */
    private class TopBar extends LinearLayout {
        private final TextView titleView;
        private StarsView starsView;

        private void onSettingsClick(View v) {
            // Settings goes through the page button listener, so it reaches the navigate listener
            // as menu id 23 with action id -1.
            pageButtonListener.onMenuButtonClick(23);
        }

        private void onPremiumClick(Context context, View v) {
            // Non-premium users are sent on with menu id 32 and action id 0; if the user is
            // premium, or no navigate listener is set, the thanks message is shown instead.
            if (!Settings.isPremium() && navigateListener != null)
                navigateListener.onNavigate(32, 0);
            else
                Dialog.showMessage(contentLayout, "Premium", Labels.getLabel(context, "thanksPremium"));
        }

        private void onRewardEarned(int rewardAmount) {
            SessionCounter.add(rewardAmount);
            // Refreshes the count after the reward is credited. A negative difference shows no toast.
            topBar.updateStars();
        }

        private void onStarsClick(View v) {
            // Rewards earned in the dialog come back through onRewardEarned.
            StarsDialog dialog = new StarsDialog(activity, 0, targetClass, this::onRewardEarned);
            dialog.show(MainMenuView.this);
        }

        private void onCrownClick(Context context, View v) {
            Dialog.showMessage(contentLayout, "Premium", Labels.getLabel(context, "thanksPremium"));
        }

        public void updateStars() {
            // Does nothing for premium users or when no stars view exists, which is the case
            // whenever the bar was built for a premium user.
            if (starsView != null && !Settings.isPremium()) {
                // The difference must be taken before setStarsCount overwrites the shown count;
                // for example, a view showing 5 with a counter of 8 gives 3, which the toast
                // reports.
                int diff = SessionCounter.getCount() - starsView.getStarsCount();
                starsView.setStarsCount(SessionCounter.getCount());

                if (diff > 0) {
                    String msg = Labels.getLabel(context, "congratu") + " " + String.format(Labels.getLabel(context, "earnedStarsMes"), diff);
                    Toasts.show(this, msg, Icons.Like, 3500, 1);
                }
            }
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        private TopBar(Context context) {
            super(context);

            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setBackgroundColor(Palette.accentColor());

            LinearLayout.LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Built first but added last, so the settings button sits at the right end after the
            // title.
            Fonts settingsButton = new Fonts(context);
            settingsButton.setSymbol(Icons.Settings);
            int themeColor = Palette.accent;
            settingsButton.setForeground(themeColor);
            settingsButton.setPressedForeground(themeColor);
            settingsButton.setPressedBackground(Palette.pressedBackground());
            settingsButton.setLayoutParams(buttonParams);
            settingsButton.setSize(Units.dpToPx(context, 45));
            settingsButton.setOnClickListener(this::onSettingsClick);

            // Premium status is checked once here: non-premium users get the market button and the
            // stars view, and premium users get a crown button instead.
            if (!Settings.isPremium()) {
                Fonts marketButton = new Fonts(context);
                marketButton.setSymbol(Icons.MarketBasket);
                marketButton.setForeground(themeColor);
                marketButton.setPressedForeground(themeColor);
                marketButton.setPressedBackground(Palette.pressedBackground());
                marketButton.setLayoutParams(buttonParams);
                marketButton.setSize(Units.dpToPx(context, 45));
                marketButton.setOnClickListener(v -> onPremiumClick(context, v));
                this.addView(marketButton);

                LayoutParams starParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                starParams.gravity = Gravity.CENTER_VERTICAL;

                starsView = new StarsView(MainMenuView.this.context);
                starsView.setLayoutParams(starParams);
                starsView.setStarsCount(SessionCounter.getCount());
                // The 50 dp minimum width matches the right margin given to the title holder
                // below.
                starsView.setMinimumWidth(Units.dpToPx(MainMenuView.this.context, 50));
                starsView.setOnClickListener(this::onStarsClick);
                this.addView(starsView);
            } else {
                Fonts crownButton = new Fonts(context);
                crownButton.setSymbol(Icons.Crown);
                int crownColor = Palette.highlightColor;
                crownButton.setForeground(crownColor);
                crownButton.setPressedForeground(crownColor);
                crownButton.setPressedBackground(Palette.pressedBackground());
                crownButton.setLayoutParams(buttonParams);
                crownButton.setSize(Units.dpToPx(context, 45));
                crownButton.setOnClickListener(v -> onCrownClick(context, v));
                this.addView(crownButton);
            }

            // Right margin balances the stars view so the title stays centered
            LinearLayout.LayoutParams titleHolderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // For premium users starsView stays null, so the margin is zero.
            titleHolderParams.setMargins(0, 0, starsView != null ? Units.dpToPx(context, 50) : 0, 0);
            titleHolderParams.weight = 1f;
            RelativeLayout titleHolder = new RelativeLayout(context);
            titleHolder.setLayoutParams(titleHolderParams);

            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleParams.setMargins(0, 0, 0, 0);

            titleView = new TextView(context);
            titleView.setLayoutParams(titleParams);
            titleView.setTextSize(19);
            titleView.setTextColor(themeColor);
            titleView.setSingleLine(true);

            titleHolder.addView(titleView);
            this.addView(titleHolder);

            this.addView(settingsButton);
        }
    }

    public interface ActionListener {
        void onAction();
    }

    public interface NavigateRequestListener {
        /**
         * menuId comes from a page button's tag or from the top bar; actionId is -1 for page and
         * settings buttons and 0 for the premium button.
         */
        void onNavigate(int menuId, int actionId);
    }
}
