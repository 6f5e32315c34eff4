package app.ui;

import android.webkit.WebView;

import org.zalmezo.tfriends.MainActivity;

/** Shows the running count of highlighted matches while the user searches inside the page. */
public final class FindResultListener implements WebView.FindListener {

    public final MainActivity activity;

    public FindResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFindResultReceived(int activeMatchIndex, int numberOfMatches, boolean isDone) {
        // Called repeatedly as matches are found. It shows only the total, e.g. "[3]", not which
        // match is active.
        activity.tvFindStatus.setText("[" + numberOfMatches + "]");
    }
}
