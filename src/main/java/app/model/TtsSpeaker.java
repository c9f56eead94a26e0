/*
 * Wraps an Android TextToSpeech engine for the main activity. The init listener sets the language
 * to Spanish (Spain) and marks the speaker ready. speak plays text and shows the floating button.
 * stopPending cancels everything queued on the handler that the poller and finisher tasks post to.
 */
package app.model;

import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import com.callevex.nrv60app.MainActivity;

import java.util.Locale;

public class TtsSpeaker {
    public MainActivity activity;
    public TextToSpeech tts = null;
    public boolean ready = false;
    public Handler handler;
    public Runnable finisher;
    public Runnable poller;

    // Listener para inicializar el motor TTS
    public final TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        public void onInit(int status) {
            Locale spanish = new Locale("es", "ES");
            if(status == TextToSpeech.SUCCESS) {
                int result=tts.setLanguage(spanish);
                // Ready is set on every successful init, even when the language is missing data or
                // unsupported; only the log records that case.
                ready = true;
                if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED)
                    Log.e("error", "Este Lenguaje no esta permitido");
            } else {
                Log.e("error", "Fallo al Inicializar!");
            }
        }
    };

    public TtsSpeaker(MainActivity activity) {
        this.activity = activity;
    }

    public void speak(String text) {
        if(ready) {
            // QUEUE_FLUSH drops any utterance still playing, so each call replaces rather than
            // appends.
            this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            if(this.activity.floatingButton != null) {
                this.activity.floatingButton.setVisibility(View.VISIBLE);
            }
        }
        else
            Log.e("error", "TTS Not Initialized");
    }

    public void stopPending() {
        // Handler stays null until a task is set up; removing with a null token cancels both
        // poller and finisher posts.
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
