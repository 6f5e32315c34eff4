package app.ui;

import speech.TtsHolder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Locale;

import org.zalmezo.tfriends.MainActivity;
import org.zalmezo.tfriends.R;

/** Stops the embedded browser from navigating, and instead translates special zalmezo:// links
 *  into app actions. Web links are handed to the activity once it is ready. */
public final class UrlInterceptingWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public UrlInterceptingWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    public boolean handleAppUrl(String url) {
        final MainActivity act = activity;
        final TtsHolder tts = act.ttsManager;
        final Lemmatizer state = act.state;
        // The second openUrl argument is false for https and true for http. Before initialization
        // these links fall through to the final return false.
        if (url.contains("https://")) {
            if (state.initialized) {
                act.openUrl(url, false);
                return true;
            }
        } else if (url.contains("http://")) {
            if (state.initialized) {
                act.openUrl(url, true);
                return true;
            }
        } else {
            final String lower = url.toLowerCase();
            if (lower.contains("zalmezo://")) {
                final int offset = 10;
                int index = lower.indexOf("zalmezo://");
                final String command = lower.substring(index + offset);
                if (command != null && !command.equals("")) {
                    if (command.startsWith("word/")) {
                        index += 5;
                        final String word = command.substring(index);
                        if (word != null) {
                            MainActivity.sendToDictionary(act, word);
                            return true;
                        }
                    } else if (command.startsWith("translate/")) {
                        // If splitToList yields at least two parts, the first two are parsed as
                        // row and column. Otherwise both stay 0 and the first cell of the first
                        // row is used.
                        final String arg = command.substring(index + 10);
                        int row = 0;
                        int column = 0;
                        List<String> splitted = MainActivity.splitToList(arg, ';');
                        if (splitted.size() > 1) {
                            row = Integer.parseInt(splitted.get(0));
                            column = Integer.parseInt(splitted.get(1));
                        }
                        // An out-of-range row or column skips to the final return true, so the
                        // link is still blocked.
                        if (state.pending.size() > row) {
                            final List<String> res = state.pending.get(row);
                            if (res.size() > column) {
                                String meaning = MainActivity.toPlainText(res.get(column));
                                // %2F is the URL encoding of '/', so slashes in the meaning are
                                // not read as path separators in the translate link. Backslashes
                                // get the same code.
                                meaning = meaning.replace("/", "%2F");
                                meaning = meaning.replace("\\", "%2F");
                                // Without a network a toast is shown instead; either way the link
                                // counts as handled.
                                if (act.isNetworkAvailable()) {
                                    act.openUrl("https://translate." + "google.com/m/translate#en/fa/" + meaning, false);
                                    return true;
                                }
                                act.showToast(act.getResources().getText(R.string.no_internet));
                                return true;
                            }
                        }
                    } else if (command.startsWith("go/copy/")) {
                        final int offset2 = 8;
                        final String arg = command.substring(index + offset2);
                        int row = 0;
                        int column = 0;
                        List<String> splitted = MainActivity.splitToList(arg, ';');
                        if (splitted.size() > 1) {
                            row = Integer.parseInt(splitted.get(0));
                            column = Integer.parseInt(splitted.get(1));
                        }
                        if (state.pending.size() > row) {
                            final List<String> res = state.pending.get(row);
                            if (res.size() > column) {
                                try {
                                    final String meaning = MainActivity.toPlainText(res.get(column));
                                    // The clip's label and its text are both the plain meaning. If
                                    // copying throws, control reaches the final return true.
                                    final ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                                    final ClipData clip = ClipData.newPlainText(meaning, meaning);
                                    clipboard.setPrimaryClip(clip);
                                    return true;
                                } catch (Exception ex) {}
                            }
                        }
                    } else if (command.startsWith("play/tts/")) {
                        final int offset2 = 9;
                        String word = command.substring(offset2);
                        word = word.replace("\\", "/");
                        final Locale locale = word.startsWith("uk") ? Locale.UK : Locale.US;
                        // skip the "us/" or "uk/" prefix
                        final String shortWord = word.substring(3);
                        tts.speak(shortWord, locale, true);
                        return true;
                    } else if (command.startsWith("playx/tts/")) {
                        final int offset3 = 10;
                        int row = 0;
                        int column = 0;
                        // The locale for this command comes from the user's US/UK setting, not
                        // from the link.
                        final String arg = command.substring(offset3).replace("\\", "/");
                        final List<String> splitted = MainActivity.splitToList(arg, ';');
                        if (splitted.size() > 1) {
                            row = Integer.parseInt(splitted.get(0));
                            column = Integer.parseInt(splitted.get(1));
                        }
                        if (state.pending.size() > row) {
                            final List<String> res = state.pending.get(row);
                            if (res.size() > column) {
                                String word = MainActivity.toPlainText(res.get(column));
                                final Locale locale = act.pronaunceUS ? Locale.US : Locale.UK;
                                if (word != null) {
                                    try {
                                        if (!word.isEmpty()) {
                                            // Symbols are spelled out so the speech engine reads
                                            // them as words; for example, "this/that" becomes
                                            // "this or that".
                                            word = word.replace("/", " or ");
                                            word = word.replace("*", " star ");
                                            word = word.replace("&", " and ");
                                            // A leading article gets a period, so "a book" is read
                                            // as "a. book".
                                            if (word.startsWith("a ")) {
                                                word = "a. " + word.substring(2);
                                            }
                                            tts.speakPhrase(word, locale);
                                        }
                                    } catch (Exception ex) {
                                        act.showToast(act.getResources().getText(R.string.tts_failed));
                                    }
                                }
                            }
                        }
                    } else if (command.startsWith("go/enterclassroom")) {
                        MainActivity.openDeveloperPage(act);
                    } else {
                        // Unknown commands return false and go to the base class. Known commands
                        // that matched nothing still reach the return true below.
                        return false;
                    }
                }
                return true;
            }
        }
        // Links with no scheme this method recognizes, and web links before the lemmatizer is
        // initialized, end here.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The URL is trimmed before matching, so surrounding spaces do not affect routing.
            boolean shouldReturn = handleAppUrl(url.trim());
            if (shouldReturn) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        } catch (Exception ex) {}
        // An exception during handling blocks the navigation instead of letting the page load.
        return true;
    }

    /**
     * Same routing for the request-based overload that newer API levels call.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            boolean shouldReturn = handleAppUrl(request.getUrl().toString().trim());
            if (shouldReturn) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        } catch (Exception ex) {}
        return true;
    }
}
