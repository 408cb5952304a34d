package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import app.data.LanguageStore;
import app.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageSectionTest {

    @Test
    public void checksTheStoredVoiceLocaleAndStoresThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.init(activity);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Locale germany = Locale.GERMANY, austria = new Locale("de", "AT"), swiss = new Locale("de", "CH");
        LanguageStore.setLocale(austria);

        new LanguageSection(activity.getApplicationContext()).populate(root, Arrays.asList(germany, austria, swiss));
        shadowOf(Looper.getMainLooper()).idle();
        List<RadioButton> radios = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), radios);
        assertEquals(3, radios.size());
        assertFalse(radios.get(0).isChecked());
        assertTrue(radios.get(1).isChecked());

        radios.get(2).performClick();
        assertEquals(swiss, LanguageStore.getLocale("de"));
        assertFalse(radios.get(1).isChecked());
    }

    private static void collect(View view, List<RadioButton> radios) {
        if (view instanceof RadioButton) radios.add((RadioButton) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), radios);
            }
        }
    }
}
