package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.util.Labels;
import app.util.Settings;

import base.RootLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {

    @Test
    public void okHandsBackTheRowsAndCancelNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.init(activity);
        RootLayout root = new RootLayout(activity);
        activity.setContentView(root);
        List<FilterState> applied = new ArrayList<>();
        FilterDialog dialog = new FilterDialog(activity.getApplicationContext(), true, true);
        dialog.setCallback(applied::add);

        dialog.bind(root, new FilterState());
        pick(root, "bookmark", 1);
        pick(root, "knowns", -1);
        pick(root, "mySentences", 0);
        PopupJobsTest.click(root, Labels.get(activity, "ok"));
        assertEquals(1, applied.size());
        assertEquals(1, applied.get(0).getCategoryId());
        assertEquals(-1, applied.get(0).getCourseId());
        assertEquals(0, applied.get(0).getScopeId());
        assertEquals(0, PopupJobsTest.popups(root).size());

        dialog.bind(root, new FilterState());
        pick(root, "bookmark", 0);
        PopupJobsTest.click(root, Labels.get(activity, "cancel"));
        assertEquals(1, applied.size());
        assertEquals(0, PopupJobsTest.popups(root).size());
    }

    /** Taps the option of value (-1, 0 or 1) in the filter row labelled by the key's text. */
    private static void pick(View root, String labelKey, int value) {
        ViewGroup row = (ViewGroup) PopupJobsTest.withText(root, Labels.get(root.getContext(), labelKey)).getParent();
        row.getChildAt(value + 2).performClick();
    }
}
