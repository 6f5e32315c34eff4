/*
 * Text watcher whose behavior is chosen by the action code at construction. Code 0 keeps the
 * speech button's icon and its string tag in step with whether the box holds text. When that box
 * is emptied, it also shows the homepage, clears the in-page find and hides the find bar. Any
 * other code starts a new findAllAsync on the web view after every edit, so the highlights follow
 * the text as it is typed. The before and on-change callbacks do nothing for any code.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import org.zalmezo.tfriends.CustomWebView;
import org.zalmezo.tfriends.MainActivity;
import org.zalmezo.tfriends.R;

/** Reacts as the user types in the search box: highlights matches on the page when it is the
 *  in-page search box, and keeps the little word-search button's icon in sync with the box. */
public final class SearchTextWatcher implements TextWatcher {

    public final int action;
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable seq) {
        switch (action) {
            case 0:
                try {
                    String text = seq.toString().isEmpty() ? "" : seq.toString();
                    try {
                        MainActivity act = activity;
                        if (text.length() != 0) {
                            act.btnSpeech.setImageResource(R.drawable.ic_clear_g);
                            // The tag mirrors the icon so the click listener can detect the clear
                            // state by comparing the tag with "ic_clear_g".
                            act.btnSpeech.setTag("ic_clear_g");
                        } else {
                            act.btnSpeech.setImageResource(R.drawable.ic_keyboard_voice);
                            act.btnSpeech.setTag("ic_keyboard_voice");

                            // Emptying the box resets the screen: the homepage comes back and the
                            // find highlights are cleared before the bar is hidden.
                            act.showHomepage();
                            act.findInPage("");
                            act.layoutFindInPage.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ex) {
                    }
                } catch (Exception ex) {
                }
                break;
            default:
                try {
                    String searchText = seq.toString();
                    final MainActivity act = activity;
                    CustomWebView webView = act.webView;
                    // Each edit starts a fresh asynchronous search that replaces the previous set
                    // of matches.
                    webView.findAllAsync(searchText);
                } catch (Exception ex) {
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
        switch (action) {
            case 0:
            case 1:
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {
        switch (action) {
            case 0:
            case 1:
            default:
                break;
        }
    }
}
