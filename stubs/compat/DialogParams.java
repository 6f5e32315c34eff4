/*
 * Plain holder of the view, button texts and listeners that DialogBuilder.create passes to
 * AlertDialog.Builder.
 */
package compat;

import android.content.DialogInterface;
import android.view.View;

/** Stand-in for AppCompat's dialog parameters. */
public final class DialogParams {
  public View view;
  public CharSequence negativeText;
  public DialogInterface.OnClickListener negativeListener;
  public CharSequence positiveText;
  public DialogInterface.OnClickListener positiveListener;
  public DialogInterface.OnDismissListener dismissListener;
}
