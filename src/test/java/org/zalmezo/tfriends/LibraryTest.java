/*
 * Robolectric tests for the support types: MappedSequence's lazy, read-only mapping,
 * SequenceIterable's repeatable passes, WeakFuture's cancel and set paths with their effect on the
 * owning Completer, and ThemeUtils' theme-overlay wrapping. Each test builds its objects by hand
 * and checks observable effects, such as how often the transform ran.
 */
package org.zalmezo.tfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.AttributeSet;

import collections.IteratorProvider;
import concurrent.Completer;
import concurrent.WeakFuture;
import functional.SourceSequence;
import functional.Transform;
import sequence.MappedSequence;
import sequence.SequenceIterable;
import sequence.SequenceSource;
import theme.ThemeUtils;
import themes.ThemedContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

  @Test
  public void mappedSequenceMapsLazilyAndIsReadOnly() {
    List<String> source = Arrays.asList("a", "b");
    // A one-element array acts as a counter that the lambda can change.
    int[] calls = {0};
    Transform upper = value -> {
      calls[0]++;
      return ((String) value).toUpperCase();
    };
    MappedSequence sequence = new MappedSequence(new SourceSequence((IteratorProvider) source::iterator), upper);
    Iterator iterator = sequence.iterator();
    // No call yet after iterator(): the transform runs only when next is called, once per element.
    assertEquals(0, calls[0]);
    assertEquals("A", iterator.next());
    assertEquals(1, calls[0]);
    try {
      // The mapped iterator must refuse removal.
      iterator.remove();
      fail();
    } catch (UnsupportedOperationException expected) {
    }
  }

  @Test
  public void sequenceIterableGivesAFreshPassEachTime() {
    // The lambda builds a new iterator on every call, which both passes need in order to see 1 and
    // 2.
    SequenceSource source = () -> Arrays.asList(1, 2).iterator();
    SequenceIterable iterable = new SequenceIterable(source);
    for (int pass = 0; pass < 2; pass++) {
      List<Object> seen = new ArrayList<>();
      iterable.forEach(seen::add);
      assertEquals(Arrays.asList(1, 2), seen);
    }
  }

  @Test
  public void weakFutureGetsCancelsAndRunsListeners() throws Exception {
    Completer owner = new Completer();
    WeakFuture future = new WeakFuture(owner);
    owner.tag = "tag";
    owner.future = future;
    List<String> ran = new ArrayList<>();
    // The executor logs before running the task, so the order "executor" then "listener" shows the
    // listener went through its executor, and only once the future completed.
    future.addListener(() -> ran.add("listener"), task -> {
      ran.add("executor");
      task.run();
    });
    assertTrue(ran.isEmpty());
    assertTrue(future.cancel(false));
    assertEquals(Arrays.asList("executor", "listener"), ran);
    assertTrue(future.isCancelled() && future.isDone());
    // Cancelling clears the owner's tag and future and completes its cancellationFuture.
    assertNull(owner.tag);
    assertNull(owner.future);
    assertTrue(owner.cancellationFuture.isDone());
    try {
      future.get();
      fail();
    } catch (CancellationException expected) {
    }

    Completer other = new Completer();
    WeakFuture done = new WeakFuture(other);
    other.tag = "tag";
    // Completing through the delegate makes a later cancel fail and leaves the owner untouched.
    done.delegate.set("value");
    assertEquals("value", done.get());
    assertFalse(done.cancel(true));
    assertFalse(done.isCancelled());
    assertEquals("tag", other.tag);
    assertFalse(other.cancellationFuture.isDone());
  }

  @Test
  public void themeUtilsWrapsInTheNamedOverlayOnce() {
    Context context = RuntimeEnvironment.getApplication();
    // With no attributes the same context comes back unwrapped.
    assertSame(context, ThemeUtils.createThemedContext(context, null, 0, 0));
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.themeOverlay, "@style/MyTextAppearanceToast").build();
    Context themed = ThemeUtils.createThemedContext(context, attrs, 0, 0);
    assertEquals(R.style.MyTextAppearanceToast, ((ThemedContext) themed).themeResId);
    // A context already wrapped in that overlay is returned as is, not wrapped twice.
    assertSame(themed, ThemeUtils.createThemedContext(themed, attrs, 0, 0));
  }
}
