/*
 * One click listener class shared by many controls of the main activity. The action code fixed at
 * construction picks one branch of the switch in onClick. Each branch either changes the
 * activity's fields and views directly or calls its helpers, such as running a search, toggling
 * the find bar or sharing. Options that change the result page write the value first and then
 * refresh the results, but only when classroom mode is off. In classroom mode the two show buttons
 * load a bundled page instead. Any code outside 0 to 25 falls to the default branch, which opens
 * the settings dialog.
 */
package app.ui;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.zalmezo.tfriends.MainActivity;
import org.zalmezo.tfriends.R;

/** Handles clicks on the main screen's buttons and settings controls.
 *  Which reaction runs is decided by the "action" index assigned when the listener is created. */
public final class MainButtonClickListener implements View.OnClickListener {

    /**
     * Action codes passed to the constructor. Each value is a case label in onClick, so two
     * constants with the same value would not compile.
     */
    public static final int ACTIVATE_CLASSROOM_MODE = 0;
    public static final int TOGGLE_HIDE_IN_PAGE = 1;
    public static final int CLOSE_IN_PAGE_SEARCH = 2;
    public static final int FIND_NEXT_IN_PAGE = 3;
    public static final int FIND_PREVIOUS_IN_PAGE = 4;
    public static final int SEARCH_WORD = 5;
    public static final int ACTIVATE_VOICE_INPUT = 6;
    public static final int HIDE_OVERLAY_PANEL = 7;
    public static final int SEND_TO_DICTIONARY = 8;
    public static final int SET_FRIENDS_MODE = 9;
    public static final int SET_BIGBANG_MODE = 10;
    public static final int CHECK_USPRONOUCE = 11;
    public static final int CHECK_UKPRONOUCE = 12;
    public static final int TOGGLE_PERSIAN_FIRST = 13;
    public static final int ACTIVATE_SHORT_LIST = 14;
    public static final int ACTIVATE_LONG_LIST = 15;
    public static final int SET_FONTSIZE1 = 16;
    public static final int SET_FONTSIZE2 = 17;
    public static final int SET_FONTSIZE3 = 18;
    public static final int TOGGLE_KEEP_SCREEN_ON = 19;
    public static final int TOGGLE_POPUP = 20;
    public static final int TOGGLE_CLEAR_HISTORY = 21;
    public static final int TOGGLE_DARK_MODE = 22;
    public static final int SHARE_APP = 23;
    public static final int OPEN_REVIEW_PAGE = 24;
    public static final int CLEAR_IN_PAGE_SEARCH = 25;

    /**
     * Set once in the constructor, so a listener instance keeps the same behavior for its whole
     * life.
     */
    public final int action;
    public final MainActivity activity;

    public MainButtonClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final MainActivity act = activity;
        switch (action) {
            // Leaving classroom mode goes through exitClassroom(false). Entering it goes through
            // the static toggleClassroom helper.
            case ACTIVATE_CLASSROOM_MODE:
                if (act.classroom) {
                    act.exitClassroom(false);
                } else {
                    MainActivity.toggleClassroom(act);
                }
                break;
            case TOGGLE_HIDE_IN_PAGE:
                try {
                    // Opening the bar re-runs the find for whatever text is already in the find
                    // box. Closing it first clears the find with an empty string, then hides the
                    // bar and gives focus back to the page.
                    if (act.layoutFindInPage.getVisibility() != View.VISIBLE) {
                        act.layoutFindInPage.setVisibility(View.VISIBLE);
                        act.findInPage(act.etFindInPage.getText().toString());
                        final EditText edit = act.etFindInPage;
                        edit.requestFocus();
                        MainActivity.showKeyboard(act, edit);
                    } else {
                        act.findInPage("");
                        act.layoutFindInPage.setVisibility(View.GONE);
                        act.webView.requestFocus();
                    }
                } catch (Exception ex) {}
                break;
            case CLOSE_IN_PAGE_SEARCH:
                act.findInPage("");
                act.layoutFindInPage.setVisibility(View.GONE);
                act.webView.requestFocus();
                break;
            case FIND_NEXT_IN_PAGE:
                // findNext(true) steps forward and findNext(false) steps back through the matches
                // of the web view's last find.
                MainActivity.hideKeyboard(act, view);
                act.webView.findNext(true);
                break;
            case FIND_PREVIOUS_IN_PAGE:
                MainActivity.hideKeyboard(act, view);
                act.webView.findNext(false);
                break;
            case SEARCH_WORD:
                try {
                    final String searchText = act.getSearchText();
                    // An empty search box only brings up the keyboard. Non-empty text hides the
                    // keyboard, leaves classroom mode and runs the search.
                    if (searchText.equals("")) {
                        final EditText edit = act.etSearch;
                        MainActivity.showKeyboard(act, edit);
                    } else {
                        final EditText edit = act.etSearch;
                        MainActivity.hideKeyboard(act, edit);
                        // Leaving classroom mode here means clearing the flag and tinting the
                        // classroom button back to the top-bar color. The voice button and both
                        // keyboard search listeners do the same.
                        if (act.classroom) {
                            act.classroom = false;
                            act.btnClassroom.setColorFilter(act.getResources().getColor(R.color.TopBarColor));
                        }
                        act.runSearch(searchText);
                    }
                } catch (Exception ex) {}
                break;
            case ACTIVATE_VOICE_INPUT:
                if (act.classroom) {
                    act.classroom = false;
                    act.btnClassroom.setColorFilter(act.getResources().getColor(R.color.TopBarColor));
                }
                // The speech button's tag names its current icon and is kept in step by the search
                // text watcher. The clear icon means the box has text, so a click empties the box
                // instead of starting voice input.
                Object clearTag = act.btnSpeech.getTag();
                if (((String) clearTag).equals("ic_clear_g")) {
                    final EditText edit = act.etSearch;
                    edit.requestFocus();
                    edit.setText("");
                    MainActivity.showKeyboard(act, edit);
                } else {
                    try {
                        // Asks the system recognizer for one free-form English result. The answer
                        // comes back to the activity's onActivityResult with request code 1.
                        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please start speaking");
                        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
                        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, act.getPackageName());
                        act.startActivityForResult(intent, 1);
                    } catch (Exception ex) {
                        // Reached when building or starting the speech intent throws, for example
                        // when no app can handle speech recognition.
                        act.showToast(act.getResources().getText(R.string.speech_not_supported));
                    }
                }
                break;
            case HIDE_OVERLAY_PANEL:
                act.layoutSearchResults.setVisibility(View.GONE);
                break;
            case SEND_TO_DICTIONARY:
                try {
                    // The word currently shown in the result panel's title is the query.
                    final TextView word = act.tvResultWord;
                    final String wordText = word.getText().toString();
                    MainActivity.sendToDictionary(act, wordText);
                } catch (Exception ex) {}
                break;
            case SET_FRIENDS_MODE:
                // In classroom mode this button loads a bundled page. Otherwise it sets the
                // lemmatizer's useFormFiles flag (true here, false for the Big Bang button) and
                // re-runs the current search if the box is not empty.
                if (act.classroom) {
                    act.webView.loadUrl("file:///android_asset/Classroom/Friends/index.htm");
                } else {
                    final Lemmatizer state = act.state;
                    state.useFormFiles = true;
                    final String searchText = act.getSearchText();
                    if (!searchText.isEmpty()) {
                        act.runSearch(searchText);
                    }
                }
                break;
            case SET_BIGBANG_MODE:
                // Same as the Friends branch above, with useFormFiles set to false.
                if (act.classroom) {
                    act.webView.loadUrl("file:///android_asset/Classroom/Bigbang/index.htm");
                } else {
                    final Lemmatizer state = act.state;
                    state.useFormFiles = false;
                    final String searchText = act.getSearchText();
                    if (!searchText.isEmpty()) {
                        act.runSearch(searchText);
                    }
                }
                break;
            case CHECK_USPRONOUCE:
                // Both radio buttons write one field: US stores its checked state and UK stores
                // the inverse.
                act.pronaunceUS = ((RadioButton) view).isChecked();
                break;
            case CHECK_UKPRONOUCE:
                final RadioButton uk = (RadioButton) view;
                act.pronaunceUS = !uk.isChecked();
                break;
            // These options change how results are drawn, so each refreshes the result page unless
            // classroom mode is on.
            case TOGGLE_PERSIAN_FIRST:
                act.persianFirst = ((SwitchMaterial) view).isChecked();
                if (!act.classroom) {
                    act.refreshResults();
                }
                break;
            case ACTIVATE_SHORT_LIST:
                act.state.limitedList = true;
                if (!act.classroom) {
                    act.refreshResults();
                }
                break;
            case ACTIVATE_LONG_LIST:
                act.state.limitedList = false;
                if (!act.classroom) {
                    act.refreshResults();
                }
                break;
            // Font size is stored as 1, 2 or 3 and only takes effect when results are redrawn.
            case SET_FONTSIZE1:
                act.fontsize = 1;
                if (!act.classroom) {
                    act.refreshResults();
                }
                break;
            case SET_FONTSIZE2:
                act.fontsize = 2;
                if (!act.classroom) {
                    act.refreshResults();
                }
                break;
            case SET_FONTSIZE3:
                act.fontsize = 3;
                if (!act.classroom) {
                    act.refreshResults();
                }
                break;
            case TOGGLE_KEEP_SCREEN_ON:
                // These switches write straight to the web view or to a flag and trigger no
                // refresh.
                act.webView.setKeepScreenOn(((SwitchMaterial) view).isChecked());
                break;
            case TOGGLE_POPUP:
                act.webView.selectionEnabled = ((SwitchMaterial) view).isChecked();
                break;
            case TOGGLE_CLEAR_HISTORY:
                act.clearHistoryOnPause = ((SwitchMaterial) view).isChecked();
                break;
            case TOGGLE_DARK_MODE:
                // Colors are reapplied before the refresh, so the rebuilt page uses the new mode.
                act.darkMode = ((SwitchMaterial) view).isChecked();
                act.setPageColor();
                if (!act.classroom) {
                    act.refreshResults();
                }
                break;
            case SHARE_APP:
                MainActivity.shareResults(act);
                break;
            case OPEN_REVIEW_PAGE:
                MainActivity.openReviewPage(act);
                break;
            case CLEAR_IN_PAGE_SEARCH:
                act.etFindInPage.setText("");
                break;
            // Any action code without its own case opens the settings dialog.
            default:
                MainActivity.showSettingsDialog(act);
                break;
        }
    }
}
