package app.ui.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callevex.nrv60app.MainActivity;

/**
 * Applies the text size and speech rate chosen in the settings dialog.
 */
public class FontSettingsListener implements View.OnClickListener {
    public final RadioGroup fontSizeRadioGroup;
    public final MainActivity activity;
    public final RadioGroup voiceSpeedRadioGroup;
    public final Dialog dialog;

    /**
     * @param activity the main activity
     * @param fontSizeRadioGroup radio group with the text size options
     * @param dialog the settings dialog
     * @param voiceSpeedRadioGroup radio group with the speech rate options
     */
    public FontSettingsListener( MainActivity activity, RadioGroup fontSizeRadioGroup, Dialog dialog, RadioGroup voiceSpeedRadioGroup){
        this.activity = activity;
        this.fontSizeRadioGroup = fontSizeRadioGroup;
        this.dialog = dialog;
        this.voiceSpeedRadioGroup = voiceSpeedRadioGroup;
    }

    @Override
    public void onClick(View v) {
        // text size from the checked option
        int radioId = fontSizeRadioGroup.getCheckedRadioButtonId();
        // Looks the checked button up in the dialog; with nothing checked the id is -1 and the
        // lookup yields null, so the next line throws.
        RadioButton selectedRadioBtn = dialog.findViewById(radioId);
        String radioText = selectedRadioBtn.getText().toString();
        int textSize;
        // Matched by the visible label, so renaming a radio button's text silently falls to the
        // default size 12.
        switch (radioText) {
            case "Grande":
                textSize = 24;
                break;
            case "Mediana":
                textSize = 18;
                break;
            case "Muy Grande":
                textSize = 30;
                break;
            default:
                textSize = 12;

        }
        // Saved before the refresh below so adapters that read the size on bind get the new value.
        MainActivity.saveTextSize(activity, textSize);
        // refresh the lists so they pick up the new text size
        if(activity.verseAdapter != null)
            activity.verseAdapter.notifyDataSetChanged();
        if(activity.dailyAdapter != null)
            activity.dailyAdapter.notifyDataSetChanged();
        if(activity.favoriteAdapter != null)
            activity.favoriteAdapter.notifyDataSetChanged();
        if(activity.noteAdapter != null)
            activity.noteAdapter.notifyDataSetChanged();

        // speech rate from the checked option
        int voiceRadioId = voiceSpeedRadioGroup.getCheckedRadioButtonId();
        // Same rule as the text size: the speech option must be checked or the label lookup
        // throws.
        RadioButton voiceSelectedRadioBtn = dialog.findViewById(voiceRadioId);
        String voiceRadioText = voiceSelectedRadioBtn.getText().toString();
        float voiceSpeed;
        // Any unmatched label, including "1.0 x", gives normal rate 1.0.
        switch (voiceRadioText) {
            case "0.8 x":
                voiceSpeed = 0.8f;
                break;
            case "1.2 x":
                voiceSpeed = 1.2f;
                break;
            default:
                voiceSpeed = 1.0f;
        }
        MainActivity.saveVoiceSpeed(activity, voiceSpeed);

        // apply the new rate to the speech engine if it exists
        if(activity.ttsHelper !=null){
            // Current speech is stopped first so the new rate applies from the next utterance.
            activity.stopSpeech();

            // Reads the rate back from storage, so it matches what was just saved.
            activity.ttsHelper.tts
                    .setSpeechRate(MainActivity.getVoiceSpeed(activity));
        }
        dialog.dismiss();
    }
}
