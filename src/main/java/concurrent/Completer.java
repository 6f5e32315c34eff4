package concurrent;

/** Owns a WeakFuture: its tag, the future, and a future completed when the future is cancelled. */
public final class Completer {
  public Object tag;
  public WeakFuture future;
  public final DelegateFuture cancellationFuture = new DelegateFuture(null);
}
