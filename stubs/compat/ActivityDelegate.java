package compat;

import android.app.Activity;
import android.view.MenuInflater;

import actionbar.ActionBarBase;

/** Stand-in for AppCompat's activity delegate: holds the activity's action bar and window callback. */
public final class ActivityDelegate {
  public final Object host;
  public ActionBarBase actionBar;
  public MenuInflater menuInflater;
  public CharSequence title;
  public WindowCallback windowCallback;

  /** Routes the window's menu calls to the action bar that is installed. */
  public static final class WindowCallback {
    public Object actionBarCallback;
  }

  public ActivityDelegate(Activity host) {
    this.host = host;
    this.title = host.getTitle();
  }

  public void ensureWindow() {
    if (windowCallback == null) {
      windowCallback = new WindowCallback();
    }
  }

  public void invalidateOptionsMenu() {
    ((Activity) host).invalidateOptionsMenu();
  }
}
