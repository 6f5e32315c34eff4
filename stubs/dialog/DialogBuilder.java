/*
 * Params left unset reach AlertDialog.Builder as null, so that button or view is left out of the
 * dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import compat.DialogParams;

/** Stand-in for AppCompat's dialog builder: builds a platform AlertDialog from its params. */
public final class DialogBuilder {
  public final Context context;
  public final DialogParams params = new DialogParams();

  public DialogBuilder(Context context) {
    this.context = context;
  }

  public AlertDialog create() {
    final DialogParams p = params;
    return new AlertDialog.Builder(context)
        .setView(p.view)
        .setNegativeButton(p.negativeText, p.negativeListener)
        .setPositiveButton(p.positiveText, p.positiveListener)
        .setOnDismissListener(p.dismissListener)
        .create();
  }
}
