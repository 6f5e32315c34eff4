package app.ui;

/** The screen that CustomWebView reports a text selection to. */
public interface TextSelectionListener {
}
