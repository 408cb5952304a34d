package app.screen;

import app.controls.Icons;
import app.controls.ToolbarButton;

import app.util.Palette;
import app.util.Units;

import res.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Base of the full-screen pages an Activity shows. It is not a View: it builds the page's root
 * layout, which the host shows with setContentView(getRootView()). The root holds, from top to
 * bottom, the top bar (a title area and the buttons createButton adds), the stage area, the bottom
 * view, and over them the progress container.
 *
 * <p>It also holds the app configuration: {@link #configure} stores it once per process and
 * {@link #getApp()} hands it to every screen, stage and database.
 */
public abstract class BaseScreen {

    /** Called back once the interstitial is over; true lets the flow go on. */
    public interface InterstitialListener {
        void onInterstitialClosed(boolean confirmed);
    }

    /**
     * The field is static, so it outlives every screen; getApp throws until configure has been
     * called.
     */
    private static AppConfig config;

    protected final Activity activity;
    /** The application context; views are built on it, the activity is kept for dialogs. */
    protected final Context context;
    /** 0 = horizontal (landscape), 1 = vertical (portrait). */
    protected int orientation;
    /** Full-width overlay at the top of the screen, for progress strips. */
    protected final RelativeLayout progressContainer;

    private final RelativeLayout root;
    private final RelativeLayout topBar;
    private final LinearLayout buttonBar;
    private final RelativeLayout stageContainer;
    private final RelativeLayout bottomView;
    /**
     * This stays false until the first layout, so the hook runs once even when the orientation
     * never turns.
     */
    private boolean laidOut = false;

    /** Calls the layout hook on the first layout and whenever the orientation turns. */
    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onRootLaidOut();

    /**
     * @param activity the hosting activity
     * @param topBarShown whether the top bar is shown
     * @param unused1 false in every screen of this app; nothing depends on it
     * @param unused2 false in every screen of this app; nothing depends on it
     */
    protected BaseScreen(Activity activity, boolean topBarShown, boolean unused1, boolean unused2) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // This starts from the configuration; onRootLaidOut then sets it from the root's own size.
        orientation = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;

        root = new RelativeLayout(context);
        root.setBackgroundColor(Palette.background());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Units.dpToPx(context, 42));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar = new RelativeLayout(context);
        // The bar needs an id so the stage area can be placed BELOW it.
        topBar.setId(View.generateViewId());
        topBar.setBackgroundColor(Palette.accentColor());
        topBar.setLayoutParams(barParams);
        // A GONE bar takes no room, so the stage area then starts at the top.
        topBar.setVisibility(topBarShown ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.CENTER_VERTICAL);
        buttonBar.setLayoutParams(buttonParams);
        topBar.addView(buttonBar);

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomView = new RelativeLayout(context);
        bottomView.setId(View.generateViewId());
        bottomView.setLayoutParams(bottomParams);

        RelativeLayout.LayoutParams stageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The stage area reaches the bottom of the root; the bottom view is not taken out of it
        // and lies over its lower part.
        stageParams.addRule(RelativeLayout.BELOW, topBar.getId());
        stageContainer = new RelativeLayout(context);
        stageContainer.setLayoutParams(stageParams);

        progressContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressContainer.setLayoutParams(progressParams);

        // The order of adding is the order of drawing: the stage first, then the bottom view and
        // the bar over it, and the progress container last, on top.
        root.addView(stageContainer);
        root.addView(bottomView);
        root.addView(topBar);
        root.addView(progressContainer);
        root.addOnLayoutChangeListener(layoutListener);
    }

    private void onRootLaidOut() {
        int width = root.getWidth();
        // Width greater than height counts as horizontal (0); a square root counts as vertical
        // (1). For example, 1080 x 1920 gives 1.
        int turned = width > root.getHeight() ? 0 : 1;
        if (!laidOut || turned != orientation) {
            laidOut = true;
            orientation = turned;
            // Posted, so the hook may change layout params outside the running layout pass.
            root.post(() -> onOrientationChanged(turned, width));
        }
    }

    /** The layout hook: called after the root is laid out and whenever the orientation turns. */
    protected void onOrientationChanged(int orientation, int widthPx) {
    }

    /** The back hook: true lets the host close the screen, false means the screen handled it. */
    public boolean handleBack() {
        return true;
    }

    /** Called by the host when the screen is gone. */
    public void onDestroy() {
        // Later layouts no longer call the hook; a hook already posted can still run.
        root.removeOnLayoutChangeListener(layoutListener);
    }

    /** The whole screen; popups and dialogs anchor on it. */
    public RelativeLayout getRootView() {
        return root;
    }

    /** The top bar, which holds the title and the buttons. */
    public RelativeLayout getTopBar() {
        return topBar;
    }

    /**
     * The stage area below the top bar; the bottom view lies over its lower part (a bottom view
     * whose child keeps to its bottom takes the whole height).
     */
    public RelativeLayout getStageContainer() {
        return stageContainer;
    }

    public RelativeLayout getBottomView() {
        return bottomView;
    }

    /** Places the bottom view in the root; the params are copied, so the caller may reuse them. */
    public void setBottomParams(RelativeLayout.LayoutParams params) {
        bottomView.setLayoutParams(new RelativeLayout.LayoutParams(params));
    }

    /** Adds a button with the given symbol to the right of the top bar. */
    public ToolbarButton createButton(Icons icon) {
        ToolbarButton button = new ToolbarButton(context, icon);
        // Buttons are appended, so the first one created sits leftmost.
        buttonBar.addView(button);
        return button;
    }

    /** Stores the app configuration for the process; done before the first screen is built. */
    public static void configure(AppConfig appConfig) {
        config = appConfig;
    }

    public static AppConfig getApp() {
        if (config == null) {
            // This fails at the first use, instead of passing null on to screens and databases.
            throw new IllegalStateException("BaseScreen.configure was not called");
        }
        return config;
    }

    /** The app shows no interstitial ads: the flow goes on at once. */
    public static void showInterstitial(Activity activity, InterstitialListener listener) {
        // The listener is called at once, on the caller's thread, before this method returns; a
        // null listener throws.
        listener.onInterstitialClosed(true);
    }
}
