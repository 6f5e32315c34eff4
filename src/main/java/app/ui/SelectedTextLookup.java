/*
 * Receives the page's selected text from a JavaScript evaluation and cleans it down to one
 * upper-case word. It looks up that word's base form through the main activity's lemmatizer. When
 * a meaning is found, it is cut down to a short plain line and shown in the result panel with the
 * lowercase root. A 30-second timer then hides the panel, replacing any timer still pending. After
 * that, whether or not a word was found, the selection's action mode is finished when selection is
 * enabled. The activity is reached through the web view's text-selection listener, which is cast
 * to MainActivity.
 */
package app.ui;

import android.os.Build;
import android.text.Html;
import android.view.ActionMode;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zalmezo.tfriends.CustomWebView;
import org.zalmezo.tfriends.MainActivity;

/** Looks up the word the user selected in the web view, shows a popup, and then closes the
 *  selection's action mode if text selection is enabled. Used as the callback for "evaluateJavascript". */
public final class SelectedTextLookup implements ValueCallback {

    public final CustomWebView webView;

    public SelectedTextLookup(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object rawValue) {
        // evaluateJavascript delivers the result JSON-encoded, so a string arrives wrapped in
        // double quotes; the quotes are removed with the other punctuation below. A null value is
        // treated as empty.
        final String selected = (String) rawValue;
        final TextSelectionListener listener = webView.textSelectionListener;
        if (listener == null) {
            // With no listener there is no activity to show results in, and the action mode is
            // left open.
            return;
        }

        final MainActivity act = (MainActivity) listener;
        final Lemmatizer state = act.state;
        final String rawWord = selected != null ? selected : "";
        // Punctuation becomes spaces while quotes and slashes are dropped, so the first-space cut
        // below keeps one word. For example, "well-known," becomes "WELL KNOWN" after upper-casing
        // and trimming, and then "WELL".
        String word = rawWord.replace("%20", " ").replace('-', ' ').replace('.', ' ')
                    .replace(':', ' ').replace(',', ' ').replace('،', ' ')
                    .replace(';', ' ').replace("\"", "").replace("'", "")
                    .replace("\n", " ").replace("\r", " ");
            word = word.replace('(', ' ').replace(')', ' ').replace('[', ' ').replace(']', ' ')
                    .replace('{', ' ').replace('}', ' ').replace("\\", "").replace("/", "");
            word = word.toUpperCase().trim();
            int firstSpace = word.indexOf(' ');
            if (firstSpace > 0) {
                word = word.substring(0, firstSpace);
            }
            // Words longer than 30 characters are cut to their first 28.
            if (word.length() > 30) {
                word = word.substring(0, 28);
            }
        // Empty or one-letter selections skip the lookup but still close the action mode below.
        if (word.length() > 1) {
            final List<String> fil = state.words;
            final HashMap<String, String> irregulars = state.irregularForms;
            // A word already in the lemmatizer's words list is not looked up. Otherwise a key
            // found in irregularForms is swapped for its mapped value before the search.
            boolean isIrregular = fil.contains(word);
            if (!isIrregular) {
                String searchKey = word;
                if (irregulars.containsKey(word)) {
                    searchKey = irregulars.get(word);
                }
                final ArrayList<String> roots = new ArrayList<String>();
                final ArrayList<String> exampleIdLists = new ArrayList<String>();
                final ArrayList<String> meanings = new ArrayList<String>();
                final ArrayList<String> term = new ArrayList<String>();
                // findBaseForms takes a list of terms, here just one. Afterwards only roots and
                // meanings are read.
                term.add(searchKey);
                // Only the first root and its meaning are shown.
                state.findBaseForms(term, roots, exampleIdLists, meanings);
                if (!meanings.isEmpty() && !roots.isEmpty()) {
                    String meaning = meanings.get(0);
                    try {
                        // § serves as a temporary line-break marker. Existing § characters are
                        // removed first, then newlines and every br variant become §, so the
                        // breaks survive the HTML-to-text step that drops tags. Each §§ pair is
                        // collapsed once.
                        meaning = meaning.replace("\t", " ");
                        meaning = meaning.replace("</Tg_block>", "<br>");
                        meaning = meaning.replace("<Tg_block>", "");
                        meaning = meaning.replace("§", "");
                        meaning = meaning.replace("\n", "§");
                        meaning = meaning.replace("<br/>", "§");
                        meaning = meaning.replace("<br />", "§");
                        meaning = meaning.replace("<br>", "§");
                        meaning = meaning.replace("§§", "§");
                        try {
                            // FROM_HTML_MODE_LEGACY needs API level 24, so older devices use the
                            // one-argument form. If the conversion fails, the meaning becomes
                            // empty and an empty meaning is still shown.
                            if (Build.VERSION.SDK_INT >= 24) {
                                meaning = Html.fromHtml(meaning, Html.FROM_HTML_MODE_LEGACY).toString();
                            } else {
                                meaning = Html.fromHtml(meaning).toString();
                            }
                        } catch (Exception e2) {
                            meaning = "";
                        }
                        // Three length limits apply in turn. Text over 80 characters is cut at the
                        // first § at or after index 120. Text over 90 is cut at the first space
                        // from index 90, plus " ...". Text over 110 is cut hard at 110, plus "
                        // ...". For example, 150 characters with no § and a space at index 95
                        // become 95 characters plus " ...", which is 99 in all, so the third limit
                        // does not fire.
                        if (meaning.length() > 80) {
                            int p2 = meaning.indexOf("§", 120);
                            if (p2 > 0) {
                                meaning = meaning.substring(0, p2);
                            }
                        }
                        if (meaning.length() > 90) {
                            int p2 = meaning.indexOf(" ", 90);
                            if (p2 > 0) {
                                meaning = meaning.substring(0, p2) + " ...";
                            }
                        }
                        if (meaning.length() > 110) {
                            meaning = meaning.substring(0, 110) + " ...";
                        }
                        // Leading and trailing markers would show as stray separators, so they are
                        // stripped after trimming.
                        meaning = meaning.trim();
                        while (meaning.startsWith("§")) {
                            meaning = meaning.substring(1);
                        }
                        while (meaning.endsWith("§")) {
                            meaning = meaning.substring(0, meaning.length() - 1);
                        }
                        // The remaining markers become <br> and then, on the next line, Arabic
                        // commas, so the panel shows one line with the breaks as commas.
                        meaning = meaning.replace("§", "<br>").replace("\n", "").replace("\r", "");
                    } catch (Exception e) {}
                    final String meaningStr = meaning.replace("<br>", "، ");
                    final String wordStr = roots.get(0).toLowerCase();

                    // The panel is made visible if it is hidden, then filled with the root and the
                    // meaning.
                    if (act.layoutSearchResults.getVisibility() != View.VISIBLE) {
                        act.layoutSearchResults.setVisibility(View.VISIBLE);
                    }
                    act.tvResultWord.setText(wordStr);
                    act.tvResultMeaning.setText(meaningStr);

                    // Cancelling the old timer keeps it from hiding the panel early for this new
                    // word. The new timer hides the panel 30 seconds after this lookup.
                    if (act.pendingTimer != null) {
                        act.pendingTimer.cancel();
                        act.pendingTimer = null;
                    }
                    act.pendingTimer = new TimedHideTimer(act);
                    act.pendingTimer.start();
                }
            }
        }

        final CustomWebView view = act.webView;
        // The selection toolbar is closed after every lookup attempt that reaches this point,
        // found or not.
        if (view.selectionEnabled) {
            try {
                final ActionMode toClose = view.selectionActionMode;
                if (toClose != null) {
                    toClose.finish();
                }
            } catch (Exception ex) {}
        }
    }
}
