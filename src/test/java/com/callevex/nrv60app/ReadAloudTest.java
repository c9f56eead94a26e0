/*
 * Drives read-aloud on a reading screen for book 1, chapter 1 under Robolectric. Each test starts
 * the screen, fires the shadowed TextToSpeech init callback by hand, taps a verse's start icon and
 * then advances the main looper clock to let reading move from verse to verse. The checks look at
 * the last text handed to the engine, the stop mark on each row and the stop button's visibility.
 * The helpers read the activity's engine, so they work only after startReading has run.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class ReadAloudTest extends AppTestBase {

    private RecyclerView verses() {
        return view(R.id.versesRecycler);
    }

    private String spoken() {
        // The assertNull checks rely on this being null when nothing has been spoken since start
        // or since the last clear.
        return shadowOf(activity.ttsHelper.tts).getLastSpokenText();
    }

    private boolean marked(int position) {
        // A visible stop icon on a row marks the verse that is being read now.
        return row(verses(), position).findViewById(R.id.stopImage).getVisibility() == View.VISIBLE;
    }

    private void engineReady() {
        // The shadow keeps the listener given to the engine, so calling it with SUCCESS stands in
        // for engine start-up; the third test shows nothing is spoken until this happens.
        shadowOf(activity.ttsHelper.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private static void seconds(int n) {
        // Runs every main-looper task that falls due within n seconds of virtual time.
        ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
    }

    @Test
    public void readsOnVerseByVerseAndStops() {
        startReading(1, 1, 1, "Génesis");
        engineReady();
        clickIn(verses(), 0, R.id.startImage);
        assertEquals(activity.verseItems.get(0).text, spoken());
        assertEquals(true, marked(0));
        assertEquals(View.VISIBLE, view(R.id.btnStopAudio).getVisibility());

        seconds(1);
        assertEquals(activity.verseItems.get(1).text, spoken());
        assertEquals(false, marked(0));
        assertEquals(true, marked(1));

        click(view(R.id.btnStopAudio));
        assertEquals(false, marked(1));
        assertEquals(View.GONE, view(R.id.btnStopAudio).getVisibility());
        // Clearing here makes the assertNull below prove that nothing was spoken after stop, not
        // just that the old text is gone.
        shadowOf(activity.ttsHelper.tts).clearLastSpokenText();
        seconds(3);
        assertNull(spoken());
    }

    @Test
    public void afterTheLastVerseTheMarkAndButtonAreCleared() {
        startReading(1, 1, 1, "Génesis");
        engineReady();
        // Reading starts at the second-to-last row so that one second later the last verse is
        // being read, and the next three seconds show the chain ending.
        int last = activity.verseItems.size() - 1;
        clickIn(verses(), last - 1, R.id.startImage);
        seconds(1);
        assertEquals(activity.verseItems.get(last).text, spoken());
        assertEquals(true, marked(last));
        seconds(3);
        assertEquals(false, marked(last));
        assertEquals(View.GONE, view(R.id.btnStopAudio).getVisibility());
    }

    @Test
    public void nothingIsSpokenBeforeTheEngineIsReady() {
        startReading(1, 1, 1, "Génesis");
        clickIn(verses(), 0, R.id.startImage);
        assertNull(spoken());
        assertEquals(View.GONE, view(R.id.btnStopAudio).getVisibility());
    }

    @Test
    public void savedSpeechRateIsAppliedAtStart() {
        // Saved before the activity starts, so the rate has to come from preferences; 0.8 is
        // stored in the engine's private params as 80, the speed times 100.
        MainActivity.saveVoiceSpeed(org.robolectric.RuntimeEnvironment.getApplication(), 0.8f);
        startReading(1, 1, 1, "Génesis");
        Bundle params = ReflectionHelpers.getField(activity.ttsHelper.tts, "mParams");
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }
}
