package speech;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Holds a screen's text-to-speech engine and speaks through it in the locale asked for. */
public final class TtsHolder {
    public Object activity;
    public Object tts;

    public void speak(String text, Locale locale, boolean flush) {
        final TextToSpeech engine = (TextToSpeech) tts;
        engine.setLanguage(locale);
        engine.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, text);
    }

    /** A whole line replaces whatever is being spoken. */
    public void speakPhrase(String text, Locale locale) {
        speak(text, locale, true);
    }

    public void stopSpeech() {
        if (tts != null) {
            ((TextToSpeech) tts).stop();
        }
    }
}
