package androidx.core.view;

import android.view.Gravity;

/** Stand-in for AndroidX GravityCompat. */
public final class GravityCompat {
  public static final int START = Gravity.START;
}
