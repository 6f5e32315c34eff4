/*
 * Click handler for the Popup item. It runs a script in the wrapper's web view that returns the
 * page's current selection and passes the result to a SelectedTextLookup callback. It always
 * returns true, so the click counts as handled even when the evaluation throws.
 */
package app.ui;

import android.view.MenuItem;

import org.zalmezo.tfriends.CustomWebView;

/** Runs the word lookup for the text the user has selected in the webpage. */
public final class SelectionLookupMenuItemListener implements MenuItem.OnMenuItemClickListener {

    public final ActionModeCallbackWrapper wrapper;

    public SelectionLookupMenuItemListener(ActionModeCallbackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final CustomWebView web = wrapper.webView;
        try {
            web.evaluateJavascript("(function(){return window.getSelection().toString()})()",
                    new SelectedTextLookup(web));
        } catch (Exception ex) {}
        return true;
    }
}
