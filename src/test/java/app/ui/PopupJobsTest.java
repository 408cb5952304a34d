package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.BasePopup;
import app.util.SessionCounter;
import app.util.Settings;

import base.RootLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {
    private Activity activity;
    private RootLayout root;

    @Before
    public void showRoot() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.init(activity);
        root = new RootLayout(activity);
        activity.setContentView(root);
    }

    @Test
    public void starsPopupShowsAChangedCountOnce() {
        SessionCounter.markShown();
        int before = SessionCounter.getCount();
        SessionCounter.add(3);

        StarsView.showPopup(root);
        StarsView.showPopup(root);
        assertEquals(1, popups(root).size());
        StarsView shown = find(popups(root).get(0), StarsView.class);
        assertEquals(before, shown.getStarsCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before + 3, shown.getStarsCount());
        assertEquals(0, popups(root).size());
        StarsView.showPopup(root);
        assertEquals(0, popups(root).size());
    }

    @Test
    public void backClosesTheTopCancelablePopupFirst() {
        BasePopup kept = new BasePopup(activity);
        kept.setCancelable(false);
        kept.show(root);
        BasePopup top = new BasePopup(activity);
        top.show(root);

        assertFalse(BasePopup.handleBack());
        assertEquals(List.of(kept), popups(root));
        assertFalse(BasePopup.handleBack());
        assertEquals(List.of(kept), popups(root));
        kept.dismiss();
        assertTrue(BasePopup.handleBack());
    }

    /** Taps the clickable view holding the text. */
    static void click(View root, String text) {
        View view = withText(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static List<BasePopup> popups(ViewGroup root) {
        List<BasePopup> popups = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof BasePopup) popups.add((BasePopup) root.getChildAt(i));
        return popups;
    }
}
