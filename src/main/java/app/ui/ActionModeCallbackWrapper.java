/*
 * Wraps another action-mode callback for a custom web view and forwards every callback to that
 * delegate. When the web view's selectionEnabled flag is set, creating the mode also stores the
 * mode on the web view and adds a "Popup" item. That item's listener starts the lookup of the
 * selected text. Destroying the mode forwards to the delegate first and then clears the stored
 * mode, so the web view holds a mode from a successful create until its destroy.
 */
package app.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import org.zalmezo.tfriends.CustomWebView;

/** Wraps the default text-selection action mode so we can add our own "look up this word" item. */
public final class ActionModeCallbackWrapper implements ActionMode.Callback {

    public final CustomWebView webView;
    public final ActionMode.Callback delegate;

    public ActionModeCallbackWrapper(CustomWebView webView, ActionMode.Callback delegate) {
        this.webView = webView;
        this.delegate = delegate;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return delegate.onActionItemClicked(mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        final CustomWebView web = webView;
        // With selection off, the delegate's answer is returned as is: no mode is stored and no
        // item is added.
        if (!web.selectionEnabled) {
            return delegate.onCreateActionMode(mode, menu);
        }

        try {
            final boolean result = delegate.onCreateActionMode(mode, menu);
            if (result) {
                web.selectionActionMode = mode;
                // Added only after the delegate agreed to create the mode. Clicks on this item go
                // to the listener set on the next line.
                final MenuItem item = menu.add(0, 1, 0, "Popup");
                item.setOnMenuItemClickListener(new SelectionLookupMenuItemListener(this));
                return true;
            }
        } catch (Exception ex) {}
        // Reached when the delegate returns false or a step throws. Returning false tells the
        // system not to start the action mode.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        delegate.onDestroyActionMode(mode);
        webView.selectionActionMode = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return delegate.onPrepareActionMode(mode, menu);
    }
}
