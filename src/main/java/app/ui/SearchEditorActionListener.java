/*
 * Handles the keyboard's search action for two text boxes, chosen by the action code given at
 * construction. Code 0 serves the in-page find box and highlights every match in the web view. Any
 * other code serves the main search box: it hides the keyboard, leaves classroom mode and runs a
 * word search. Both branches return false, so the event is never reported as consumed, and errors
 * inside either branch are swallowed.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.zalmezo.tfriends.MainActivity;
import org.zalmezo.tfriends.R;

/** Runs a search when the keyboard's search action is pressed in one of the search boxes.
 *  Which box it serves is decided by the "action" index assigned when the listener is created. */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public static final int IN_PAGE_SEARCH_ENTER = 0;

    public final int action;
    public final MainActivity activity;

    public SearchEditorActionListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        final MainActivity act = activity;
        switch (action) {
            case IN_PAGE_SEARCH_ENTER:
                // Other editor actions, such as Done or Next, are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        final String input = act.etFindInPage.getText().toString();
                        // findAllAsync returns nothing here; match counts arrive later through the
                        // web view's find listener, if one is set.
                        act.webView.findAllAsync(input);
                    } catch (Exception ex) {
                    }
                }
                return false;
            default:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        MainActivity.hideKeyboard(act, view);
                        if (act.classroom) {
                            act.classroom = false;
                            act.btnClassroom.setColorFilter(act.getResources().getColor(R.color.TopBarColor));
                        }
                        // The text is read from the activity's search box rather than from the
                        // view passed in.
                        act.runSearch(act.getSearchText());
                    } catch (Exception ex) {
                    }
                }
                return false;
        }
    }
}
