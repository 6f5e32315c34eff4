/*
 * Runs each search off the UI thread while holding the shared Lemmatizer state as a lock. On its
 * first run it fills the form and base indexes from assets; then it upper-cases and splits
 * lastWord, maps irregular forms, asks the state for base forms and builds one heading and entry
 * list per root. Its output goes into state fields rather than the return value, and onPostExecute
 * on the UI thread restores the bars, records the query and calls refreshResults to draw it.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dictionary.DictionaryLookup;
import org.zalmezo.tfriends.MainActivity;

/** Loads the word indexes on its first run and then searches the last query in the background;
 *  back on the UI thread it shows the bars again, records the query in the history and redraws. */
public final class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

    public final MainActivity activity;

    public LoadDataTask(MainActivity activity) {
        this.activity = activity;
    }

    /** Reads "WORD;offset" lines into the lookup, whose keys must stay sorted. */
    private void readIndex(String path, DictionaryLookup dictionary) throws Exception {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(
                activity.getResources().getAssets().open(path), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            // lastIndexOf keeps any earlier semicolon inside the word, and split > 0 drops lines
            // with no semicolon or an empty word, so "MAKE;120" adds key MAKE with value 120,
            // while a non-numeric offset throws NumberFormatException out of this method.
            final int split = line.lastIndexOf(';');
            if (split > 0) {
                dictionary.keys.add(line.substring(0, split));
                dictionary.values.add(Integer.parseInt(line.substring(split + 1).trim()));
            }
        }
        reader.close();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        final Lemmatizer state = activity.state;
        // One task at a time: a search started while the indexes load waits for them.
        synchronized (state) {
            try {
                // The flag is set only after both files have loaded, so a failed load is tried
                // again on the next search.
                if (!state.initialized) {
                    readIndex("data/tgexf1.txt", state.formDictionary);
                    readIndex("data/tgexb1.txt", state.baseDictionary);
                    state.initialized = true;
                }
            } catch (Exception ex) {
                // Ignore
            }
            final ArrayList<String> tokens = new ArrayList<>();
            // Empty tokens from repeated spaces and tokens listed in state.words are dropped;
            // MainActivityTest shows "the make" giving only MAKE.
            for (String token : MainActivity.splitToList(state.lastWord.toUpperCase(), ' ')) {
                if (token.isEmpty() || state.words.contains(token)) {
                    continue;
                }
                tokens.add(state.irregularForms.containsKey(token) ? state.irregularForms.get(token) : token);
            }
            final ArrayList<String> roots = new ArrayList<>();
            final ArrayList<String> idLists = new ArrayList<>();
            final ArrayList<String> meanings = new ArrayList<>();
            if (!tokens.isEmpty()) {
                state.findBaseForms(tokens, roots, idLists, meanings);
            }
            final ArrayList<Set<String>> ids = new ArrayList<>();
            for (int i = 0; i < roots.size(); i++) {
                // Roots beyond the end of idLists get an empty id set; LinkedHashSet drops
                // repeated ids but keeps their first order.
                ids.add(new LinkedHashSet<>(MainActivity.splitToList(i < idLists.size() ? idLists.get(i) : "", ';')));
            }
            final ArrayList<String> candidates = new ArrayList<>();
            final ArrayList<List<String>> pending = new ArrayList<>();
            // Several roots first get one group of the lines that hold them all.
            if (roots.size() > 1) {
                // Intersecting every set into a copy of the first keeps only the ids shared by all
                // roots, e.g. {1,2,3} and {2,3,4} leave {2,3}; the heading joins the roots, giving
                // make+joke.
                final Set<String> shared = new LinkedHashSet<>(ids.get(0));
                for (Set<String> set : ids) {
                    shared.retainAll(set);
                }
                candidates.add(String.join("+", roots).toLowerCase());
                pending.add(state.loadEntries(shared));
            }
            // candidates and pending grow in step, so index i of one names the entry list at index
            // i of the other.
            for (int i = 0; i < roots.size(); i++) {
                candidates.add(roots.get(i).toLowerCase());
                pending.add(state.loadEntries(ids.get(i)));
            }
            state.results = roots;
            state.buffer = meanings;
            state.candidates = candidates;
            state.pending = pending;
            return !roots.isEmpty();
        }
    }

    @Override
    protected void onPostExecute(Boolean found) {
        final MainActivity act = activity;
        act.progressBar.setVisibility(View.GONE);
        act.myToolbar.setVisibility(View.VISIBLE);
        act.bottomBar.setVisibility(View.VISIBLE);
        if (found) {
            final String query = act.state.lastWord;
            // Removing first and then inserting at 1 moves a repeated query to the top without a
            // second copy; index 0 stays the spinner's blank entry.
            act.myHistory.remove(query);
            act.myHistory.add(1, query);
            ((BaseAdapter) act.spnHistory.getAdapter()).notifyDataSetChanged();
        }
        // Runs even when nothing was found, so a no-match page replaces the previous results.
        act.refreshResults();
    }
}
