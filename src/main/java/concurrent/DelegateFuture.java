/*
 * A one-shot settable future: set stores a value, cancel stores a Cancellation, and only the first
 * of these takes effect, later calls returning false. get blocks on the object's monitor until
 * completion and throws CancellationException when the stored value is a Cancellation. Listeners
 * added before completion are queued and each runs once through its executor; those added
 * afterwards run at once.
 */
package concurrent;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import listenable.ListenerTask;
import support.TaskExecutor;

/** A settable future: the first set or cancel completes it and runs its listeners. */
public final class DelegateFuture {
  public final WeakFuture owner;
  public volatile Object value;
  private boolean done;
  private final ArrayList<Object[]> listeners = new ArrayList<>();

  public DelegateFuture(WeakFuture owner) {
    this.owner = owner;
  }

  public final boolean set(Object result) {
    return complete(result);
  }

  public final boolean cancel(boolean mayInterruptIfRunning) {
    return complete(new Cancellation(mayInterruptIfRunning));
  }

  private boolean complete(Object result) {
    final ArrayList<Object[]> toRun;
    synchronized (this) {
      if (done) {
        return false;
      }
      value = result;
      done = true;
      notifyAll();
      // Listeners are copied and cleared under the lock but run after it is released, so the lock
      // is not held while executors run.
      toRun = new ArrayList<>(listeners);
      listeners.clear();
    }
    for (Object[] listener : toRun) {
      ((TaskExecutor) listener[1]).execute((ListenerTask) listener[0]);
    }
    return true;
  }

  public final void addListener(ListenerTask listener, TaskExecutor executor) {
    synchronized (this) {
      if (!done) {
        listeners.add(new Object[] {listener, executor});
        return;
      }
    }
    executor.execute(listener);
  }

  public final synchronized Object get() throws InterruptedException {
    while (!done) {
      wait();
    }
    return result();
  }

  public final synchronized Object get(long timeout, TimeUnit unit)
      throws InterruptedException, TimeoutException {
    // The deadline is fixed once, so each wake-up before completion waits only for the time left
    // instead of restarting; a timeout of zero throws at once unless the future is already done.
    final long end = System.nanoTime() + unit.toNanos(timeout);
    while (!done) {
      final long left = end - System.nanoTime();
      if (left <= 0) {
        throw new TimeoutException();
      }
      TimeUnit.NANOSECONDS.timedWait(this, left);
    }
    return result();
  }

  private Object result() {
    if (value instanceof Cancellation) {
      throw new CancellationException();
    }
    return value;
  }

  public final synchronized boolean isDone() {
    return done;
  }

  @Override
  public final String toString() {
    return super.toString() + (isDone() ? "[done: " + value + "]" : "[pending]");
  }
}
