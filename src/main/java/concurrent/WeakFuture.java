/*
 * A future that passes listener registration, waiting, completion checks and its string form to
 * its DelegateFuture, and holds its owning Completer only through a weak reference. Cancelling
 * goes to the delegate first. Only when that succeeds and the owner is still reachable does it
 * clear the owner's tag and future fields and set the owner's cancellation future to null.
 * isCancelled reads the delegate's value directly and is true only when that value is a
 * Cancellation.
 */
package concurrent;

import support.TaskExecutor;

import listenable.ListenableFuture;
import listenable.ListenerTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WeakFuture implements ListenableFuture {
  public final DelegateFuture delegate = new DelegateFuture(this);
  public final WeakReference<Completer> ownerRef;

  public WeakFuture(Completer owner) {
    ownerRef = new WeakReference<Completer>(owner);
  }

  @Override
  public final void addListener(ListenerTask listener, TaskExecutor executor) {
    delegate.addListener(listener, executor);
  }

  /**
   * Cancels the delegate and, if that succeeds, clears the owner's references and completes its
   * cancellation future.
   */
  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    // The weak reference is read once into a local, so the owner cannot be collected between the
    // null check and the field writes below.
    Completer owner = ownerRef.get();
    boolean cancelled = delegate.cancel(mayInterruptIfRunning);
    if (cancelled && owner != null) {
      owner.tag = null;
      owner.future = null;
      owner.cancellationFuture.set(null);
    }
    return cancelled;
  }

  @Override 
  public final Object get() throws InterruptedException {
    return delegate.get();
  }

  @Override 
  public final Object get(long timeout, TimeUnit unit)
      throws InterruptedException, TimeoutException {
    return delegate.get(timeout, unit);
  }

  @Override 
  public final boolean isCancelled() {
    return delegate.value instanceof Cancellation;
  }

  @Override 
  public final boolean isDone() {
    return delegate.isDone();
  }

  @Override 
  public final String toString() {
    return delegate.toString();
  }
}
