package dictionary;

import java.util.ArrayList;
import java.util.Collections;

/** Sorted word index: keys are words in capitals, values their record offsets. */
public final class DictionaryLookup {
    public final ArrayList<String> keys;
    public final ArrayList<Integer> values;

    public DictionaryLookup(int capacity) {
        keys = new ArrayList<>(capacity);
        values = new ArrayList<>(capacity);
    }

    /** On an exact match puts the key in root[0] and its value in referenceId[0]. */
    public boolean findEntry(String word, String[] root, int[] referenceId) {
        final int index = Collections.binarySearch(keys, word);
        if (index < 0) {
            return false;
        }
        root[0] = keys.get(index);
        referenceId[0] = values.get(index);
        return true;
    }
}
