package com.google.android.material.timepicker;

import android.text.Html;
import android.text.Spanned;

/** Stand-in for Material's HTML helper: the platform Html.fromHtml. */
public final class a_2 {
  public static Spanned e(String html) {
    return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
  }
}
