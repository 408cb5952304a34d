/*
 * Checks how a stage speaks a word through BaseStage.speak. The first call only opens a
 * TextToSpeech engine and says nothing. Once that engine reports a successful init, a later call
 * speaks on the same engine in German, and a slow call lowers the speech rate.
 */
package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import app.data.LanguageStore;
import app.screen.BaseScreen;
import app.util.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import res.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /** A stage that speaks a word as the stages do. */
    private static class SpeakingStage extends BaseStage {
        /**
         * Builds the stage with an empty string array, since only speaking is exercised.
         */
        SpeakingStage(Activity activity) {
            super(activity, new String[0]);
        }

        void say(String word, boolean slow) {
            speak(word, slow);
        }
    }

    @After
    public void release() {
        // Releases LanguageStore after the test, as the lesson flow test also does.
        LanguageStore.release();
    }

    @Test
    public void theFirstWordOpensTheEngineAndLaterWordsAreSpoken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Settings must be initialised and BaseScreen configured with AppConfig, whose learned
        // language is German, before a stage is built.
        Settings.init(activity);
        BaseScreen.configure(AppConfig.get(activity));
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        SpeakingStage stage = new SpeakingStage(activity);

        stage.say("Haus", false);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(engine);
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A word given before the engine has finished starting is dropped, not queued.
        assertNull(shadowOf(engine).getLastSpokenText());

        stage.say("Haus", true);
        // The second word reuses the engine that the first call opened.
        assertEquals(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Haus", shadowOf(engine).getLastSpokenText());
        assertEquals(Locale.GERMAN, shadowOf(engine).getCurrentLanguage());
        // TextToSpeech keeps its rate in the private mParams bundle in hundredths, so 40 matches
        // the slow speech rate of 0.4.
        Bundle params = ReflectionHelpers.getField(engine, "mParams");
        assertEquals(40, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }
}
