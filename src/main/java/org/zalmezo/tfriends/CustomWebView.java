/*
 * A WebView subclass that wraps every action-mode callback, with or without a mode type, in an
 * ActionModeCallbackWrapper built with this view before handing it to the platform. It also holds
 * selection-related public state: the current selection action mode, a selection-enabled flag that
 * starts true, and an optional listener set through setOnTextSelectionListener.
 */
package org.zalmezo.tfriends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.webkit.WebView;

import app.ui.ActionModeCallbackWrapper;
import app.ui.TextSelectionListener;

public class CustomWebView extends WebView {
    public static final int DEFAULT_STATE = 0;
    public ActionMode selectionActionMode;
    public boolean selectionEnabled;
    public TextSelectionListener textSelectionListener;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectionActionMode = null;
        this.textSelectionListener = null;
        this.selectionEnabled = true;
    }

    public void setOnTextSelectionListener(TextSelectionListener listener) {
        this.textSelectionListener = listener;
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(new ActionModeCallbackWrapper(this, callback));
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new ActionModeCallbackWrapper(this, callback), type);
    }
}
