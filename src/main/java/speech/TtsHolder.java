package speech;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import compat.HostActivity;

/** Holds a screen's text-to-speech engine and speaks through it in the locale asked for. */
public final class TtsHolder {
    public HostActivity activity;
    public TextToSpeech tts;

    public void speak(String text, Locale locale, boolean flush) {
        tts.setLanguage(locale);
        tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, text);
    }

    /** A whole line replaces whatever is being spoken. */
    public void speakPhrase(String text, Locale locale) {
        speak(text, locale, true);
    }

    public void stopSpeech() {
        if (tts != null) {
            tts.stop();
        }
    }
}
