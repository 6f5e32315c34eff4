/*
 * Once the engine reports successful initialisation, sets US English on the holder's engine; a
 * failed status or a null engine leaves it as it is.
 */
package app.ui;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import speech.TtsHolder;

/** Sets the engine to English once it is ready. */
public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final TtsHolder holder;

    public TtsInitListener(TtsHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && holder.tts != null) {
            holder.tts.setLanguage(Locale.US);
        }
    }
}
