/*
 * Asks the system for free-form English speech recognition under request code 1, so the result
 * comes back to the speech screen's onActivityResult with that code.
 */
package listeners;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import org.zalmezo.tfriends.R;
import org.zalmezo.tfriends.SpeechActivity;

/** The speech screen's voice button: starts speech recognition for request code 1. */
public final class ClickDispatcher implements View.OnClickListener {

  public final int action;
  public final SpeechActivity activity;

  public ClickDispatcher(int action, SpeechActivity activity) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    try {
      final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
      activity.startActivityForResult(intent, 1);
    } catch (Exception ex) {
      activity.showToast(activity.getResources().getText(R.string.speech_not_supported));
    }
  }
}
