/*
 * Builds a scrollable menu page whose subclasses add buttons through addMenuButton. The
 * constructor reads the stored menu mode and stacks a header layout above a ButtonGrid. The mode
 * then sets both the grid's column count and each button's style. Every button shares one click
 * listener, which reads the button's integer tag and hands it to the MenuButtonClickListener set
 * by setOnMenuButtonClickListener, so no click is reported until that listener is set.
 */
package com.bratenix.dictionarylibrary.menu;

import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import grid.ButtonGrid;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public abstract class AbstractMenuView extends ScrollView {
    public static final String[] layoutNames = new String[]{"List", "Tile", "Flat", "Frame"};
    public static final String[] moduleNames = new String[]{"UNKNOWN", "DICTIONARY", "TRANSLATOR", "FAVORITES", "PHRASES",
            "IRREVERBS", "PHRASALVERBS", "FLASHCARD", "TEST", "DUALGAME", "MATCHING",
            "WRITING", "WORDFILLING", "TOF", "LISTENTEST", "LISTENWRITE", "SPEAKINGTEST",
            "FALLGAME", "GAPFILLING", "ALIGNGAME", "TESTRESULTS", "ADDING",
            "WORDLIST", "SETTINGS", "HISTORIES", "FINDINGW", "DICHISTORIES", "MYWORDLIST",
            "STATISTICS", "LEARNING", "PHRASEADDING", "EXPORT", "OPTIONS", "BGLISTENING", "IMPORT", "SPEAKSENTENCE"};
    protected final Context context;
    /** The same context under the name the menu pages read it by. */
    protected final Context menuContext;
    protected final LinearLayout contentLayout;
    protected final ButtonGrid gridView;
    /**
     * Defaults to 1 and is overwritten from the "MainMenuMode" setting in the constructor, before
     * the column count is derived from it and before any subclass can call addMenuButton.
     */
    protected int menuMode = 1;
    protected MenuButtonClickListener menuListener;
    /**
     * One listener instance serves every button; the cast of the tag to int relies on
     * addMenuButton having set an Integer tag on each button.
     */
    private final OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuListener != null)
                menuListener.onMenuButtonClick((int) v.getTag());
        }
    };

    public AbstractMenuView(Context context) {
        super(context);
        this.context = context;
        this.menuContext = context;

        menuMode = Settings.getInt("MainMenuMode", menuMode);

        RelativeLayout.LayoutParams scParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(scParams);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(llParams);
        contentLayout.setBackgroundColor(Palette.accentColor());

        llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        llParams.weight = 1;
        this.gridView = new ButtonGrid(context);
        gridView.setGridParams(llParams);

        // Column count follows the menu mode, capped at three
        int col = Math.min(menuMode + 1, 3);

        // Example: mode 0 gives one column, mode 1 gives two, and modes 2 and up give three.
        gridView.setColumns(col);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A ScrollView hosts a single direct child, so the header layout and the grid are wrapped
        // in one vertical page layout.
        LinearLayout pageLayout = new LinearLayout(context);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.setLayoutParams(params);
        pageLayout.addView(contentLayout);
        pageLayout.addView(gridView.getView());
        this.addView(pageLayout);
    }

    protected void addMenuButton(int symbol, String text, int tag) {
        MenuItemView button;

        // Modes 0, 1 and 2 pick highlight, gradient and plain items; any other value, including a
        // negative one, falls through to the card item.
        if (menuMode == 0)

            button = new MenuItemView.HighlightMenuItem(context);
        else if (menuMode == 1)
            button = new MenuItemView.GradientMenuItem(context);
        else if (menuMode == 2)
            button = new MenuItemView.PlainMenuItem(context);
        else
            button = new MenuItemView.CardMenuItem(context);

        button.setIcon(symbol);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(buttonClickListener);

        // Two density-independent pixels of margin around each button, converted for the current
        // screen.
        int margin = Units.dpToPx(context, 2);

        gridView.addButton(button, margin);
    }

    public void setOnMenuButtonClickListener(MenuButtonClickListener listener) {
        this.menuListener = listener;
    }

    public interface MenuButtonClickListener {
        void onMenuButtonClick(int btnId);
    }
}
