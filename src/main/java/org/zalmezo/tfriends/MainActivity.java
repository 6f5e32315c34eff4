/*
 * Runs the app's main screen: it shows search results and help pages as HTML in a WebView, with a
 * search box, history spinner, find-in-page bar, navigation drawer, classroom mode and
 * text-to-speech. onCreate wires every view to numbered listener objects, restores preferences,
 * shows the homepage and starts a LoadDataTask on the thread pool. runSearch stores the query in
 * the shared Lemmatizer state and starts another LoadDataTask. refreshResults turns the state's
 * pending, candidates, results and buffer lists into one page and passes it to loadPage, which
 * fixes asset paths, applies dark-mode colors and font size, then loads it. Back handling,
 * classroom exit and the exit confirmation share bFirstBack, bFirstExit, myTimer and currentToast.
 * onPause saves the search history.
 */
package org.zalmezo.tfriends;

import actionbar.ActionBarBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.microsoft.clarity.Clarity;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.models.LogLevel;

import compat.ActivityDelegate;
import compat.DialogParams;
import compat.DrawerToggle;
import compat.HostActivity;
import compat.ToolbarBackedBar;
import compat.WindowDecorBar;

import dialog.DialogBuilder;
import dictionary.DictionaryLookup;
import menu.NavigationItemListener;
import speech.TtsHolder;
import text.HtmlTextUtils;

import app.ui.DismissDialogClickListener;
import app.ui.FindResultListener;
import app.ui.LoadDataTask;
import app.ui.MainButtonClickListener;
import app.ui.EnableFeaturesClickListener;
import app.ui.SearchEditorActionListener;
import app.ui.SearchKeyListener;
import app.ui.Lemmatizer;
import app.ui.SearchTextWatcher;
import app.ui.TextSelectionListener;
import app.ui.TimedHideTimer;
import app.ui.TtsInitListener;
import app.ui.UrlInterceptingWebViewClient;

import util.EnumOrdinals;
import widget.SpinnerItemListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The public fields are read and written by the listener, task and timer classes, which each
 * receive this activity. The TextSelectionListener interface lets the WebView report selections
 * back here once onCreate has registered the activity.
 */
public class MainActivity extends HostActivity implements TextSelectionListener {

  public static final int DEFAULT_MODE = 0;

  public EditText etSearch;
  public ImageButton btnSpeech;
  public EditText etFindInPage;
  public TextView tvFindStatus;
  public Spinner spnHistory;
  public ProgressBar progressBar;
  public CustomWebView webView;
  public TextView tvResultMeaning;
  public TextView tvResultWord;
  public ImageButton btnClassroom;
  public Toolbar myToolbar;
  public LinearLayout bottomBar;
  /**
   * Holds 1, 2 or 3. onCreate maps the stored preference 0, 1 or 2 to these values. The settings
   * dialog and loadPage read it back.
   */
  public int fontsize = 1;
  public String dynDate = "2025", aVersion = "0";
  /**
   * When persianFirst is set, refreshResults renders the word-title block before the example
   * groups. bFirstExit is true while the next non-forced classroom exit should only warn.
   * bFirstBack does the same job for leaving the app.
   */
  public boolean persianFirst = true, pronaunceUS = true, classroom = false, bFirstExit = true;
  /**
   * Shared search state. The constructor fills its collections, onCreate adds the activity, word
   * list and dictionaries, and LoadDataTask and refreshResults work on the same instance.
   */
  public final Lemmatizer state;
  public ConstraintLayout layoutFindInPage = null;
  /**
   * When set, onPause writes an empty history string, so the next launch restores no entries.
   */
  public boolean clearHistoryOnPause = false;
  public ConstraintLayout layoutSearchResults = null;
  public TimedHideTimer pendingTimer = null;
  public DrawerToggle toggle = null;
  public final TtsHolder ttsManager = new TtsHolder();
  public boolean bFirstBack = true;
  /**
   * A single timer is shared by the back-press confirmation and the classroom exit confirmation.
   * Whichever flow completes cancels it and clears it to null.
   */
  public CountDownTimer myTimer = null;
  /**
   * Index 0 holds a single-space placeholder added in onCreate. onPause saves entries from index 1
   * onward, and the spinner adapter displays this list object directly.
   */
  public final ArrayList<String> myHistory = new ArrayList<>(200);
  /**
   * showStoreMessage is worked out in onCreate from the history size. It decides whether the
   * footer's ad row and the store-specific developer pages are used.
   */
  public boolean showStoreMessage = false, darkMode = false, isHomepage = false;
  public final String storeName = "playstore";
  /**
   * Holds the last toast shown, so showToast and the confirmation flows can cancel it before
   * showing another.
   */
  public Toast currentToast = null;

  /**
   * Builds the search state with empty collections so every field is non-null before onCreate
   * runs. initialized starts false, and onBackPressed ignores back presses (apart from the drawer check)
   * until it is set.
   */
  public MainActivity() {
    Lemmatizer searchState = new Lemmatizer();
    searchState.initialized = false;
    searchState.pending = new ArrayList<>();
    searchState.candidates = new ArrayList<>();
    searchState.results = new ArrayList<>();
    searchState.buffer = new ArrayList<>();
    searchState.lastWord = "";
    searchState.decodedCache = new HashMap<>();
    searchState.irregularForms = new HashMap<>();
    searchState.limitedList = false;
    searchState.useFormFiles = true;
    searchState.initialized = false;
    state = searchState;
  }

  /**
   * Cuts the string at each separator and keeps the pieces in order. Null or empty input returns
   * an empty list. For example, "a;b;" gives ["a","b"] because the trailing separator leaves an
   * empty remainder that ends the loop. "a;;b" gives ["a","","b"], and ";a" gives ["","a"].
   */
  public static ArrayList<String> splitToList(String s, char separator) {
    ArrayList<String> list = new ArrayList<>();
    while (s != null && !s.isEmpty()) {
      try {
        int index = s.indexOf(separator);
        if (index >= 0) {
          list.add(s.substring(0, index));
          s = s.substring(index + 1);
          continue;
        }
        // No separator is left, so the remainder is the last item, and setting s to null ends the
        // loop.
        list.add(s);
        s = null;
      } catch (Exception ignore) {
      }
    }
    return list;
  }

  // Drops the trailing translation part and converts the HTML to plain text
  public static String toPlainText(String s) {
    // Only the last " <a>" counts, and only when it is past position 0. A string that starts with
    // " <a>" is converted whole.
    int index = s.lastIndexOf(" <a>");
    if (index > 0) {
      s = s.substring(0, index);
    }
    String text = "";
    try {
      // API 24 and later need the flags argument. Older devices use the single-argument overload.
      // If parsing throws, text stays empty and an empty string is returned.
      text = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(s).toString();
    } catch (Exception ignore) {
    }
    return text.trim();
  }

  public static void openReviewPage(MainActivity activity) {
    try {
      // Passing true makes openUrl run the URL through addAppTrackPart. Because this URL already
      // contains '?', the tracking parameters are joined with '&'.
      activity.openUrl("http://examplesoft.example/Review/?utm_pid=" + activity.getPackageName(), true);
    } catch (Exception ignore) {
    }
  }

  /**
   * Fails early with the i11 toast when there is no connection. A store-specific developer page is
   * opened only when storeName matches that store and showStoreMessage is set. Otherwise it opens
   * the general author page with tracking parameters added.
   */
  public static void openDeveloperPage(MainActivity activity) {
    String storeName = activity.storeName;
    if (!activity.isNetworkAvailable()) {
      activity.showToast(activity.getResources().getText(R.string.i11));
      return;
    }
    if (storeName.equals("cafebazaar") && activity.showStoreMessage) {
      activity.openUrl("https://cafebazaar.ir/developer/examplesoft", false);
      return;
    }
    if (storeName.equals("myket") && activity.showStoreMessage) {
      activity.openUrl("https://myket.ir/developer/DEVELOPER_ID", false);
      return;
    }
    activity.openUrl("http://author.example", true);
  }

  /**
   * When classroom mode is already on, this calls exitClassroom(true), which may only warn on the
   * first call. When switching on, it hides both overlay panels, tints the button, clears find
   * results, loads the bundled classroom index page and clears isHomepage so back presses navigate
   * inside the classroom.
   */
  public static void toggleClassroom(MainActivity activity) {
    try {
      if (activity.classroom) {
        activity.exitClassroom(true);
        return;
      }
      activity.layoutFindInPage.setVisibility(View.GONE);
      activity.layoutSearchResults.setVisibility(View.GONE);
      activity.classroom = true;
      activity.btnClassroom.setColorFilter(activity.getResources().getColor(R.color.classroomOn));
      activity.webView.findAllAsync("");
      activity.webView.loadUrl("file:///android_asset/Classroom/index.htm");
      activity.isHomepage = false;
    } catch (Exception ignore) {
    }
  }

  public static void sendToDictionary(MainActivity activity, String text) {
    try {
      // Looks up the companion dictionary app's launch intent. If it is installed, that intent is
      // turned into a plain-text ACTION_SEND that carries the text. If the lookup returns null,
      // the download page opens instead.
      Intent launchIntent = activity.getPackageManager()
          .getLaunchIntentForPackage("org.zalmezo.tdictionary");
      if (launchIntent != null) {
        launchIntent.setAction(Intent.ACTION_SEND);
        launchIntent.putExtra(Intent.EXTRA_TEXT, text);
        launchIntent.setType("text/plain");
        activity.startActivity(launchIntent);
        return;
      }
      activity.openUrl("http://www.examplesoft.example/TDictionary/Download", true);
    } catch (Exception ignore) {
    }
  }

  // Shares up to three examples of the first non-empty result group
  public static void shareResults(MainActivity activity) {
    Lemmatizer state = activity.state;
    try {
      String text = "";
      // Takes the first non-empty group only and stops at the break. Its label comes from
      // candidates at the same index, so candidates must be at least as long as pending.
      for (int i = 0; i < state.pending.size(); i++) {
        List<String> myDialog = state.pending.get(i);
        if (myDialog.isEmpty()) {
          continue;
        }
        String body = "\n\u062f\u06cc\u0627\u0644\u0648\u06af\u200c\u0647\u0627\u06cc \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc ExampleSoft:\n"
            + "[" + state.candidates.get(i) + "]\n\n";
        // Adds at most three numbered examples, each converted to plain text. A group of five
        // yields entries 1 to 3.
        for (int k = 0; k < 3 && k < myDialog.size(); k++) {
          body = body + (k + 1) + ". " + toPlainText(myDialog.get(k)) + "\n\n";
        }
        text = body + "\n\n";
        break;
      }
      // When every group is empty, text stays "", so only the version line and site address are
      // shared.
      String message = text + "ExampleSoft TDialog ver " + activity.aVersion
          + "\nwww.examplesoft.example/TDialog";
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_TEXT, message);
      intent.setType("text/plain");
      activity.startActivity(intent);
    } catch (Exception ignore) {
    }
  }

  /**
   * Builds the settings dialog from a layout. Each control shows the current value of its field,
   * and its click listener gets a numeric code from 11 to 22 that selects the action inside
   * MainButtonClickListener. "Defaults" is handled by EnableFeaturesClickListener, and closing the
   * dialog runs SettingsDismissListener with mode 1.
   */
  public static void showSettingsDialog(MainActivity activity) {
    DialogBuilder builder = new DialogBuilder(activity);
    View view = activity.getLayoutInflater().inflate(R.layout.dialog_settings, null);
    DialogParams params = builder.params;
    params.view = view;
    RadioButton rbPronunciationUS = view.findViewById(R.id.rbPronunciationUS);
    rbPronunciationUS.setChecked(activity.pronaunceUS);
    rbPronunciationUS.setOnClickListener(new MainButtonClickListener(activity, 11));
    RadioButton rbPronunciationUK = view.findViewById(R.id.rbPronunciationUK);
    rbPronunciationUK.setChecked(!activity.pronaunceUS);
    rbPronunciationUK.setOnClickListener(new MainButtonClickListener(activity, 12));
    SwitchMaterial swPersianFirst = view.findViewById(R.id.swPersianFirst);
    swPersianFirst.setChecked(activity.persianFirst);
    swPersianFirst.setOnClickListener(new MainButtonClickListener(activity, 13));
    RadioGroup limitGroup = view.findViewById(R.id.rgListSize);
    // The list-size radio group follows state.limitedList: short when it is true, long when it is
    // false.
    if (activity.state.limitedList) {
      ((RadioButton) limitGroup.findViewById(R.id.rbShortList)).setChecked(true);
    } else {
      ((RadioButton) limitGroup.findViewById(R.id.rbLongList)).setChecked(true);
    }
    limitGroup.findViewById(R.id.rbShortList).setOnClickListener(new MainButtonClickListener(activity, 14));
    limitGroup.findViewById(R.id.rbLongList).setOnClickListener(new MainButtonClickListener(activity, 15));
    RadioGroup fontGroup = view.findViewById(R.id.rgFontSize);
    int fontsize = activity.fontsize;
    // fontsize 2 and 3 select their own buttons. Any other value, including the default 1, selects
    // the first size button.
    if (fontsize == 2) {
      ((RadioButton) fontGroup.findViewById(R.id.rbFontSize2)).setChecked(true);
    } else if (fontsize == 3) {
      ((RadioButton) fontGroup.findViewById(R.id.rbFontSize3)).setChecked(true);
    } else {
      ((RadioButton) fontGroup.findViewById(R.id.rbFontSize1)).setChecked(true);
    }
    fontGroup.findViewById(R.id.rbFontSize1).setOnClickListener(new MainButtonClickListener(activity, 16));
    fontGroup.findViewById(R.id.rbFontSize2).setOnClickListener(new MainButtonClickListener(activity, 17));
    fontGroup.findViewById(R.id.rbFontSize3).setOnClickListener(new MainButtonClickListener(activity, 18));
    SwitchMaterial swKeepScreenOn = view.findViewById(R.id.swKeepScreenOn);
    // Keep-screen-on and popup are read from the WebView itself, not from fields of this class,
    // because onCreate stores those two settings on the WebView.
    swKeepScreenOn.setChecked(activity.webView.getKeepScreenOn());
    swKeepScreenOn.setOnClickListener(new MainButtonClickListener(activity, 19));
    SwitchMaterial swPopup = view.findViewById(R.id.swPopup);
    swPopup.setChecked(activity.webView.selectionEnabled);
    swPopup.setOnClickListener(new MainButtonClickListener(activity, 20));
    SwitchMaterial swClearHistory = view.findViewById(R.id.swClearHistory);
    swClearHistory.setChecked(activity.clearHistoryOnPause);
    swClearHistory.setOnClickListener(new MainButtonClickListener(activity, 21));
    SwitchMaterial swDarkMode = view.findViewById(R.id.swDarkMode);
    swDarkMode.setChecked(activity.darkMode);
    swDarkMode.setOnClickListener(new MainButtonClickListener(activity, 22));
    params.negativeText = "Close";
    params.negativeListener = new DismissDialogClickListener();
    params.positiveText = "Defaults";
    params.positiveListener = new EnableFeaturesClickListener(activity);
    params.dismissListener = new androidx.fragment.app.SettingsDismissListener(1, activity);
    builder.create().show();
  }

  /**
   * Hides the soft keyboard using the window token of the given view. Any failure, such as a null
   * view, is ignored.
   */
  public static void hideKeyboard(MainActivity activity, View view) {
    try {
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
          .hideSoftInputFromWindow(view.getWindowToken(), 0);
    } catch (Exception ignore) {
    }
  }

  /**
   * Asks the input method to show the keyboard for the view. Errors are ignored.
   */
  public static void showKeyboard(MainActivity activity, View view) {
    try {
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    } catch (Exception ignore) {
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The order matters. The content view must be set before findViewById. darkMode is read before
    // the drawer toggle is colored and setPageColor runs. The state is set up before LoadDataTask
    // starts at the end.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // --------------------------------------------------------------------
    // Read basic app preferences
    try {
      // darkMode is read early, apart from the full settings block below, so the toggle arrow and
      // setPageColor can use it before the rest of the preferences are loaded.
      final SharedPreferences myPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
      darkMode = myPref.getBoolean("bDarkMode", false);
    } catch (Exception ignore) {
    }
    try {
      // The footer year only moves forward. For example, a device year of 2027 sets dynDate to
      // "2027", and anything up to 2025 keeps the default.
      int y = Calendar.getInstance().get(Calendar.YEAR);
      if (y > 2025) dynDate = "" + y;
    } catch (Exception ignore) {
    }
    try {
      String ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      if (ver != null) {
        // Example: "3.2.1" becomes "3". With no dot, or a dot at index 0 such as ".5", the whole
        // string is kept.
        int i = ver.indexOf('.');
        if (i > 0) ver = ver.substring(0, i);
        aVersion = ver;
      }
    } catch (Exception ignore) {
    }

    // The state needs the activity, the pronoun word list and both DictionaryLookup tables before
    // populateIrregularForms runs. onDestroy later empties the keys and values of both tables.
    state.activity = this;
    state.words = Arrays.asList(state.PRONOUNS);
    state.formDictionary = new DictionaryLookup(8150);
    state.baseDictionary = new DictionaryLookup(11850);
    state.populateIrregularForms();
    // State initialized

    bottomBar = findViewById(R.id.bottombar);

    myToolbar = findViewById(R.id.myToolbar);
    // Use the toolbar as the support action bar
    ActivityDelegate delegate = getDelegate();
    if (delegate.host instanceof Activity) {
      delegate.ensureWindow();
      ActionBarBase actionBar = delegate.actionBar;
      if (actionBar instanceof WindowDecorBar) {
        throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
      }
      // Clearing the cached menu inflater and the old bar makes the delegate build both fresh for
      // the toolbar-backed bar.
      delegate.menuInflater = null;
      if (actionBar != null) {
        actionBar.destroy();
      }
      delegate.actionBar = null;
      if (myToolbar != null) {
        Object host = delegate.host;
        ToolbarBackedBar toolbarBar = new ToolbarBackedBar(myToolbar,
            host instanceof Activity ? ((Activity) host).getTitle() : delegate.title,
            delegate.windowCallback);
        delegate.actionBar = toolbarBar;
        delegate.windowCallback.actionBarCallback = toolbarBar.menuCallback;
        myToolbar.setBackInvokedCallbackEnabled(true);
      } else {
        delegate.windowCallback.actionBarCallback = null;
      }
      delegate.invalidateOptionsMenu();
    }

    // Navigation drawer & listener
    DrawerLayout drawer = findViewById(R.id.drawervlayout);
    // The DrawerToggle listens to drawer slides to animate its arrow. syncState sets the arrow to
    // match the drawer's current open or closed state.
    toggle = new DrawerToggle(this, drawer, myToolbar);
    drawer.addDrawerListener(toggle);

    if (darkMode) toggle.arrow.setColor(getResources().getColor(R.color.primaryColorNightOn));
    else toggle.arrow.setColor(getResources().getColor(R.color.colorGray86));
    toggle.syncState();

    // setPageColor runs after the toggle exists, so its toggle != null branch also recolors the
    // arrow for the current theme.
    setPageColor();

    final NavigationView navigationView = findViewById(R.id.nav_view);
    // A null tint list keeps the menu icons in their own colors instead of applying a uniform
    // tint.
    navigationView.setItemIconTintList(null);
    navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));

    progressBar = findViewById(R.id.progressBarMain);

    // Get Views
    webView = findViewById(R.id.webview);
    // Built-in pinch zoom stays on with the on-screen zoom buttons hidden. JavaScript is enabled
    // for the loaded pages, and link navigation goes through UrlInterceptingWebViewClient.
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setDefaultTextEncodingName("UTF-8");
    webView.setOnTextSelectionListener(this);
    webView.setWebViewClient(new UrlInterceptingWebViewClient(this));
    // End of View initializating processes.

    // Actions
    // --------------------------------------------------------------------
    final ImageButton btnFindNext = findViewById(R.id.find_next_btn);
    // Every button in the activity gets a MainButtonClickListener with its own code, from 0 for
    // the classroom button to 26 for settings. The listener chooses the action by that code.
    btnFindNext.setOnClickListener(new MainButtonClickListener(this, 3));
    final ImageButton btnFindPrev = findViewById(R.id.find_back_btn);
    btnFindPrev.setOnClickListener(new MainButtonClickListener(this, 4));

    // tvFindStatus is the label next to the find field. The FindResultListener set on the WebView
    // below receives match results from findAllAsync calls.
    tvFindStatus = findViewById(R.id.find_status_tv);
    findViewById(R.id.find_close_btn).setOnClickListener(new MainButtonClickListener(this, 2));

    layoutFindInPage = findViewById(R.id.find_in_page_layout);
    layoutFindInPage.setVisibility(View.GONE);

    etFindInPage = findViewById(R.id.find_on_etips);
    // SearchTextWatcher mode 1 is attached to the find-in-page field. Mode 0 is used for the main
    // search box further down.
    etFindInPage.addTextChangedListener(new SearchTextWatcher(this, 1));

    findViewById(R.id.find_on_btn).setOnClickListener(new MainButtonClickListener(this, 1));

    btnClassroom = findViewById(R.id.classroom_btn);
    btnClassroom.setOnClickListener(new MainButtonClickListener(this, 0));

    findViewById(R.id.settings_btn).setOnClickListener(new MainButtonClickListener(this, 26));

    // Editor action mode 0 is for the find field and mode 1 for the search box, so the same
    // listener class can tell the two keyboard actions apart.
    etFindInPage.setOnEditorActionListener(new SearchEditorActionListener(this, 0));
    // End of find in page codes.

    webView.setFindListener(new FindResultListener(this));

    findViewById(R.id.find_reset_btn).setOnClickListener(new MainButtonClickListener(this, 25));

    // Main button
    findViewById(R.id.myActionMenuBtn).setOnClickListener(new MainButtonClickListener(this, 23));

    findViewById(R.id.myHomeBtn).setOnClickListener(new MainButtonClickListener(this, 24));

    etSearch = findViewById(R.id.searchEdtText);
    etSearch.setOnEditorActionListener(new SearchEditorActionListener(this, 1));
    etSearch.setOnKeyListener(new SearchKeyListener(this));
    etSearch.addTextChangedListener(new SearchTextWatcher(this, 0));

    ImageButton iBtnClearSearchBox = findViewById(R.id.iBtnClearSearchBox);
    iBtnClearSearchBox.setOnClickListener(new MainButtonClickListener(this, 5));

    btnSpeech = findViewById(R.id.iBtnVoice);
    btnSpeech.setTag("ic_keyboard_voice");
    btnSpeech.setOnClickListener(new MainButtonClickListener(this, 6));

    // History Spinner
    spnHistory = findViewById(R.id.cbHistory);
    // The adapter wraps myHistory itself. Entries added to that list appear after
    // notifyDataSetChanged, and no copy has to be made.
    ArrayAdapter<String> adp1 =
        new ArrayAdapter<>(
            this, android.R.layout.simple_spinner_dropdown_item, myHistory);
    spnHistory.setAdapter(adp1);
    spnHistory.setOnItemSelectedListener(new SpinnerItemListener(1, this));

    // Text to Speech (TTS) Engine
    ttsManager.activity = this;
    // TextToSpeech starts up asynchronously. TtsInitListener is given ttsManager so it can finish
    // setup once the engine reports its status.
    ttsManager.tts = new TextToSpeech(ttsManager.activity, new TtsInitListener(ttsManager));
    // --------------------------------------------------------------------
    // Read Settings then show homepage
    try {
      final SharedPreferences mainPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
      persianFirst = mainPref.getBoolean("tsPersianDictionary", true);
      pronaunceUS = mainPref.getBoolean("tsPronunciationUS", true);
      webView.setKeepScreenOn(mainPref.getBoolean("KeepScreenOn", true));
      webView.selectionEnabled = mainPref.getBoolean("bEnablePopup", true);
      // The stored index maps to fontsize: 1 gives 2, 2 gives 3, and 0 or any other value gives 1.
      final int size = mainPref.getInt("MyCustomFontSize", 0);
      if (size == 1) {
        fontsize = 2;
      } else if (size == 2) {
        fontsize = 3;
      } else {
        fontsize = 1;
      }
      state.limitedList = mainPref.getBoolean("bLimit35", true);
      clearHistoryOnPause = mainPref.getBoolean("bClearHistory", false);
      darkMode = mainPref.getBoolean("bDarkMode", false);
      // History is stored as one ';'-joined string. The placeholder " " goes first so saved
      // entries start at index 1, which is where onPause starts writing.
      final ArrayList<String> myTempHistory =
          splitToList(mainPref.getString("wHistory", ""), ';');
      myHistory.add(" ");
      myHistory.addAll(myTempHistory);
      ((BaseAdapter) spnHistory.getAdapter()).notifyDataSetChanged(); // Show to screen
    } catch (Exception err) {
    }

    // With fewer than 5 history items, counting the placeholder, store messages are shown. From 5
    // to 9 they are shown only for the two named stores. For example, 7 items with storeName
    // "playstore" gives false. If reading preferences failed before the placeholder was added, the
    // size is 0 and the result is true.
    if (myHistory.size() >= 5) {
      showStoreMessage = false;
      if (storeName.equals("cafebazaar") && myHistory.size() < 10) showStoreMessage = true;
      else if (storeName.equals("myket") && myHistory.size() < 10) showStoreMessage = true;
    } else showStoreMessage = true;
    // Routes audio output to the loudspeaker. Any failure from the audio service is ignored.
    try {
      ((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(true);
    } catch (Exception ignore) {
    }

    // Network search initialize
    layoutSearchResults = findViewById(R.id.search_results_layout);
    // The network-result panel starts hidden. Its previous/next buttons and two radio buttons get
    // codes 7 to 10.
    layoutSearchResults.setVisibility(View.GONE);
    tvResultMeaning = findViewById(R.id.tvResultIndex);
    tvResultWord = findViewById(R.id.tvResultLen);
    findViewById(R.id.btnNetPrev).setOnClickListener(new MainButtonClickListener(this, 7));
    findViewById(R.id.btnNetNext).setOnClickListener(new MainButtonClickListener(this, 8));
    final RadioGroup netBtns = findViewById(R.id.btnNet);
    netBtns.findViewById(R.id.btn1).setOnClickListener(new MainButtonClickListener(this, 9));
    netBtns.findViewById(R.id.btn2).setOnClickListener(new MainButtonClickListener(this, 10));

    // Data Initialize
    showHomepage();
    // The homepage is loaded first so the WebView has content while LoadDataTask runs.
    // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks and not wait behind them
    // on the default serial executor.
    new LoadDataTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    // Clarity Initialize
    try {
      // Sets up Clarity analytics with logging turned off. An initialization failure is ignored so
      // the screen still works.
      ClarityConfig config = new ClarityConfig("CLARITY_PROJECT_ID");
      config.setLogLevel(LogLevel.None);
      Clarity.initialize(getApplicationContext(), config);
    } catch (Exception ignore) {
    }
  }

  @Override
  public final void onDestroy() {
    // Stops and shuts down the speech engine and drops the reference. It then empties both
    // dictionary tables and asks for a garbage collection after the superclass has torn down.
    try {
      TextToSpeech tts = ttsManager.tts;
      if (tts != null) {
        tts.stop();
        tts.shutdown();
        ttsManager.tts = null;
      }
      state.formDictionary.keys.clear();
      state.formDictionary.values.clear();
      state.baseDictionary.keys.clear();
      state.baseDictionary.values.clear();
      super.onDestroy();
      Runtime.getRuntime().gc();
    } catch (Exception err) {
    }
  }

  @Override
  public final void onPause() {
    // Saves at most 100 history entries, indices 1 to 100, skipping the placeholder. With 150
    // items, only the first 100 after the placeholder are kept. When clearHistoryOnPause is set,
    // the loop stops at once and "" is stored, which splitToList reads back as an empty list.
    try {
      int k;
      StringBuilder strb = new StringBuilder();
      for (k = 1; k < myHistory.size(); k++) {
        if (k > 100) break;
        if (clearHistoryOnPause) break;
        strb.append(myHistory.get(k)).append(';');
      }
      SharedPreferences myPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
      SharedPreferences.Editor mainEditor = myPref.edit();
      mainEditor.putString("wHistory", strb.toString());
      // apply writes in the background, so onPause does not block on disk.
      mainEditor.apply();
    } catch (Exception err) {
    }
    super.onPause();
  }

  /**
   * Recolors the native views for dark or light mode. Colors inside the HTML page are handled
   * separately by buildPageHeader and loadPage. The search box is looked up by id because onCreate
   * calls this before etSearch is assigned.
   */
  public final void setPageColor() {
    try {
      final EditText etxt = findViewById(R.id.searchEdtText);
      RadioButton rbtn1 = findViewById(R.id.btnNet).findViewById(R.id.btn1);
      RadioButton rbtn2 = findViewById(R.id.btnNet).findViewById(R.id.btn2);
      if (darkMode) {
        View myv;
        // Change background color
        myv = findViewById(R.id.main_layout);
        // The dark palette uses colorGray80 for the main layout, content frame and toolbar, and
        // colorGray87 for the drawer. The light branch uses colorGray79 and colorGray86 for the
        // same views.
        myv.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGray80)));
        myv = findViewById(R.id.content_frame);
        myv.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGray80)));
        myv = findViewById(R.id.myToolbar);
        myv.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGray80)));
        myv = findViewById(R.id.nav_view);
        myv.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGray87)));
        // Change icons color
        ImageButton iBtn = findViewById(R.id.iBtnClearSearchBox);
        iBtn.setColorFilter(getResources().getColor(R.color.colorWhite));
        iBtn = findViewById(R.id.iBtnVoice);
        iBtn.setColorFilter(getResources().getColor(R.color.colorWhite));
        // Colors for search entry
        etxt.setBackground(getResources().getDrawable(R.drawable.round_corner_edittext_dark));
        etxt.setTextColor(getResources().getColor(R.color.colorTextWhite));
        etxt.setHintTextColor(getResources().getColor(R.color.colorWhite));
        int[][] states = {new int[]{getResources().getColor(R.color.colorWhite)}};
        int[] colors = {getResources().getColor(R.color.colorWhite)};
        ColorStateList myColorList = new ColorStateList(states, colors);
        // Dark color for buttons
        rbtn1.setButtonTintList(myColorList);
        rbtn1.setTextColor(getResources().getColor(R.color.colorWhite));
        rbtn2.setButtonTintList(myColorList);
        rbtn2.setTextColor(getResources().getColor(R.color.colorWhite));
        // Drawer hamburger icon color
        if (toggle != null) {
          // The toggle may not exist yet when this runs, so its arrow is recolored and resynced
          // only when it is present.
          toggle.arrow.setColor(getResources().getColor(R.color.colorGray87));
          toggle.syncState();
        }
      } else {
        View myv;
        // Change background color
        myv = findViewById(R.id.main_layout);
        myv.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGray79)));
        myv = findViewById(R.id.content_frame);
        myv.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGray79)));
        myv = findViewById(R.id.myToolbar);
        myv.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGray79)));
        myv = findViewById(R.id.nav_view);
        myv.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGray86)));
        // Change icons color
        ImageButton iBtn = findViewById(R.id.iBtnClearSearchBox);
        // Light mode removes the tint from the clear and voice icons so their own drawable colors
        // show again.
        iBtn.clearColorFilter();
        iBtn = findViewById(R.id.iBtnVoice);
        iBtn.clearColorFilter();
        etxt.setBackground(getResources().getDrawable(R.drawable.round_corner_edittext));
        etxt.setTextColor(getResources().getColor(R.color.colorTextGray80));
        etxt.setHintTextColor(getResources().getColor(R.color.colorTextGray82));
        int[][] states = {new int[]{getResources().getColor(R.color.colorBlackText)}};
        int[] colors = {getResources().getColor(R.color.colorBlackText)};
        ColorStateList myColorList = new ColorStateList(states, colors);
        // Light color for buttons
        rbtn1.setTextColor(getResources().getColor(R.color.colorBlackText));
        rbtn1.setButtonTintList(myColorList);
        rbtn2.setTextColor(getResources().getColor(R.color.colorBlackText));
        rbtn2.setButtonTintList(myColorList);
        // Drawer hamburger icon color
        if (toggle != null) {
          toggle.arrow.setColor(getResources().getColor(R.color.colorGray86));
          toggle.syncState();
        }
      }
    } catch (Exception err) {
    }
  }

  @Override
  public final void onActivityResult(int reqcode, int rescode, Intent result) {
    // Request code 1 is the speech-recognition result. Every alternative is trimmed, lowercased
    // and joined with no separator. For example, ["Make joke"] becomes "make joke", which is put
    // in the search box and searched.
    if (reqcode == 1 && rescode == RESULT_OK) {
      try {
        ArrayList<String> results = result.getStringArrayListExtra(
            RecognizerIntent.EXTRA_RESULTS);
        // A missing or empty result list shows the i2 toast instead of running a search.
        if (results == null || results.isEmpty()) showToast(getResources().getText(R.string.i2));
        else {
          String s = "";
          for (int ii = 0; ii < results.size(); ii++) {
            s += results.get(ii).trim().toLowerCase();
          }
          if (!s.equals("")) {
            etSearch.setText(s);
            runSearch(s);
          }
        }
      } catch (Exception err) {
        showToast(getResources().getText(R.string.i2));
      }
    }
    // The superclass sees every result, including the ones handled above.
    super.onActivityResult(reqcode, rescode, result);
  }

  @Override
  public final void onBackPressed() {
    // Back presses are handled in a fixed order: close the start drawer, hide the find bar, hide
    // the network-result panel, step back within the classroom, return to the homepage, then the
    // two-press exit. Each step that acts returns at once.
    DrawerLayout drawer = findViewById(R.id.drawervlayout);
    View myView = drawer.findDrawerWithGravity(GravityCompat.START);
    if (myView != null && drawer.isDrawerOpen(myView)) drawer.closeDrawers();
    else if (state.initialized) {
      if (layoutFindInPage.getVisibility() != View.GONE) {
        findInPage("");
        layoutFindInPage.setVisibility(View.GONE);
        webView.requestFocus();
        return; // If find in page was visible then hide it
      }
      if (layoutSearchResults.getVisibility() != View.GONE) {
        layoutSearchResults.setVisibility(View.GONE);
        return; // If search result was visible then hide it
      }
      if (classroom) {
        String url = webView.getUrl();
        // Inside the classroom but away from its main index: any other "/index.htm" page reloads
        // the main index, and other pages go back in WebView history. On the main index, or with
        // no history, it falls through to exitClassroom(true), which may only warn.
        if (url != null && classroom && !url.contains("Classroom/index.htm")) {
          if (url.contains("/index.htm")) {
            webView.loadUrl("file:///android_asset/Classroom/index.htm");
            return;
          } else if (webView.canGoBack()) {
            webView.goBack();
            return;
          }
        }
        exitClassroom(true);
        return; // If in class room mode and has remain menu get back
      }
      if (!isHomepage) {
        showHomepage();
        return; // If not in homepage then show it
      }
      // The first back press on the homepage shows the i9 toast and starts TimedHideTimer in mode
      // 2. The next press cancels the timer and toast and lets the superclass close the activity.
      if (bFirstBack) {
        showToast(getResources().getText(R.string.i9));
        myTimer = new TimedHideTimer(this, 2);
        myTimer.start();
        bFirstBack = false;
        return;
      }
      if (myTimer != null) {
        myTimer.cancel();
        if (currentToast != null) currentToast.cancel();
        myTimer = null;
      }
      super.onBackPressed();
    }
  }

  /**
   * Passing true requires two calls to leave: the first shows the i13 toast and starts
   * TimedHideTimer in mode 1, and the second leaves. Passing false clears bFirstExit, so it leaves
   * at once. Leaving restores the button tint, reruns the current search to replace the classroom
   * page, and resets bFirstExit for next time.
   */
  public final void exitClassroom(boolean IfDisappeared) {
    if (!classroom) return;
    if (!IfDisappeared) bFirstExit = false;
    CharSequence text = getResources().getText(R.string.i13);
    if (bFirstExit) {
      showToast(text);
      myTimer = new TimedHideTimer(this, 1);
      myTimer.start();
      bFirstExit = false;
    } else {
      if (myTimer != null) {
        myTimer.cancel();
        if (currentToast != null) currentToast.cancel();
        myTimer = null;
      }
      classroom = false;
      btnClassroom.setColorFilter(getResources().getColor(R.color.colorGray40));
      runSearch(getSearchText());
      bFirstExit = true;
    }
  }

  public final String getSearchText() {
    try {
      // Non-breaking spaces are turned into plain spaces so pasted text searches like typed text.
      // Returns "" if the field cannot be read.
      return etSearch.getText().toString().replace('\u00A0', ' ');
    } catch (Exception err) {
      return "";
    }
  }

  /**
   * Builds the results page from the state. It hides the network panel, leaves classroom mode at
   * once, and shows the homepage for an empty search box. With no groups it shows a not-found or
   * hint page. Otherwise it renders the optional word-title block, then one bordered block per
   * non-empty group, then the footer.
   */
  public final void refreshResults() {
    if (layoutSearchResults.getVisibility() != View.GONE) {
      layoutSearchResults.setVisibility(View.GONE);
    }
    if (classroom) exitClassroom(false);
    if (getSearchText().isEmpty()) {
      showHomepage();
      return;
    }
    String myPage = buildPageHeader();
    // No groups: the red notice paragraph is added only when state.lastWord is non-empty, meaning
    // a search actually ran. Otherwise a plain spacer is used.
    if (state.pending.isEmpty()) {
      myPage = HtmlTextUtils.insertHtml(myPage,
          "<div style=\"text-align: center; width: 100%; padding: 38px 0 12px 0;\">");
      myPage = HtmlTextUtils.insertHtml(myPage,
          "<img src=\"ABE71D16.png\" style=\"width: 15em; max-width: 80%; height: auto;\" alt=\"\u062f\u06cc\u0627\u0644\u0648\u06af\u200c\u0647\u0627\u06cc \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc ExampleSoft\" />");
      myPage = HtmlTextUtils.insertHtml(myPage, "</div>");
      if (!state.lastWord.equals("")) {
        myPage = HtmlTextUtils.insertHtml(myPage,
            "<p class=\"p-fa\" style=\"text-align: center; font-size: small; color: #b9392e;\">");
        myPage = HtmlTextUtils.insertHtml(myPage,
            "\u06a9\u0644\u06cc\u062f\u0648\u0627\u0698\u0647 \u0639\u0628\u0627\u0631\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u062f\u0631 \u067e\u0627\u06cc\u06af\u0627\u0647 \u062f\u0627\u062f\u0647 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a.");
        myPage = HtmlTextUtils.insertHtml(myPage, "</p>");
      } else {
        myPage = HtmlTextUtils.insertHtml(myPage, "<br /><br />");
      }
      myPage = HtmlTextUtils.insertHtml(myPage,
          "<p class=\"p-fa\" style=\"text-align: center; font-size: small; color: #424242; margin-bottom: .5em;\">");
      myPage = HtmlTextUtils.insertHtml(myPage,
          "\u062c\u0647\u062a \u062c\u0633\u062a\u062c\u0648\u060c \u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");
      myPage = HtmlTextUtils.insertHtml(myPage, "</p><br />");
      myPage = HtmlTextUtils.insertHtml(myPage,
          "<p class=\"p-fa\" style=\"text-align: center; font-size: small; font-weight: bold; color: #616161; margin-top: 0;\">");
      myPage = HtmlTextUtils.insertHtml(myPage, "\u0645\u062b\u0627\u0644: MAKE JOKE");
      myPage = HtmlTextUtils.insertHtml(myPage, "</p><br /><br />");
    } else {
      // The Tg_TDialog anchor is the target of the ▲ link at the end of each group block, which
      // jumps back to the top of the results.
      myPage = HtmlTextUtils.insertHtml(myPage, "<a name=\"Tg_TDialog\"></a><div class=\"s_div\"></div>");
      if (persianFirst) {
        myPage = HtmlTextUtils.insertHtml(myPage, "<div class=\"DivBorder\">");
        myPage = HtmlTextUtils.insertHtml(myPage,
            "<img src=\"ABE71D16.png\" style=\"float: right; height: 5em; width: auto;\" alt=\"\u062f\u06cc\u0627\u0644\u0648\u06af\u200c\u0647\u0627\u06cc \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc ExampleSoft\" /><p style=\"margin-top: 3.5em;\"></p>");
        // results and buffer are parallel lists: entry ii1 of results is the word title and entry
        // ii1 of buffer is its HTML. buffer must therefore be at least as long as results.
        for (int ii1 = 0; ii1 < state.results.size(); ii1++) {
          if (ii1 > 0) {
            myPage = HtmlTextUtils.insertHtml(myPage, "<hr />");
          }
          // The lowercased word goes into the word link and into both pronunciation links through
          // the MyHtmlMedHref placeholder.
          String s2 = state.results.get(ii1).toLowerCase();
          // Word title, offline pronunciation and UK voice
          myPage = HtmlTextUtils.insertHtml(
              myPage + "<div class=\"DivEnglishTitle\"><a href=\"zalmezo://word/" + s2 + "\">" + s2 + "</a></div>",
              "<div style=\"direction: ltr; margin: 0; padding: 0;\"><img src=\"ABF71D17.png\" alt=\"\u062a\u0644\u0641\u0638 \u0622\u0641\u0644\u0627\u06cc\u0646\" style=\"width: 4em; height: auto;\" />")
              + "<a style=\"margin-left: .4em;\" href=\"zalmezo://play/tts/uk/MyHtmlMedHref\" title=\"\u062a\u0644\u0641\u0638 \u0628\u0631\u06cc\u062a\u0627\u0646\u06cc\u0627\u06cc\u06cc\"><img src=\"ABF71D18.png\" alt=\"\u062a\u0644\u0641\u0638 \u0628\u0631\u06cc\u062a\u0627\u0646\u06cc\u0627\u06cc\u06cc\" style=\"width: 3.5em; height: auto;\" /></a>"
                  .replace("MyHtmlMedHref", s2);
          // US voice and content
          myPage = HtmlTextUtils.insertHtml(
              myPage + "<a style=\"margin-left: .2em;\" href=\"zalmezo://play/tts/us/MyHtmlMedHref\" title=\"\u062a\u0644\u0641\u0638 \u0622\u0645\u0631\u06cc\u06a9\u0627\u06cc\u06cc\"><img src=\"ABF71D19.png\" alt=\"\u062a\u0644\u0641\u0638 \u0622\u0645\u0631\u06cc\u06a9\u0627\u06cc\u06cc\" style=\"width: 3.5em; height: auto;\" /></a>"
                  .replace("MyHtmlMedHref", s2), "</div>")
              + state.buffer.get(ii1)
                  .replace("<Tg_block>", "<div class=\"p-fa\" style=\"margin: 0;\">")
                  .replace("</Tg_block>", "</div>");
        }
        myPage = HtmlTextUtils.insertHtml(myPage, "</div><div style=\"clear: both;\"></div>");
      } else {
        myPage = HtmlTextUtils.insertHtml(myPage, "<div style=\"text-align: right;\">");
        myPage = HtmlTextUtils.insertHtml(myPage,
            "<img src=\"ABE71D16.png\" style=\"height: 5em; width: auto;\" alt=\"\u062f\u06cc\u0627\u0644\u0648\u06af\u200c\u0647\u0627\u06cc \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc ExampleSoft\" /></div>");
      }
      // Text/Dialog part
      for (int i = 0; i < state.pending.size(); i++) {
        // Candidate labels join their words with '+'. They are spaced out for display, so
        // "make+joke" shows as "make + joke".
        String m = state.candidates.get(i).replace("+", " + ");
        List<String> myDialog = state.pending.get(i);
        // Empty groups add nothing, so their anchors and numbering are missing from the page.
        if (!myDialog.isEmpty()) {
          // Logo and border
          String s2 = HtmlTextUtils.insertHtml(
              HtmlTextUtils.insertHtml(myPage + "<a name=\"Tg_Example" + i + "\"></a>",
                  "<div class=\"DivLogo\"><img src=\"ABF71D28.png\" />")
                  + "<span>" + m + "</span> <span style=\"font-size: small; font-weight: normal;\">["
                  + myDialog.size() + "]</span></div>",
              "<div class=\"DivBorder p-en\">");
          // English terms
          for (int ii1 = 0; ii1 < myDialog.size(); ii1++) {
            String s = myDialog.get(ii1);
            String sTrans = "";
            int j = s.lastIndexOf(" <a>");
            if (j > 0) {
              sTrans = s.substring(j + 1);
              s = s.substring(0, j);
            }
            // Encodes the group and example index. For example, "2;0" is the first example of
            // group 2. It is placed in the play, copy and translate links.
            String ref = i + ";" + ii1;
            sTrans = sTrans.replace("<a>", "<span>").replace("</a>", "</span>");
            s2 = s2 + "<p class=\"p-en\" style=\"margin: .5em 0 0 0; text-align: justify;\"><strong>" + (ii1 + 1)
                + ".</strong> " + s + "</p>";
            // Extensions
            s2 = s2 + "<p class=\"t_hlight\"> <a title=\"PLAY\" href=\"zalmezo://playx/tts/" + ref
                + "\"><img src=\"ABF71D67.png\" style=\"height: 2.8em; width: auto;\" alt=\"PLAY\" /></a> <a title=\"Copy\" href=\"zalmezo://go/copy/"
                + ref
                + "\"><img src=\"ABF71D66.png\" style=\"height: 2.8em; width: auto;\" alt=\"Copy\" /></a> <a title=\"Translate\" href=\"zalmezo://translate/"
                + ref
                + "\"><img src=\"ABF71D65.png\" style=\"height: 2.8em; width: auto;\" alt=\"Translate\" /></a><br />"
                + sTrans + "</p>";
          }
          // Ending border
          String block = HtmlTextUtils.insertHtml(s2,
              "<p class=\"DivSigned\"> [ExampleSoft] TDialog <a class=\"s_link\" href=\"#Tg_TDialog\">\u25b2</a></p></div>");
          // Highlight the searched keywords
          if (i < state.candidates.size()) {
            // Each word of the group's candidate turns its <s="word"> markers into highlight
            // spans. Markers for other words become span titles in the next step. With candidate
            // "make+joke", <s="make"> is highlighted and <s="a"> becomes <span title="a">.
            ArrayList<String> mw = splitToList(state.candidates.get(i), '+');
            for (int i1 = 0; i1 < mw.size(); i1++) {
              block = block.replace("<s=\"" + mw.get(i1) + "\">", "<span class=\"c_hlight\">");
            }
          }
          myPage = block.replace("<s=\"", "<span title=\"").replace("</s>", "</span>");
        }
      }
      myPage = myPage + buildFooter();
    }
    // The closing tags are added here, and loadPage then resolves asset paths and theme colors.
    loadPage(myPage + "</body></html>");
  }

  public final String buildFooter() {
    String msg = "<br />";
    try {
      boolean showMyAds = true;
      if (showStoreMessage && (storeName.equals("cafebazaar")
          || storeName.equals("myket"))) showMyAds = false;
      if (showMyAds) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay()
            .getMetrics(displayMetrics);
        // Image width is the screen width in scaled-density units divided by 6, capped at 80, with
        // a gap of a quarter of that. For example, 1080 px at scaledDensity 3 gives 360 / 6 = 60,
        // with a gap of 15. The last image has no right margin.
        float scaleFactor = displayMetrics.scaledDensity;
        int sizeAds = (int) (displayMetrics.widthPixels / scaleFactor / 6.0f);
        if (sizeAds > 80) sizeAds = 80;
        int gap = sizeAds / 4;
        msg = "<br /><div class=\"DivCopyrightAd\">";
        msg = "<br /><div class=\"DivCopyrightAd\"><a href=\"http://author.example\">";
        msg += "<img alt=\"\" src=\"ABF71D41.png\" "
            + "style=\"margin-right: "
            + gap
            + "px; width: "
            + sizeAds
            + "px; height: auto;\" /></a>";
        msg += "<a href=\"http://www.examplesoft.example/eTest\">";
        msg += "<img alt=\"\" src=\"ABF71D42.png\" "
            + "style=\"margin-right: "
            + gap
            + "px; width: "
            + sizeAds
            + "px; height: auto;\" /></a>";
        // Course
        msg += "<a href=\"http://www.examplesoft.example/Course\">";
        msg += "<img alt=\"\" src=\"ABF71D43.png\" "
            + "style=\"margin-right: "
            + gap
            + "px; width: "
            + sizeAds
            + "px; height: auto;\" /></a>";
        msg += "<a href=\"http://www.examplesoft.example/TChannel\">";
        msg += "<img alt=\"\" src=\"ABF71D44.png\" "
            + "style=\"width: "
            + sizeAds
            + "px; height: auto;\" /></a>";
        msg += "</div>";
      }
    } catch (Exception err) {
    }
    return HtmlTextUtils.wrapWithYear(new StringBuilder().append(msg)
            .append("<div class=\"DivCopyright\">"
                + "<img alt=\"\" src=\"ABF71D10.png\" style=\"float: left; margin-right: 1em; width: 48px; height: auto;\" /><p style=\"padding: 0 1em 0 1em;\">"
                + "<span style=\"font-size: small;\">ExampleSoft TDialog ver ")
            .append(aVersion)
            .append("</span><br />All rights reserved, Copyright \u00a9 Example Author 2001-"),
        dynDate, ".</p></div>");
  }

  /**
   * Returns the document head and an open body. It links the base stylesheet plus a dark or light
   * stylesheet, using bare file names that loadPage rewrites into asset paths.
   */
  public final String buildPageHeader() {
    String pageBuilder = "<!DOCTYPE html> <html xmlns=\"http://www.w3.org/1999/xhtml\"> <head> <meta charset=\"utf-8\" /> ";
    pageBuilder =
        HtmlTextUtils.insertHtml(pageBuilder, "<title>\u062f\u06cc\u0627\u0644\u0648\u06af\u200c\u0647\u0627\u06cc \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc ExampleSoft</title>");
    pageBuilder =
        HtmlTextUtils.insertHtml(
            pageBuilder, "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
    pageBuilder =
        HtmlTextUtils.insertHtml(
            pageBuilder, "<meta http-equiv=\"Content-Language\" content=\"fa\" />");
    pageBuilder = HtmlTextUtils.insertHtml(pageBuilder, "<link rel=\"stylesheet\" type=\"text/css\" href=\"ABF71D15.css\" media=\"all\"/>");
    // The second stylesheet follows darkMode when the page is built, so toggling dark mode needs
    // the page to be rebuilt.
    if (darkMode) pageBuilder = HtmlTextUtils.insertHtml(pageBuilder, "<link rel=\"stylesheet\" type=\"text/css\" href=\"ABF71D17.css\" media=\"all\"/>");
    else pageBuilder = HtmlTextUtils.insertHtml(pageBuilder, "<link rel=\"stylesheet\" type=\"text/css\" href=\"ABF71D16.css\" media=\"all\"/>");
    pageBuilder = HtmlTextUtils.insertHtml(pageBuilder, "</head> <body> ");
    return pageBuilder;
  }

  /**
   * Clears isHomepage. showHomepage sets it back to true only after this returns.
   */
  public final void loadPage(String html) {
    isHomepage = false;
    // Bare stylesheet names and images written as <img src=" or <img alt="" src=" are pointed at
    // the bundled asset folder.
    html = html
        .replace("ABF71D15.css", "file:///android_asset/data/res/ABF71D15.css")
        .replace("ABF71D16.css", "file:///android_asset/data/res/ABF71D16.css")
        .replace("ABF71D17.css", "file:///android_asset/data/res/ABF71D17.css")
        .replace("<img src=\"", "<img src=\"file:///android_asset/data/res/")
        .replace("<img alt=\"\" src='", "<img alt=\"\" src='file:///android_asset/data/res/")
        .replace("<img alt=\"\" src=\"", "<img alt=\"\" src=\"file:///android_asset/data/res/");
    if (darkMode) {
      // Dark mode swaps listed images for their N variants and maps the dark text colors used in
      // the generated markup to light ones. Because the path rewrite has already run, the file
      // names still match inside the full paths.
      html = html
          .replace("ABE71D16.png", "ABE71D16N.png")
          .replace("ABF71D10.png", "ABF71D10N.png")
          .replace("ABF71D17.png", "ABF71D17N.png")
          .replace("ABF71D40.png", "ABF71D40N.png")
          .replace("ABF71D41.png", "ABF71D41N.png")
          .replace("ABF71D42.png", "ABF71D42N.png")
          .replace("ABF71D43.png", "ABF71D43N.png")
          .replace("ABF71D44.png", "ABF71D44N.png")
          .replace("#000000", "#e9eef4")
          .replace("#111111", "#e9eef4")
          .replace("#212121", "#e9eef4")
          .replace("#424242", "#e9eef4")
          .replace("#616161", "#e9eef4")
          .replace("#757575", "#89b5f6")
          .replace("#b9392e", "#d09ed9");
    }
    // An ordinal of 1 adds DivLarge and 2 adds DivXLarge to every DivBorder block. Other values
    // leave the blocks unchanged.
    int mfont = EnumOrdinals.ordinal(fontsize);
    if (mfont == 1) html = html.replace("<div class=\"DivBorder", "<div class=\"DivBorder DivLarge");
    else if (mfont == 2) html = html.replace("<div class=\"DivBorder", "<div class=\"DivBorder DivXLarge");
    // Clears any find-in-page results before the new content replaces the page.
    webView.findAllAsync("");
    // With the asset folder as base URL, relative references such as the ▲ anchor links resolve
    // inside the loaded page.
    webView.loadDataWithBaseURL(
            "file:///android_asset/data/res/",
            html,
            "text/html",
            "UTF-8",
            null);
  }

  /**
   * Adds tracking parameters with the version, a store reference when storeName is non-empty, and
   * a dark-mode flag. A URL that already has '?' gets them after '&'. Otherwise a missing trailing
   * '/' is added first, so a path ending in /Course becomes /Course/?utm_source=... If an error
   * occurs, the URL is returned as built so far.
   */
  public final String addAppTrackPart(String url) {
    String extraGet = "";
    String storeRef = storeName;
    try {
      extraGet = "utm_source=android&utm_medium=tdialog&utm_campaign=android_application&utm_version="
          + aVersion;
      if (!storeRef.equals("")) {
        extraGet += "&utm_ref=" + storeRef;
      }
      if (darkMode) {
        extraGet += "&utm_dmode=1";
      }
      if (url.contains("?")) {
        url = url + "&" + extraGet;
      } else {
        if (!url.endsWith("/")) {
          url = url + "/";
        }
        url = url + "?" + extraGet;
      }
    } catch (Exception err) {
    }
    return url;
  }

  public final void openUrl(String cUrl, boolean insertMyQuery) {
    // With no active connection it shows the i11 toast and does not start a browser intent.
    if (!isNetworkAvailable()) {
      showToast(getResources().getText(R.string.i11));
      return;
    }
    try {
      // Failures in parsing or starting the intent are ignored, such as when no app can handle
      // ACTION_VIEW.
      if (insertMyQuery) cUrl = addAppTrackPart(cUrl);
      Uri myUri = Uri.parse(cUrl);
      Intent myIntent = new Intent(Intent.ACTION_VIEW, myUri);
      startActivity(myIntent);
    } catch (Exception err) {
    }
  }

  public final void findInPage(String str2Search) {
    try {
      // Callers pass an empty string when closing the find bar, starting a search or loading a
      // page, so leftover search terms do not stay active.
      webView.findAllAsync(str2Search);
    } catch (Exception err) {
    }
  }

  /**
   * Resets the find bar and shows the progress bar while hiding the toolbar and bottom bar. It
   * then stores the query in the state, stops any speech and starts a new LoadDataTask.
   */
  public final void runSearch(String s) {
    // Reset UI
    findInPage("");
    layoutFindInPage.setVisibility(View.GONE); // Hide search panel

    progressBar.setVisibility(View.VISIBLE);
    myToolbar.setVisibility(View.INVISIBLE);
    bottomBar.setVisibility(View.INVISIBLE);
    // Run main Algorithm
    if (s.length() > 50) {
      // Queries are capped at 50 characters. A 60-character input keeps its first 50.
      s = s.substring(0, 50);
    }
    // state.lastWord holds the current query. refreshResults also checks it to choose between the
    // not-found notice and the plain hint.
    state.lastWord = s;
    ttsManager.stopSpeech();
    new LoadDataTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
  }

  public final void showHomepage() {
    if (layoutSearchResults.getVisibility() != View.GONE) {
      layoutSearchResults.setVisibility(View.GONE);
    }
    String myPage = buildPageHeader();
    // Homepage content
    myPage = HtmlTextUtils.insertHtml(myPage,
        "<div style=\"text-align: center; width: 100%; padding: 38px 0 12px 0;\">");
    myPage = HtmlTextUtils.insertHtml(myPage,
        "<img src=\"ABE71D16.png\" style=\"width: 15em; max-width: 80%; height: auto;\" alt=\"\u062f\u06cc\u0627\u0644\u0648\u06af\u200c\u0647\u0627\u06cc \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc ExampleSoft\" />");
    myPage = HtmlTextUtils.insertHtml(myPage, "</div>");
    myPage = HtmlTextUtils.insertHtml(myPage,
        "<p class=\"p-fa\" style=\"text-align: center; font-size: small; color: #212121;\">");
    myPage = HtmlTextUtils.insertHtml(myPage,
        "\u0628\u06cc\u0634 \u0627\u0632 100,000 \u062c\u0645\u0644\u0647 \u0645\u062b\u0627\u0644\u06cc \u0645\u0639\u062a\u0628\u0631 \u0627\u0632<br />\u062f\u06cc\u0627\u0644\u0648\u06af\u200c\u0647\u0627\u06cc \u06a9\u0627\u0631\u0628\u0631\u062f\u06cc \u0633\u0631\u06cc\u0627\u0644\u200c\u0647\u0627\u06cc \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc");
    myPage = HtmlTextUtils.insertHtml(myPage, "</p><br />");
    myPage = HtmlTextUtils.insertHtml(myPage,
        "<p class=\"p-fa\" style=\"text-align: center; font-size: x-small; color: #212121; margin-bottom: .5em;\">");
    myPage = HtmlTextUtils.insertHtml(myPage,
        "\u062c\u0647\u062a \u062c\u0633\u062a\u062c\u0648\u060c \u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");
    myPage = HtmlTextUtils.insertHtml(myPage, "</p>");
    myPage = HtmlTextUtils.insertHtml(myPage,
        "<p class=\"p-fa\" style=\"text-align: center; font-size: x-small; color: #616161; margin-top: 0;\">");
    myPage = HtmlTextUtils.insertHtml(myPage, "\u0645\u062b\u0627\u0644: MAKE JOKE");
    myPage = HtmlTextUtils.insertHtml(myPage,
        "</p><br /><br /><br /><br /><br />");
    // The closing tags are added directly, and no footer is used on the homepage.
    myPage += "</body></html>";
    loadPage(myPage);
    // Set after loadPage because loadPage clears the flag. The back handler uses it to decide
    // between returning home and starting the exit confirmation.
    isHomepage = true;
  }

  public final void showToast(final CharSequence text) {
    try { // Try to show customized version
      // Cancels the previous toast so repeated messages replace each other and do not queue.
      if (currentToast != null) currentToast.cancel();
      final SpannableStringBuilder sb = new SpannableStringBuilder(text);
      final TextAppearanceSpan boldSpan =
          new TextAppearanceSpan(getBaseContext(), R.style.MyTextAppearanceToast);
      // One appearance span covers the whole text. The toast is then centered on screen for the
      // long duration.
      sb.setSpan(boldSpan, 0, text.length(), 0);
      currentToast = Toast.makeText(getBaseContext(), sb, Toast.LENGTH_LONG);
      currentToast.setGravity(Gravity.CENTER, 0, 0);
      currentToast.show();
    } catch (Exception err) {
      try { // If not possible, show a fail save standard view
        currentToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        currentToast.show();
      } catch (Exception err1) {
      }
    }
  }

  public final boolean isNetworkAvailable() {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager)
          getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      // Reports true only when an active network exists and is connected. If there is no network
      // or the service lookup fails, it returns false.
      return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    } catch (Exception err) {
      return false;
    }
  }

}
