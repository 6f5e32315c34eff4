package compat;

import android.app.Activity;

/** Stand-in for AppCompat's activity: a platform Activity that hands out its delegate. */
public class HostActivity extends Activity {
  private ActivityDelegate delegate;

  public ActivityDelegate getDelegate() {
    if (delegate == null) {
      delegate = new ActivityDelegate(this);
    }
    return delegate;
  }
}
