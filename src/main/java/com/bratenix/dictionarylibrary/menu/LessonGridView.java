/*
 * Shows lessons as a grid of cells, each with a progress ring, the lesson number and a cost or
 * status icon. LessonAdapter loads lessons from LessonDatabase. When the database is empty or the
 * stored "lessonsDBVersion" is below 2, it rebuilds them from LessonCatalog and saves them through
 * AsyncRunner, with `updating` blocking clicks until the save ends. A click on an affordable
 * lesson stores it in LessonView's static fields and fires menu id 29; otherwise a StarsDialog
 * lets the user earn coins, which go to SessionCounter and then to the stars listener.
 * refreshLessons redraws a cell after LessonView sets its lessonStarted flag.
 */
package com.bratenix.dictionarylibrary.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.lesson.LessonDatabase;
import app.lesson.LessonItem;
import app.lesson.LessonView;

import app.controls.Fonts;
import app.controls.Icons;

import tasks.AsyncRunner;

import app.dialog.Dialog;

import app.util.Labels;
import app.util.Palette;
import app.util.SessionCounter;
import app.util.Settings;
import app.util.Units;

import app.screen.BaseScreen;

import app.widget.ProgressRing;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.data.LessonCatalog;

import app.ui.StarsDialog;

public class LessonGridView extends RelativeLayout {

    /**
     * Invoked after the upgrade save completes; the outer view passes postUpdatedMessage here so
     * the "lessons updated" message appears.
     */
    private interface DoneCallback {
        void onDone();
    }

    private final GridView gridView;
    private final Context appContext;
    private final Activity activity;
    private final Class targetClass;
    private final int columnCount = 2;
    private AbstractMenuView.MenuButtonClickListener menuButtonListener;
    private MainMenuView.ActionListener starsListener;
    /**
     * Last cell the user opened; refreshLessons redraws only this cell instead of rebuilding the
     * whole grid.
     */
    private LessonAdapter.LessonItemView selectedItemView;
    /**
     * True while an AsyncRunner save is in progress. onLessonClicked ignores clicks until
     * onSaveDone or onUpgradeDone clears it.
     */
    private boolean updating = false;

    public LessonGridView(Activity activity, Class targetClass) {
        super(activity.getApplicationContext());

        // The activity is kept for runOnUiThread and for StarsDialog, while the views themselves
        // are built on the application context.
        this.activity = activity;
        appContext = activity.getApplicationContext();
        this.targetClass = targetClass;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        setLayoutParams(params);

        int dp3 = Units.dpToPx(appContext, 3f);

        params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        params.setMargins(dp3, 0, dp3, 0);

        gridView = new GridView(appContext);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(dp3);
        gridView.setVerticalSpacing(dp3);
        gridView.setOnItemClickListener(this::onLessonClicked);
        addView(gridView);

        // Only the version-upgrade path invokes this callback, so the message is shown after an
        // upgrade and not on the first fill.
        gridView.setAdapter(new LessonAdapter(this::postUpdatedMessage));
    }

    /**
     * The earned amount is added to SessionCounter before the listener runs, so the listener sees
     * the new count.
     */
    private void onRewardEarned(int rewardAmount) {
        SessionCounter.add(rewardAmount);

        if (starsListener != null)
            starsListener.onAction();
    }

    private void onLessonClicked(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing without a listener or an adapter, or while lessons are still being
        // saved.
        if (menuButtonListener != null && gridView.getAdapter() != null && !updating) {
            final LessonItem lesson = (LessonItem) gridView.getAdapter().getItem(position);

            // A lesson opens if the user is premium, has already started it, or holds enough
            // coins. For example, a lesson needing 5 coins with a count of 3 falls through to the
            // StarsDialog.
            if (Settings.isPremium() || lesson.isStarted() || SessionCounter.getCount() >= lesson.getNeededCoins()) {
                // Both static fields are set before the listener fires with id 29, so they already
                // hold the chosen lesson when that id is handled.
                LessonView.currentLesson = lesson;
                LessonView.lessonId = lesson.getLessonId();

                if (view instanceof LessonAdapter.LessonItemView) {
                    selectedItemView = (LessonAdapter.LessonItemView) view;
                }

                menuButtonListener.onMenuButtonClick(29);

            } else {
                // The dialog gets the missing cost and onRewardEarned as its reward callback.
                new StarsDialog(activity, lesson.getNeededCoins(), targetClass, this::onRewardEarned).show(LessonGridView.this);
            }
        }
    }

    private void showUpdatedMessage() {
        Dialog.showMessage(LessonGridView.this, "", Labels.get(appContext, "lessonsUpdated"));
    }

    /**
     * Goes through runOnUiThread so the dialog is shown on the UI thread, whichever thread calls
     * the callback.
     */
    private void postUpdatedMessage() {
        activity.runOnUiThread(this::showUpdatedMessage);
    }

    void refreshLessons() {
        // Acts only once per flag set by LessonView; the flag is cleared first, so repeated calls
        // do nothing.
        if (LessonView.lessonStarted) {
            LessonView.lessonStarted = false;

            // refresh only the last opened cell when it is still bound, otherwise rebuild the adapter
            if (selectedItemView != null && selectedItemView.getLesson() != null) {
                selectedItemView.refresh();

            } else {
                // A fresh adapter reloads from the database. The null callback means no message is
                // shown even if this triggers an upgrade save.
                gridView.setAdapter(new LessonAdapter(null));
            }
        }
    }

    public void setOnMenuButtonClickListener(AbstractMenuView.MenuButtonClickListener listener) {
        menuButtonListener = listener;
    }

    public void setOnStarsChangedListener(MainMenuView.ActionListener listener) {
        this.starsListener = listener;
    }

    private class LessonAdapter extends BaseAdapter {

        /**
         * Filled once in the constructor; getCount, getItem and getView all index this same list.
         */
        private final ArrayList<LessonItem> lessons;

        private class LessonItemView extends RelativeLayout {

            private final ProgressRing progressRing;
            private final TextView numberText;
            private final TextView starsText;
            private final TextView statusText;
            private LessonItem lesson;

            public LessonItemView(Context context) {
                super(context);

                int dp5 = Units.dpToPx(context, 5f);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                // The ring is fixed at 80dp, centred, with a 10dp top margin and a 5dp bottom
                // margin.
                params.width = params.height = Units.dpToPx(context, 80f);
                params.setMargins(0, 2 * dp5, 0, dp5);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                progressRing = new ProgressRing(context);
                progressRing.setStartAngle(270);
                // The stroke is 10dp, with a 5dp shadow drawn in the text colour at alpha 35.
                progressRing.setStrokeWidth(2 * dp5);
                progressRing.setStrokeColor(Palette.accentColor());
                progressRing.setShadowWidth(dp5);
                progressRing.setShadowColor(Palette.withAlpha(35, Palette.textColor()));
                progressRing.setLayoutParams(params);

                // progress ring and number text
                params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                numberText = new TextView(context);
                // Sizes are given in pixels converted from dp, so the text scales with screen
                // density rather than the user's font-size setting.
                numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Units.dpToPx(appContext, 23f));
                numberText.setTextColor(Palette.accentColor());
                numberText.setLayoutParams(params);
                numberText.setIncludeFontPadding(false);

                LinearLayout.LayoutParams ringParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                RelativeLayout ringLayout = new RelativeLayout(context);
                ringLayout.setLayoutParams(ringParams);
                ringLayout.addView(numberText);
                // RelativeLayout draws later children on top, so the ring is painted over the
                // number text.
                ringLayout.addView(progressRing);

                // star cost and status icon
                starsText = new TextView(context);
                starsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Units.dpToPx(appContext, 17f));
                starsText.setTextColor(Palette.textColor());

                statusText = new TextView(context);
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Units.dpToPx(appContext, 21f));
                // Uses the symbol typeface so that the Icons glyph strings set in refresh render
                // as icons.
                statusText.setTypeface(Fonts.getSymbolTypeface(context));
                statusText.setTextColor(Palette.withAlpha(180, Palette.textColor()));

                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                statusParams.gravity = Gravity.RIGHT;
                statusParams.setMargins(0, 0, dp5, dp5);
                LinearLayout statusLayout = new LinearLayout(context);
                statusLayout.setOrientation(LinearLayout.HORIZONTAL);
                statusLayout.setLayoutParams(statusParams);
                statusLayout.addView(starsText);
                statusLayout.addView(statusText);

                // katman
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The card is a rounded rectangle with a 5dp radius, filled with the background
                // colour shaded by 0.05.
                gradientDrawable.setColor(Palette.shade(Palette.background(), 0.05f));
                gradientDrawable.setCornerRadius(dp5);

                params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                params.setMargins(dp5, dp5, dp5, dp5);
                LinearLayout layout = new LinearLayout(context);
                layout.setLayoutParams(params);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackground(gradientDrawable);
                layout.setElevation(Units.dpToPx(context, 3f));
                layout.addView(ringLayout); // ring layout
                layout.addView(statusLayout); // star cost and status icon

                addView(layout);
            }

            public LessonItem getLesson() {
                return lesson;
            }

            /**
             * Redraws the cell from the bound lesson's state and flags. It is called by setLesson
             * and directly by refreshLessons.
             */
            public void refresh() {
                // Does nothing until setLesson has bound a lesson.
                if (lesson == null) return;

                // The state is mapped onto a 12-step circle: state 6 gives 180 degrees and state
                // 12 a full ring.
                progressRing.setSweepAngle(lesson.getState() * 360f / 12f);

                // Lesson ids start at 0, so the cell displays id plus one.
                numberText.setText(String.valueOf(lesson.getLessonId() + 1));

                // Unstarted lessons are dimmed to 60% alpha. Non-premium users see a star glyph
                // with the coin cost, and premium users see nothing.
                if (!lesson.isStarted()) {
                    setAlpha(0.6f);
                    statusText.setTextColor(Palette.textColor());

                    if (Settings.isPremium()) {
                        statusText.setText("");
                        starsText.setText("");

                    } else {
                        statusText.setText(Icons.Star.glyph);
                        starsText.setText(lesson.getNeededCoins() + " ");
                    }

                } else {
                    setAlpha(1f);

                    // Started lessons are fully opaque, with an award icon once finished and a
                    // graduation cap otherwise, both in the accent colour.
                    if (lesson.isFinished()) {
                        statusText.setText(Icons.Award.glyph);
                        statusText.setTextColor(Palette.accentColor());
                        starsText.setText("");

                    } else {
                        statusText.setText(Icons.GraduationCap.glyph);
                        statusText.setTextColor(Palette.accentColor());
                        starsText.setText("");
                    }
                }
            }

            public void setLesson(LessonItem lesson) {
                // For non-premium users, a lesson flagged isExtInt that was started but has
                // reached only state 0 or 1 is reset to unstarted. Its flag is cleared and the
                // change is written to the database; at state 2 or above it stays started.
                if (!Settings.isPremium() && lesson.isExtInt() && lesson.isStarted() && !lesson.isFinished() && lesson.getState() < 2) {
                    lesson.setStarted(false);
                    lesson.setExtInt(false);

                    LessonDatabase db = LessonDatabase.getInstance(appContext);
                    db.updateLesson(lesson);
                }

                this.lesson = lesson;

                refresh();
            }
        }

        public LessonAdapter(DoneCallback doneCallback) {
            // If no lessons are stored, one lesson is built for each catalogue index from 0 up to
            // the count for the current app language.
            lessons = LessonDatabase.getInstance(appContext).loadAll();

            if (lessons.isEmpty()) {
                LessonCatalog lc = LessonCatalog.getInstance();
                String langCode1 = BaseScreen.getApp().getLanguage().getCode();
                final int lessonCount = lc.getLessonCount(appContext, langCode1);

                LessonItem.LessonItemFactory lessonItemFactory = new LessonItem.LessonItemFactory(appContext);
                for (int index = 0; index < lessonCount; index++) {
                    LessonItem lesson = lessonItemFactory.createLesson(index);
                    lessons.add(lesson);
                }

                // Set before the background save starts, so grid clicks are ignored until
                // onSaveDone runs.
                updating = true;
                new AsyncRunner().execute(this::saveLessons, this::onSaveDone);

            } else if (Settings.getInt("lessonsDBVersion", 1) < 2) {
                // The delete runs on the constructor's thread, while the re-insert runs in the
                // background.
                LessonDatabase.getInstance(appContext).deleteAll();

                lessons.clear();

                LessonCatalog lc = LessonCatalog.getInstance();
                String langCode1 = BaseScreen.getApp().getLanguage().getCode();
                final int lessonCount = lc.getLessonCount(appContext, langCode1);

                LessonItem.LessonItemFactory lessonItemFactory = new LessonItem.LessonItemFactory(appContext);
                for (int index = 0; index < lessonCount; index++) {
                    LessonItem lesson = lessonItemFactory.createLesson(index);
                    lessons.add(lesson);
                }

                updating = true;
                new AsyncRunner().execute(this::saveLessonsOnUpgrade, result -> this.onUpgradeDone(doneCallback, result));
            }
        }

        private Object saveLessons() {
            LessonDatabase.getInstance(appContext).insertAll(lessons);
            return null;
        }

        private void onSaveDone(Object result) {
            updating = false;
            // Writing version 2 makes later constructions skip both rebuild branches.
            Settings.putInt("lessonsDBVersion", 2);
        }

        private Object saveLessonsOnUpgrade() {
            LessonDatabase.getInstance(appContext).insertAll(lessons);
            return null;
        }

        private void onUpgradeDone(DoneCallback doneCallback, Object result) {
            updating = false;
            Settings.putInt("lessonsDBVersion", 2);
            if (doneCallback != null) doneCallback.onDone();
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when one is given; the cast holds because this adapter
            // creates only LessonItemView cells.
            final LessonItemView itemView = convertView == null ? new LessonItemView(appContext) : (LessonItemView) convertView;
            itemView.setLesson(lessons.get(position));
            return itemView;
        }
    }
}
