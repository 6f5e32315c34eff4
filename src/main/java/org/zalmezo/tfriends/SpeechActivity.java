/*
 * A screen with light or dark panel colours, chosen by a boolean intent extra, that shows speech
 * recognition results as numbered text. onCreate styles the views, creates a TextToSpeech engine
 * inside the shared TtsHolder, and wires the two buttons. The holder stops speech on pause and
 * shuts the engine down on destroy. The back button needs two presses to leave. All messages go
 * through showToast, which keeps at most one toast of this activity on screen.
 */
package org.zalmezo.tfriends;

import speech.TtsHolder;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.SpeakOnClickListener;
import app.ui.TimedHideTimer;
import app.ui.TtsInitListener;

import listeners.ClickDispatcher;

import compat.HostActivity;

import java.util.ArrayList;

public class SpeechActivity extends HostActivity {
    public boolean backPressArmed = true;
    public TimedHideTimer exitTimer = null;
    public Toast toast = null;
    public final TtsHolder ttsHolder = new TtsHolder();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            TextView textView = findViewById(R.id.txtSpeechInput);
            // Only request code 1 with RESULT_OK is read; any other result shows the same
            // toast and clears the text.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                StringBuilder stringBuilder = new StringBuilder();
                // EXTRA_RESULTS carries the recognizer's candidate texts. A missing or empty list
                // is treated like a failed request.
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (result != null && !result.isEmpty()) {
                    for (int i = 0; i < result.size(); i++) {
                        // Each candidate becomes one numbered line. For example, results [hello,
                        // yellow] give "1. hello \n2. yellow \n".
                        stringBuilder.append(i + 1).append(". ").append(result.get(i)).append(" \n");
                    }
                    textView.setText(stringBuilder.toString());
                } else {
                    showToast(getResources().getText(R.string.speech_failed));
                    textView.setText("");
                }
            } else {
                showToast(getResources().getText(R.string.speech_failed));
                textView.setText("");
            }
            // Any exception in this method is swallowed, so this superclass call is skipped
            // whenever an earlier step throws.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onBackPressed() {
        // The first press only shows the hint, starts the exit timer and disarms the flag, then
        // returns without leaving.
        if (backPressArmed) {
            showToast(getResources().getText(R.string.speech_exit_hint));
            exitTimer = new TimedHideTimer(this);
            exitTimer.start();
            backPressArmed = false;
            return;
        }
        // On a later press, the pending timer and the hint toast are cancelled before the
        // superclass finishes the activity.
        if (exitTimer != null) {
            exitTimer.cancel();
            if (toast != null) {
                toast.cancel();
            }
            exitTimer = null;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        // When the extra is absent, the light colours are used.
        boolean bDarkMode = getIntent().getBooleanExtra("bDarkMode", false);
        EditText txtIn = findViewById(R.id.txtIn);
        if (bDarkMode) {
            findViewById(R.id.ControlPanelLayout).setBackground(new ColorDrawable(getResources().getColor(R.color.speechPanelDark)));
            findViewById(R.id.VoicePanelLayout).setBackground(new ColorDrawable(getResources().getColor(R.color.voicePanelDark)));
            txtIn.setBackground(getResources().getDrawable(R.drawable.round_corner_edittext_dark));
            txtIn.setTextColor(getResources().getColor(R.color.speechTextDark));
            txtIn.setHintTextColor(getResources().getColor(R.color.speechHintDark));
        } else {
            findViewById(R.id.ControlPanelLayout).setBackground(new ColorDrawable(getResources().getColor(R.color.speechPanelLight)));
            findViewById(R.id.VoicePanelLayout).setBackground(new ColorDrawable(getResources().getColor(R.color.voicePanelLight)));
            txtIn.setBackground(getResources().getDrawable(R.drawable.round_corner_edittext));
            txtIn.setTextColor(getResources().getColor(R.color.speechTextLight));
            txtIn.setHintTextColor(getResources().getColor(R.color.speechHintLight));
        }
        // The activity must be set first, because the engine is built with the holder's activity
        // as its context and its init listener reports to the same holder.
        ttsHolder.activity = this;
        ttsHolder.tts = new TextToSpeech(ttsHolder.activity, new TtsInitListener(ttsHolder));

        findViewById(R.id.btnListen).setOnClickListener(new SpeakOnClickListener(this, txtIn));

        findViewById(R.id.btnSpeechInput).setOnClickListener(new ClickDispatcher(6, this));
    }


    @Override
    public final void onDestroy() {
        try {
            // The engine is stopped, then shut down. Nulling the field makes a repeated call skip
            // this block.
            if (ttsHolder.tts != null) {
                ttsHolder.tts.stop();
                ttsHolder.tts.shutdown();
                ttsHolder.tts = null;
            }
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onPause() {
        // Speech is stopped through the holder whenever the screen leaves the foreground.
        ttsHolder.stopSpeech();
        super.onPause();
    }


    public final void showToast(CharSequence message) {
        try {
            // Cancelling the previous toast stops messages from queuing behind one another.
            if (this.toast != null) {
                this.toast.cancel();
            }
            SpannableStringBuilder spSB1 = new SpannableStringBuilder(message);
            // The span runs from 0 to the message length, so the toast style covers the whole
            // text.
            spSB1.setSpan(new TextAppearanceSpan(getBaseContext(), R.style.MyTextAppearanceToast), 0, message.length(), 0);
            this.toast = Toast.makeText(getBaseContext(), spSB1, Toast.LENGTH_LONG);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
            this.toast.show();
        } catch (Exception e) {
            // If the styled, centred toast fails, a plain one is tried with the activity as
            // context. A second failure is ignored.
            try {
                this.toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
                this.toast.show();
            } catch (Exception e2) {
            }
        }
    }
}
