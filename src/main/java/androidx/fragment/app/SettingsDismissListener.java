/*
 * Runs when the settings dialog closes, copying the main screen's current flags and font size into
 * the package-named private preferences in one editor, so the choices made in the dialog are there
 * when the activity next starts.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.zalmezo.tfriends.MainActivity;

/** The settings dialog's dismiss listener: saves every setting under the keys onCreate reads. */
public final class SettingsDismissListener implements DialogInterface.OnDismissListener {

  public final int action;
  public final MainActivity activity;

  public SettingsDismissListener(int action, MainActivity activity) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    final MainActivity act = activity;
    final SharedPreferences.Editor editor =
        act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE).edit();
    editor.putBoolean("tsPersianDictionary", act.persianFirst);
    editor.putBoolean("tsPronunciationUS", act.pronaunceUS);
    editor.putBoolean("KeepScreenOn", act.webView.getKeepScreenOn());
    editor.putBoolean("bEnablePopup", act.webView.selectionEnabled);
    // Stored one below the field: fontsize 2 is saved as 1, and a start that finds 2 saved shows
    // fontsize 3, as MainActivityTest checks.
    editor.putInt("MyCustomFontSize", act.fontsize - 1);
    editor.putBoolean("bLimit35", act.state.limitedList);
    editor.putBoolean("bClearHistory", act.clearHistoryOnPause);
    editor.putBoolean("bDarkMode", act.darkMode);
    editor.apply();
  }
}
