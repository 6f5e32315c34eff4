/*
 * Dialog button handler that writes one fixed set of display and lookup options into the main
 * activity, its lemmatizer state and its web view. It then reapplies the page colors and, when
 * classroom mode is off, rebuilds the results so the new options show.
 */
package app.ui;

import android.content.DialogInterface;

import org.zalmezo.tfriends.MainActivity;

/** Sets all the options to fixed values at once and refreshes the results. */
public final class EnableFeaturesClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public EnableFeaturesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final MainActivity act = activity;
        act.fontsize = 1;
        act.state.limitedList = true;
        act.persianFirst = true;
        act.pronaunceUS = true;
        act.webView.selectionEnabled = true;
        act.webView.setKeepScreenOn(true);
        act.darkMode = false;
        act.clearHistoryOnPause = false;
        // Runs after darkMode is set, so the colors follow the new value before any refresh.
        act.setPageColor();
        if (!act.classroom) {
            act.refreshResults();
        }
    }
}
