/*
 * Tests findBaseForms alone against a hand-built base dictionary of fourteen words, so each
 * expected root comes only from its ending handling. Results are joined with spaces, so an empty
 * string means no root was found.
 */
package org.zalmezo.tfriends;

import static org.junit.Assert.assertEquals;

import app.ui.Lemmatizer;
import dictionary.DictionaryLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class LemmatizerTest {

  private static ArrayList<String> baseForms(String... tokens) {
    Lemmatizer lemmatizer = new Lemmatizer();
    DictionaryLookup dictionary = new DictionaryLookup(20);
    int id = 0;
    // TreeSet puts the keys in order for DictionaryLookup's binary search, and ids 0 to 13 follow
    // that sorted order.
    for (String word : new TreeSet<>(Arrays.asList("ANALYSIS", "BIG", "BOX", "CARRY", "CAT", "CITY",
        "HAPPY", "LATE", "LEAF", "MAKE", "RUN", "TALL", "USE", "WALK"))) {
      dictionary.keys.add(word);
      dictionary.values.add(id++);
    }
    lemmatizer.baseDictionary = dictionary;
    ArrayList<String> roots = new ArrayList<>();
    lemmatizer.findBaseForms(new ArrayList<>(Arrays.asList(tokens)), roots, new ArrayList<>(), new ArrayList<>());
    return roots;
  }

  private static void assertBase(String expected, String token) {
    assertEquals(token, expected, String.join(" ", baseForms(token)));
  }

  @Test
  public void endingsFindTheirBase() {
    assertBase("USE", "USED");
    assertBase("WALK", "WALKED");
    assertBase("CARRY", "CARRIED");
    assertBase("TALL", "TALLER");
    assertBase("HAPPY", "HAPPIER");
    assertBase("BIG", "BIGGER");
    assertBase("LATE", "LATEST");
    assertBase("TALL", "TALLEST");
    assertBase("HAPPY", "HAPPIEST");
    assertBase("BIG", "BIGGEST");
    assertBase("WALK", "WALKING");
    assertBase("MAKE", "MAKING");
    assertBase("CAT", "CATS");
    assertBase("BOX", "BOXES");
    assertBase("CITY", "CITIES");
    assertBase("LEAF", "LEAVES");
    assertBase("ANALYSIS", "ANALYSES");
  }

  @Test
  public void truncationFallbackAndSkippedTokens() {
    // As the test name says, these reach their roots through the truncation fallback.
    assertBase("RUN", "RUNNING");
    assertBase("MAKE", "MAKEOVER");
    // A single letter, an unknown word and a lower-case token all give no root, the last because
    // every key is in capitals.
    assertBase("", "B");
    assertBase("", "QQ");
    assertBase("", "walked");
    // WALKS and WALKED both give WALK, which appears once, in first-seen order before CAT.
    assertEquals(Arrays.asList("WALK", "CAT"), baseForms("WALKS", "WALKED", "CATS"));
  }
}
