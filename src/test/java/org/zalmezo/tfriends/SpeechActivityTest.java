/*
 * Drives SpeechActivity under Robolectric. Each test builds a fresh activity through start, which
 * passes the dark-mode flag as the "bDarkMode" extra. The tests then click buttons or feed
 * activity results, and check the panel colour, the shadow text-to-speech engine, started intents
 * and toasts.
 */
package org.zalmezo.tfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {

  /**
   * setup() takes the activity through create, start and resume, so its views are laid out and
   * clickable when it is returned.
   */
  private static SpeechActivity start(boolean dark) {
    Intent intent = new Intent().putExtra("bDarkMode", dark);
    return Robolectric.buildActivity(SpeechActivity.class, intent).setup().get();
  }

  /**
   * Expects the panel's background to be a ColorDrawable; any other drawable makes the cast throw
   * ClassCastException.
   */
  private static int panelColour(SpeechActivity activity) {
    return ((ColorDrawable) activity.findViewById(R.id.ControlPanelLayout).getBackground()).getColor();
  }

  @Test
  public void opensInItsColoursAndListenSpeaksTheText() {
    SpeechActivity light = start(false);
    SpeechActivity dark = start(true);
    assertEquals(dark.getColor(2131034169), panelColour(dark));
    assertEquals(light.getColor(2131034167), panelColour(light));
    ((EditText) dark.findViewById(R.id.txtIn)).setText("How you doin'?");
    dark.findViewById(R.id.btnListen).performClick();
    // The shadow engine records the text last handed to speak, so this checks that the Listen
    // click read txtIn and sent that text to ttsHolder.tts.
    assertEquals("How you doin'?", shadowOf(dark.ttsHolder.tts).getLastSpokenText());
  }

  @Test
  public void voiceResultsAreListedAndAFailureEmptiesTheBox() {
    SpeechActivity activity = start(false);
    activity.findViewById(R.id.btnSpeechInput).performClick();
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals("android.speech.action.RECOGNIZE_SPEECH", request.getAction());
    // -1 is Activity.RESULT_OK, and the list is delivered as the answer to the recognition request
    // that was just started.
    shadowOf(activity).receiveResult(request, -1, new Intent()
        .putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList("a", "b"))));
    TextView text = activity.findViewById(R.id.txtSpeechInput);
    // Each result is numbered from 1 and followed by a space and a newline, so "a" becomes "1. a
    // \n".
    assertEquals("1. a \n2. b \n", text.getText().toString());
    // 0 is Activity.RESULT_CANCELED with no data, which should empty the box and show a toast.
    shadowOf(activity).receiveResult(request, 0, null);
    assertEquals("", text.getText().toString());
    assertEquals("Speech was not recognised.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backTwiceWithinEightSecondsLeaves() {
    SpeechActivity activity = start(false);
    activity.onBackPressed();
    // Nine seconds pass, more than the eight-second window, so the next press counts as a new
    // first press and the activity keeps running.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    // This press comes straight after the previous one, inside the window, so the activity
    // finishes.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }
}
