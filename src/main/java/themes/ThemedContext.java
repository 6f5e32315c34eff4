package themes;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A context wrapped in the theme overlay themeResId. */
public final class ThemedContext extends ContextThemeWrapper {
  public final int themeResId;

  public ThemedContext(Context base, int themeResId) {
    super(base, themeResId);
    this.themeResId = themeResId;
  }
}
