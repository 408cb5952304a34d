package com.bratenix.turporfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user would, with Robolectric as its host (not a test: its name is outside
 * surefire's patterns). `mvn -q test -Dtest=StartApp [-DmenuId=N] [-DpageId=N] [-Dword=W]
 * [-DNot_ID=N] [-Dshare=TEXT] [-Dstream=URI]`: the first start shows the intro, walked through as a
 * user does; given extras, the app then starts again with them, as a widget, a notification or a
 * share starts it, and a page it opens is started too. Each screen's texts are printed and its
 * picture saved as target/start-app-N.png. The helpers serve the tests as well.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private int shot;

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        show("first start: the intro", activity);
        finishIntro(activity);
        show("after the intro", activity);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (String name : new String[]{"menuId", "pageId", "Not_ID"})
            if (System.getProperty(name) != null)
                intent.putExtra(name, Integer.parseInt(System.getProperty(name)));
        if (System.getProperty("word") != null)
            intent.putExtra("word", System.getProperty("word"));
        if (System.getProperty("share") != null)
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("share"));
        if (System.getProperty("stream") != null)
            intent.setAction(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_STREAM, Uri.parse(System.getProperty("stream")));
        if (intent.getExtras() == null)
            return;
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        show("a later start with " + intent.getExtras(), activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        if (page != null && page.getComponent() != null && page.getComponent().getClassName().endsWith("AppsActivity")) {
            activity = Robolectric.buildActivity(AppsActivity.class, page).setup().get();
            settle();
            if (activity.isFinishing())
                System.out.println("== page " + page.getIntExtra("pageId", -1) + " is not part of this app: it closed at once");
            else
                show("page " + page.getIntExtra("pageId", -1), activity);
        }
    }

    private void show(String title, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + title);
        System.out.println("   " + String.join(" | ", texts(root)).replace("\n", " / "));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-app-" + (++shot) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + file + ")");
    }

    /** Walks through the intro as a user: Next up to the install step, then "Let's start" once the words are in. */
    public static void finishIntro(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 3; i++)
            click(root, "Next");
        waitFor(() -> texts(root).contains("Let's start"));
        click(root, "Let's start");
    }

    /** Runs what is due on the main thread, with time going on for animations, and gives background work a moment. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            settle();
        if (!condition.getAsBoolean())
            throw new AssertionError("the screen did not get there");
    }

    /** The texts of the shown views, in drawing order, leaving out what a popup covers. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown())
            return texts;
        if (view instanceof TextView && !((TextView) view).getText().toString().trim().isEmpty())
            texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int first = group.getChildCount() - 1;
            while (first > 0 && !covers(group.getChildAt(first), group))
                first--;
            for (int i = Math.max(first, 0); i < group.getChildCount(); i++)
                texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }

    /** A popup is a layer over the whole screen that takes every tap. */
    private static boolean covers(View child, ViewGroup parent) {
        return child.isShown() && child.isClickable() && child.getLeft() == 0 && child.getTop() == 0
                && child.getWidth() == parent.getWidth() && child.getHeight() == parent.getHeight();
    }

    /** Taps the shown view with that text, or the nearest parent that takes taps. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null)
            throw new AssertionError("no \"" + text + "\" on the screen: " + texts(root));
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
