/*
 * Reads the text field at click time and speaks it in US English through the screen's TtsHolder,
 * with flush true so it replaces anything still being spoken.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import org.zalmezo.tfriends.SpeechActivity;

/** The speech screen's Listen button: speaks the text in the box. */
public final class SpeakOnClickListener implements View.OnClickListener {

    public final SpeechActivity activity;
    public final EditText input;

    public SpeakOnClickListener(SpeechActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        activity.ttsHolder.speak(input.getText().toString(), Locale.US, true);
    }
}
