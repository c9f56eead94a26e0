package app.model;

import android.os.Handler;
import android.util.Log;

import com.callevex.nrv60app.MainActivity;

/**
 * Polls once a second. When speech has stopped it speaks readingTitle, highlights that verse and
 * moves on to the next one. An empty title with position 0 means the reading is done.
 */
public class SpeechPoller implements Runnable
{
    // Tarea para ir leyendo cada elemento
    public final TtsSpeaker tts;

    public SpeechPoller(TtsSpeaker ttsSpeaker) {
        this.tts = ttsSpeaker;
    }

    @Override
    public void run()
    {
        // With nothing left (position 0) the else branch hands over to the finisher, whether or
        // not the engine is still speaking.
        if(!this.tts.tts.isSpeaking() && this.tts.activity.readingPosition != 0)
        {
            Log.e("[RANA]", "Terminó de hablar");
            MainActivity act = this.tts.activity;
            // Position 0 counts as "nothing left", so the first verse is never started from here.
            if(!act.readingTitle.equals("") && act.readingPosition != 0)
            {
                act.ttsHelper.speak(act.readingTitle);
                if(act.verseAdapter != null && act.verseItems != null) {
                    act.resetHighlights();
                    act.verseItems.get(act.readingPosition).highlighted = 1; // HIGHLIGHT THE CURRENTLY TEXT              ->  UPDATE UI
                    // At the last verse, clearReadingPosition ends the sequence instead of going
                    // past the list.
                    if (act.readingPosition + 1 < act.verseItems.size()) {
                        act.readingTitle = act.verseItems.get(act.readingPosition + 1).text;
                        act.readingPosition++;
                    } else {
                        act.clearReadingPosition();
                    }
                    act.refreshVerseList();
                }
            }
            this.tts.handler.postDelayed(this, 1000);
            Log.e("[RANA]", "CORRIENDO TAREA");
        } else {
            // Once nothing is left to read, wait for the current utterance to finish
            if(this.tts.activity.readingTitle.equals("") && this.tts.activity.readingPosition == 0) {
                this.tts.stopPending();
                this.tts.handler = new Handler();
                this.tts.finisher = new SpeechFinisher(this.tts);
                this.tts.handler.postDelayed(tts.finisher, 1000);
            } else {
                this.tts.handler.postDelayed(this, 1000);
            }
        }
    }
}
