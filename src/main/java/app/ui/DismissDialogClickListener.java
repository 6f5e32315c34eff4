package app.ui;

import android.content.DialogInterface;

/** Dialog button that just dismisses the dialog. */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no setting is changed.
        dialog.dismiss();
    }
}
