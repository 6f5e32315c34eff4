package app.ui;

import android.view.KeyEvent;
import android.view.View;

import org.zalmezo.tfriends.MainActivity;
import org.zalmezo.tfriends.R;

/** Runs the search when the user presses Enter instead of the on-screen search button. */
public final class SearchKeyListener implements View.OnKeyListener {

    public final MainActivity activity;

    public SearchKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        final MainActivity act = activity;
        // Only Enter's key-down is handled, so one press searches once; every other key goes on to
        // the text box.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                MainActivity.hideKeyboard(act, view);
                if (act.classroom) {
                    act.classroom = false;
                    act.btnClassroom.setColorFilter(act.getResources().getColor(R.color.TopBarColor));
                }
                act.runSearch(act.getSearchText());
                // True consumes the Enter so no newline reaches the box. On failure false lets the
                // key through.
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }
}
