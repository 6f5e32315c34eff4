package listenable;

/** Work run when a future completes. */
public interface ListenerTask {
  void run();
}
