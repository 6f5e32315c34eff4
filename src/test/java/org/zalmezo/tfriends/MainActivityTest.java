/*
 * Robolectric tests that drive the main screen end to end. start builds and sets up the activity
 * and waits for its load; search types a query, clicks iBtnClearSearchBox and waits again; page
 * returns the last HTML handed to the web view. The tests inspect state fields, the history list,
 * saved preferences, links passed to the web view client, the settings dialog, back navigation and
 * dark mode. Preferences are seeded before start and read back after a pause or a dialog
 * dismissal, through the same package-named file the activity uses.
 */
package org.zalmezo.tfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toolbar;

import app.ui.ActionModeCallbackWrapper;
import app.ui.FindResultListener;
import app.ui.SelectionLookupMenuItemListener;
import app.ui.UrlInterceptingWebViewClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Kept in a field so a test can pause and resume the activity it started, as the history test
   * does.
   */
  private ActivityController<MainActivity> controller;

  private MainActivity start() throws Exception {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    // Waiting before returning lets tests assert on state.initialized and the start page straight
    // away.
    Launcher.waitForLoad(controller.get());
    return controller.get();
  }

  private static void search(MainActivity activity, String query) throws Exception {
    activity.etSearch.setText(query);
    // Clicking this button runs the search for the box's text; with an empty box nothing happens,
    // as emptyBoxSearchesNothing shows.
    activity.findViewById(R.id.iBtnClearSearchBox).performClick();
    Launcher.waitForLoad(activity);
  }

  private static String page(MainActivity activity) {
    // The shadow records the data of the last loadDataWithBaseURL call, which is the generated
    // page.
    return shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
  }

  private static SharedPreferences prefs() {
    Context context = RuntimeEnvironment.getApplication();
    // Uses the same file name and mode as SettingsDismissListener, so tests see exactly what the
    // activity saved.
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  private static void click(MainActivity activity, int id) {
    activity.findViewById(id).performClick();
  }

  private static void idle(int seconds) {
    // Advances the main looper clock so delayed posts run, such as the lookup panel hiding itself
    // after a while.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private static boolean handle(MainActivity activity, String url) {
    // Builds a fresh client for each call; true means the activity handled the link itself, and
    // false leaves the URL to the web view.
    return new UrlInterceptingWebViewClient(activity).shouldOverrideUrlLoading(activity.webView, url);
  }

  @Test
  public void startShowsHomePageAndReadsSettingsAndHistory() throws Exception {
    // Seeds US pronunciation off, a stored font size of 2 and a two-entry history string before
    // setup reads them.
    prefs().edit().putBoolean("tsPronunciationUS", false).putInt("MyCustomFontSize", 2)
        .putString("wHistory", "go;make joke;").apply();
    MainActivity activity = start();
    assertTrue(activity.state.initialized);
    assertTrue(page(activity).contains("MAKE JOKE"));
    assertTrue(activity.isHomepage);
    assertEquals(View.GONE, activity.layoutFindInPage.getVisibility());
    assertEquals(View.GONE, activity.layoutSearchResults.getVisibility());
    assertFalse(activity.pronaunceUS);
    // A stored 2 comes back as fontsize 3.
    assertEquals(3, activity.fontsize);
    // The saved string is split on semicolons behind a blank entry at index 0, and the trailing
    // semicolon adds no empty entry.
    assertEquals(Arrays.asList(" ", "go", "make joke"), activity.myHistory);
  }

  @Test
  public void searchShowsMeaningsAndGroupsWithHighlights() throws Exception {
    MainActivity activity = start();
    search(activity, "make joke");
    String page = page(activity);
    // The combined heading comes first, then one heading per root, each in lower case.
    assertEquals(Arrays.asList("make+joke", "make", "joke"), activity.state.candidates);
    // On the page, though, the first word link comes before the combined group's heading.
    assertTrue(page.indexOf("zalmezo://word/make") < page.indexOf("make + joke"));
    // The combined heading is followed by a bracketed count in smaller type, 2 here.
    assertTrue(page.contains("<span>make + joke</span> <span style=\"font-size: small; font-weight: normal;\">[2]</span>"));
    assertTrue(page.contains("<span class=\"c_hlight\">joke</span>"));
    // A successful query goes to history index 1.
    assertEquals("make joke", activity.myHistory.get(1));

    search(activity, "qqqq");
    // A query with no root draws the no-match page, recognised by a colour it uses, and leaves no
    // entry lists.
    assertTrue(page(activity).contains("#b9392e"));
    assertTrue(activity.state.pending.isEmpty());
  }

  @Test
  public void emptyBoxSearchesNothing() throws Exception {
    MainActivity activity = start();
    String home = page(activity);
    activity.etSearch.setText("");
    click(activity, R.id.iBtnClearSearchBox);
    // An empty box never shows the progress bar and leaves the page as it was, so no task ran.
    assertEquals(View.GONE, activity.progressBar.getVisibility());
    assertEquals(home, page(activity));
  }

  @Test
  public void keyboardSearchActionAndEnterSearch() throws Exception {
    MainActivity activity = start();
    activity.etSearch.setText("went");
    // The keyboard's search action starts a search.
    activity.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    Launcher.waitForLoad(activity);
    assertEquals(Arrays.asList("GO"), activity.state.results);
    activity.etSearch.setText("made");
    // Enter on key down does the same.
    activity.etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    Launcher.waitForLoad(activity);
    assertEquals(Arrays.asList("MAKE"), activity.state.results);
    activity.etSearch.setText("went");
    // Enter on key up is ignored, so lastWord is still made rather than went.
    activity.etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    assertEquals("made", activity.state.lastWord);
  }

  @Test
  public void wordFormsFindTheirBase() throws Exception {
    MainActivity activity = start();
    // Each pair is a query and its expected roots joined by spaces; "the" alone gives an empty
    // result, and "the make" gives only MAKE.
    String[][] cases = {{"went", "GO"}, {"made", "MAKE"}, {"walked cities", "WALK CITY"},
        {"running", "RUN"}, {"happier", "HAPPY"}, {"the make", "MAKE"}, {"the", ""}};
    for (String[] c : cases) {
      search(activity, c[0]);
      assertEquals(c[0], c[1], String.join(" ", activity.state.results));
    }
  }

  private static String firstLine(MainActivity activity) {
    // Returns the first line of the first group, with its markup stripped by toPlainText.
    return MainActivity.toPlainText(activity.state.pending.get(0).get(0));
  }

  @Test
  public void seriesButtonsSwitchDataAndClassroomPages() throws Exception {
    String friendsLine = "Don't make a joke about my hair.";
    String bigBangLine = "That was a joke. I make them now and then.";
    MainActivity activity = start();
    search(activity, "make joke");
    String friends = page(activity);
    assertEquals(friendsLine, firstLine(activity));
    // btn2 switches the data set: useFormFiles turns false and the first line changes.
    click(activity, R.id.btn2);
    Launcher.waitForLoad(activity);
    assertFalse(activity.state.useFormFiles);
    assertEquals(bigBangLine, firstLine(activity));
    click(activity, R.id.btn1);
    Launcher.waitForLoad(activity);
    // btn1 switches back and redraws exactly the earlier page.
    assertEquals(friends, page(activity));

    // A second activity switches before its first search, so the choice also governs later
    // searches, and btn1 then brings back the other line.
    MainActivity bigBangFirst = start();
    click(bigBangFirst, R.id.btn2);
    search(bigBangFirst, "make joke");
    assertEquals(bigBangLine, firstLine(bigBangFirst));
    click(bigBangFirst, R.id.btn1);
    Launcher.waitForLoad(bigBangFirst);
    assertEquals(friendsLine, firstLine(bigBangFirst));

    // In classroom mode the same btn2 loads a classroom asset page instead of switching data.
    click(activity, R.id.classroom_btn);
    click(activity, R.id.btn2);
    assertEquals("file:///android_asset/Classroom/Bigbang/index.htm", shadowOf(activity.webView).getLastLoadedUrl());
  }

  @Test
  public void historyIsPickedSavedAndRestored() throws Exception {
    MainActivity activity = start();
    search(activity, "went");
    search(activity, "make joke");
    search(activity, "went");
    // The repeated went moves to the top instead of being added again, and the blank entry stays
    // at 0.
    assertEquals(Arrays.asList(" ", "went", "make joke"), activity.myHistory);
    activity.spnHistory.setSelection(2);
    // Idling delivers the selection to SpinnerItemListener, which fills the box, resets the
    // spinner to 0 and runs the search.
    shadowOf(Looper.getMainLooper()).idle();
    Launcher.waitForLoad(activity);
    assertEquals("make joke", activity.etSearch.getText().toString());
    assertEquals(0, activity.spnHistory.getSelectedItemPosition());
    assertEquals(Arrays.asList("MAKE", "JOKE"), activity.state.results);
    controller.pause();
    // Pausing saves the entries after the blank one, each followed by a semicolon, most recent
    // first.
    assertEquals("make joke;went;", prefs().getString("wHistory", null));

    activity.clearHistoryOnPause = true;
    controller.resume().pause();
    // With clearHistoryOnPause set, the next pause saves an empty string.
    assertEquals("", prefs().getString("wHistory", null));
  }

  @Test
  public void findInPagePanel() throws Exception {
    MainActivity activity = start();
    search(activity, "make joke");
    click(activity, R.id.find_on_btn);
    assertEquals(View.VISIBLE, activity.layoutFindInPage.getVisibility());
    activity.etFindInPage.setText("make");
    // The find callback is invoked directly, and a count of 3 shows as [3] in the status view.
    new FindResultListener(activity).onFindResultReceived(0, 3, true);
    assertEquals("[3]", activity.tvFindStatus.getText().toString());
    click(activity, R.id.find_next_btn);
    click(activity, R.id.find_back_btn);
    click(activity, R.id.find_reset_btn);
    assertEquals("", activity.etFindInPage.getText().toString());
    click(activity, R.id.find_close_btn);
    assertEquals(View.GONE, activity.layoutFindInPage.getVisibility());
  }

  @Test
  public void resultLinks() throws Exception {
    MainActivity activity = start();
    search(activity, "make joke");
    ShadowTextToSpeech tts = shadowOf(activity.ttsManager.tts);
    // A play link carries an accent code and a word, and uk speaks the word with the UK locale;
    // playx takes a group;line pair into pending, here 0;0, the first line of the first group.
    assertTrue(handle(activity, "zalmezo://play/tts/uk/make"));
    assertEquals("make", tts.getLastSpokenText());
    assertEquals(Locale.UK, tts.getCurrentLanguage());
    assertTrue(handle(activity, "zalmezo://playx/tts/0;0"));
    assertEquals("Don't make a joke about my hair.", tts.getLastSpokenText());
    assertEquals(Locale.US, tts.getCurrentLanguage());
    // With pronaunceUS off, lines are spoken with the UK locale instead of the US one.
    activity.pronaunceUS = false;
    handle(activity, "zalmezo://playx/tts/0;0");
    assertEquals(Locale.UK, tts.getCurrentLanguage());

    // copy puts the line at the given group;line pair on the clipboard as plain text.
    assertTrue(handle(activity, "zalmezo://go/copy/1;2"));
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("I made coffee for everyone.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

    // translate opens a browser URL ending in the language pair and the line; with no active
    // network it shows a toast and starts nothing.
    assertTrue(handle(activity, "zalmezo://translate/0;1"));
    assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
        .endsWith("#en/fa/He always makes jokes when he is nervous."));
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertTrue(handle(activity, "zalmezo://translate/0;1"));
    assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void wordLinkOpensDictionaryDownloadPage() throws Exception {
    MainActivity activity = start();
    assertTrue(handle(activity, "zalmezo://word/make"));
    // A word link opens an external download page with tracking parameters.
    assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
        .startsWith("http://www.examplesoft.example/TDictionary/Download/?utm_source=android"));
  }

  @Test
  public void linkHandlerBranches() throws Exception {
    MainActivity activity = start();
    search(activity, "make joke");
    TextToSpeech tts = activity.ttsManager.tts;
    // An unknown link host returns false. Indexes that are out of range or not numbers are still
    // reported as handled, but nothing is spoken or copied, and an asset file URL is left to the
    // web view.
    assertFalse(handle(activity, "zalmezo://unknown/1"));
    assertTrue(handle(activity, "zalmezo://playx/tts/7;0"));
    assertTrue(handle(activity, "zalmezo://playx/tts/0;9"));
    assertTrue(handle(activity, "zalmezo://go/copy/x;y"));
    assertNull(shadowOf(tts).getLastSpokenText());
    assertNull(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
    assertFalse(handle(activity, "file:///android_asset/data/res/x.htm"));
  }

  @Test
  public void articleOnlyGetsAPeriodAtTheStart() throws Exception {
    MainActivity activity = start();
    // pending is replaced by hand so the spoken line starts with an article; only that leading "a"
    // gets a period, and the markup is dropped.
    activity.state.pending = new ArrayList<>(Arrays.asList(Arrays.asList("a banana split <a>x</a>")));
    handle(activity, "zalmezo://playx/tts/0;0");
    assertEquals("a. banana split", shadowOf(activity.ttsManager.tts).getLastSpokenText());
  }

  @Test
  public void selectionPopupShowsWordAndHides() throws Exception {
    MainActivity activity = start();
    // The lookup menu item evaluates script in the web view, and the test answers its callback
    // with a JSON-quoted string, the form in which evaluateJavascript delivers strings.
    new SelectionLookupMenuItemListener(new ActionModeCallbackWrapper(activity.webView, null)).onMenuItemClick(null);
    shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"joke\"");
    assertEquals(View.VISIBLE, activity.layoutSearchResults.getVisibility());
    assertEquals("joke", activity.tvResultWord.getText().toString());
    // The panel shows the selected word and its stored meaning.
    assertEquals("شوخی، لطیفه، شوخی کردن", activity.tvResultMeaning.getText().toString());
    click(activity, R.id.btnNetNext);
    assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("TDictionary"));
    // After 30 seconds of idle time the panel hides itself.
    idle(30);
    assertEquals(View.GONE, activity.layoutSearchResults.getVisibility());

    // Answering with jokes and then pressing btnNetPrev ends with the panel hidden.
    shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"jokes\"");
    click(activity, R.id.btnNetPrev);
    assertEquals(View.GONE, activity.layoutSearchResults.getVisibility());
  }

  @Test
  public void voiceInput() throws Exception {
    MainActivity activity = start();
    click(activity, R.id.iBtnVoice);
    // The voice button starts recognition with request code 1.
    assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    // Result code -1 is RESULT_OK; the recognised "Make Joke" lands in the box in lower case and
    // is searched.
    shadowOf(activity).receiveResult(new Intent("android.speech.action.RECOGNIZE_SPEECH"), -1,
        new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList("Make Joke"))));
    Launcher.waitForLoad(activity);
    assertEquals("make joke", activity.etSearch.getText().toString());
    assertEquals(Arrays.asList("MAKE", "JOKE"), activity.state.results);

    click(activity, R.id.iBtnVoice);
    // A second press with text in the box clears it and starts no recognizer.
    assertEquals("", activity.etSearch.getText().toString());
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    // A result with no recognised text shows a toast instead.
    activity.onActivityResult(1, -1, new Intent());
    assertEquals("No speech was recognised.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void classroomPagesAndLeaving() throws Exception {
    MainActivity activity = start();
    click(activity, R.id.classroom_btn);
    assertTrue(activity.classroom);
    // Entering classroom mode loads the classroom index page.
    assertEquals("file:///android_asset/Classroom/index.htm", shadowOf(activity.webView).getLastLoadedUrl());
    click(activity, R.id.btn1);
    // Back from a classroom page returns to the index.
    activity.onBackPressed();
    assertEquals("file:///android_asset/Classroom/index.htm", shadowOf(activity.webView).getLastLoadedUrl());
    // On the index, one back press keeps classroom mode and the next one leaves it.
    activity.onBackPressed();
    assertTrue(activity.classroom);
    activity.onBackPressed();
    assertFalse(activity.classroom);
    Launcher.waitForLoad(activity);

    click(activity, R.id.classroom_btn);
    activity.onBackPressed();
    // When six seconds pass between the two presses, classroom mode is kept.
    idle(6);
    activity.onBackPressed();
    assertTrue(activity.classroom);
    // A search also leaves classroom mode.
    search(activity, "went");
    assertFalse(activity.classroom);
    // The enterclassroom link is handled by opening an external page.
    assertTrue(handle(activity, "zalmezo://go/enterclassroom"));
    assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://author.example/?utm_source"));
  }

  @Test
  public void settingsChangeSaveAndReset() throws Exception {
    MainActivity activity = start();
    search(activity, "make joke");
    click(activity, R.id.settings_btn);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Dialog views are clicked by raw id, and the assertions after each click check its effect at
    // once, before anything is saved.
    dialog.findViewById(2131296767).performClick();
    assertTrue(activity.darkMode);
    // Dark mode redraws the page with different stylesheet and image files.
    assertTrue(page(activity).contains("ABF71D17.css"));
    assertTrue(page(activity).contains("ABF71D10N.png"));
    dialog.findViewById(2131296770).performClick();
    // Two size choices change the size class on the page.
    assertTrue(page(activity).contains("DivBorder DivXLarge"));
    dialog.findViewById(2131296768).performClick();
    assertTrue(page(activity).contains("DivBorder DivLarge"));
    dialog.findViewById(2131296763).performClick();
    assertFalse(page(activity).contains("zalmezo://word/make"));
    dialog.findViewById(2131296765).performClick();
    assertFalse(activity.pronaunceUS);
    dialog.findViewById(2131296771).performClick();
    assertFalse(activity.state.limitedList);
    dialog.findViewById(2131296764).performClick();
    dialog.findViewById(2131296773).performClick();
    dialog.findViewById(2131296665).performClick();
    assertTrue(activity.clearHistoryOnPause);
    // Dismissing runs SettingsDismissListener, and idling lets queued work finish before the file
    // is read.
    dialog.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(prefs().getBoolean("bDarkMode", false));
    // fontsize 2 is saved as 1.
    assertEquals(1, prefs().getInt("MyCustomFontSize", 0));
    assertFalse(prefs().getBoolean("bEnablePopup", true));

    // A new activity reads the saved values back and turns the stored 1 into fontsize 2.
    MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(again.darkMode);
    assertEquals(2, again.fontsize);
    assertFalse(again.webView.getKeepScreenOn());

    click(activity, R.id.settings_btn);
    // The positive button restores the defaults checked below and saves them, so the dark-mode
    // flag is stored as false again.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(activity.darkMode);
    assertEquals(1, activity.fontsize);
    assertTrue(activity.pronaunceUS && activity.persianFirst && activity.state.limitedList);
    assertTrue(page(activity).contains("ABF71D16.css"));
    assertFalse(prefs().getBoolean("bDarkMode", true));
  }

  @Test
  public void shareSendsUpToThreeLinesOfFirstGroup() throws Exception {
    MainActivity activity = start();
    search(activity, "make coffee");
    click(activity, R.id.myActionMenuBtn);
    String text = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    // The shared text opens the first group with its bracketed heading and numbers its lines from
    // 1.
    assertTrue(text.contains("[make+coffee]\n\n1. I made coffee for everyone."));
    // There is no second numbered line, so the first group for this search holds just one.
    assertFalse(text.contains("2. "));
  }

  @Test
  public void webPagesOpenWithTrackingOrToastOffline() throws Exception {
    MainActivity activity = start();
    click(activity, R.id.myHomeBtn);
    // The review page opens with its full tracking query.
    assertEquals("http://examplesoft.example/Review/?utm_pid=org.zalmezo.tfriends&utm_source=android"
        + "&utm_medium=tdialog&utm_campaign=android_application&utm_version=1&utm_ref=playstore",
        shadowOf(activity).getNextStartedActivity().getDataString());
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    // When offline, the developer page shows a toast and starts nothing.
    MainActivity.openDeveloperPage(activity);
    assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void drawerOpensItsItemsWorkAndBackClosesIt() throws Exception {
    MainActivity activity = start();
    // Set so that the speech intent's extra can be checked as true.
    activity.darkMode = true;
    View drawer = activity.findViewById(R.id.nav_view);
    Toolbar toolbar = activity.myToolbar;
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      // The toolbar's navigation button is found by its Menu content description and clicked to
      // open the drawer.
      if ("Menu".contentEquals(String.valueOf(toolbar.getChildAt(i).getContentDescription()))) {
        toolbar.getChildAt(i).performClick();
      }
    }
    assertEquals(View.VISIBLE, drawer.getVisibility());
    // Back closes the open drawer and does not finish the activity.
    activity.onBackPressed();
    assertEquals(View.GONE, drawer.getVisibility());
    assertFalse(activity.isFinishing());

    ((android.view.ViewGroup) drawer).getChildAt(0).performClick();
    // The first drawer item starts the speech screen with the dark-mode extra, and the second
    // opens the settings dialog.
    Intent speech = shadowOf(activity).getNextStartedActivity();
    assertEquals(SpeechActivity.class.getName(), speech.getComponent().getClassName());
    assertTrue(speech.getBooleanExtra("bDarkMode", false));
    ((android.view.ViewGroup) drawer).getChildAt(1).performClick();
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void backClosesPanelsInOrderThenLeavesOnSecondPress() throws Exception {
    MainActivity activity = start();
    search(activity, "make joke");
    click(activity, R.id.find_on_btn);
    activity.layoutSearchResults.setVisibility(View.VISIBLE);
    // Back closes one layer per press: first the find panel, then the lookup panel, then the
    // results page in favour of the homepage. On the homepage the first press keeps the activity
    // and the second finishes it.
    activity.onBackPressed();
    assertEquals(View.GONE, activity.layoutFindInPage.getVisibility());
    assertEquals(View.VISIBLE, activity.layoutSearchResults.getVisibility());
    activity.onBackPressed();
    assertEquals(View.GONE, activity.layoutSearchResults.getVisibility());
    assertFalse(activity.isHomepage);
    activity.onBackPressed();
    assertTrue(activity.isHomepage);
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void darkModeRecoloursNativeViews() throws Exception {
    prefs().edit().putBoolean("bDarkMode", true).apply();
    MainActivity activity = start();
    // With dark mode saved before start, native views such as the search box get the white text
    // colour.
    assertEquals(activity.getColor(R.color.colorTextWhite), activity.etSearch.getCurrentTextColor());
    assertTrue(page(activity).contains("ABE71D16N.png"));
  }
}
