package org.zalmezo.tfriends;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, which stands in for the device. Run from the README:
 * Launcher#main opens MainActivity (typing -Dquery and pressing search when given) and prints
 * the page the WebView was given and the visible panels; Launcher#speech opens SpeechActivity
 * (-DdarkMode=true for the dark colours) and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

  /** Lets the main looper run until the background load has finished. */
  static void waitForLoad(MainActivity activity) throws InterruptedException {
    for (int i = 0; i < 1000 && activity.progressBar.getVisibility() != View.GONE; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static void printViews(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
    if (view instanceof ViewGroup && !(view instanceof CustomWebView)) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }

  @Test
  public void main() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitForLoad(activity);
    String query = System.getProperty("query", "");
    if (!query.isEmpty()) {
      activity.etSearch.setText(query);
      activity.findViewById(R.id.iBtnClearSearchBox).performClick();
      waitForLoad(activity);
    }
    System.out.println("== Visible panels");
    printViews(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    System.out.println("== Page");
    System.out.println(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data);
  }

  @Test
  public void speech() {
    Intent intent = new Intent().putExtra("bDarkMode", Boolean.getBoolean("darkMode"));
    SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class, intent).setup().get();
    printViews(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
  }
}
