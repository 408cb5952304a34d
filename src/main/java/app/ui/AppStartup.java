package app.ui;

import app.dialog.BasePopup;
import app.util.Labels;
import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import base.RootLayout;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.TrainingDatabase;

import java.util.Calendar;

/**
 * The work of a start. prepare counts the launch and the day of use; start, on a later start,
 * fills the training database again when the intro's fill did not succeed. While that fill runs it
 * is pending, and the menu coming back to the front shows this notice until the fill reports back.
 */
public class AppStartup extends BasePopup {

    /**
     * Set while a fill runs, so a second start before it reports does not begin another fill. It
     * is static, so it lasts for the process.
     */
    private static boolean pending = false;
    /**
     * The notice on screen at the moment; onFilled dismisses whichever one this holds when the
     * fill reports.
     */
    private static AppStartup notice;

    public AppStartup(Activity activity) {
        super(activity.getApplicationContext());
        // The notice cannot be cancelled, so it stays until the fill reports back.
        setCancelable(false);
        useDefaultBackground();
        int padding = Units.dpToPx(context, 10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2 * padding, 0, 2 * padding, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Palette.surfaceColor());
        layout.setLayoutParams(params);
        TextView label = new TextView(context);
        label.setTextSize(18);
        label.setTextColor(Palette.textSecondary());
        label.setText(Labels.get(context, "dbInsTitle"));
        layout.addView(label);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        layout.addView(bar);
        getContentLayout().addView(layout);
    }

    /**
     * Counts the launch, and the day when it is the first launch of that day; only the menu calls
     * it, so a widget refreshed in a new process counts nothing.
     */
    public static void prepare() {
        Calendar now = Calendar.getInstance();
        // The day key is year * 1000 + day of year. Day 45 of year Y gives Y045; a day of year
        // never reaches 1000, so different days never share a key.
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        Settings.putInt("runCount", Settings.getRunCount() + 1);
        if (Settings.getInt("lastRunDay", 0) != today) {
            Settings.putInt("lastRunDay", today);
            Settings.putInt("runDays", Settings.getRunDays() + 1);
        }
    }

    /**
     * Fills the training database in the background when the last fill failed; the fill goes on
     * from the last word it saved.
     */
    public static void start(Context context) {
        // The default is true, so a fill runs again only after a stored false, never when no
        // result was stored.
        if (pending || Settings.getBoolean("trainingImportSuccess", true))
            return;
        // Set before the fill starts, so a call made while the fill is still starting returns
        // early.
        pending = true;
        TrainingDatabase.getInstance(context).populateFromDictionary(context, AppStartup::onFilled);
    }

    public static boolean isPending() {
        return pending;
    }

    /**
     * The result is not looked at here. pending clears either way, so a later start tries again
     * while the stored flag stays false.
     */
    private static void onFilled(Object success) {
        pending = false;
        if (notice != null)
            notice.dismiss();
        notice = null;
    }

    /** Shows the notice over the menu until the running fill reports back. */
    public void attachTo(RootLayout root) {
        // A notice left from an earlier return to the menu goes, so only one is ever shown.
        if (notice != null)
            notice.dismiss();
        // Kept so that onFilled can dismiss this notice when the fill reports.
        notice = this;
        show(root);
    }
}
