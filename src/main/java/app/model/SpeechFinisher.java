/*
 * Runnable that checks the speaker's engine once a second on the speaker's handler. When speech
 * has stopped, it clears the highlights, refreshes the verse list, cancels queued callbacks and
 * hides the floating button.
 */
package app.model;

import android.util.Log;
import android.view.View;

public class SpeechFinisher implements Runnable
{
    // Tarea que termina la lectura cuando se deja de hablar
    public final TtsSpeaker tts;


    public SpeechFinisher(TtsSpeaker ttsSpeaker) {
        this.tts = ttsSpeaker;
    }

    @Override
    public void run() {
        if(!this.tts.tts.isSpeaking()) {
            this.tts.activity.resetHighlights();
            this.tts.activity.refreshVerseList();
            this.tts.stopPending();
            if(this.tts.activity.floatingButton != null)
            {
                this.tts.activity.floatingButton.setVisibility(View.GONE);
            }
            Log.e("[RANA]", "TÉRMINO DE LECTURA");
        } else {
            // Still speaking: reposts whatever Runnable is stored in the speaker's finisher field,
            // one second later.
            this.tts.handler.postDelayed(this.tts.finisher, 1000);
        }
    }
}
