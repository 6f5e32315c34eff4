package listenable;

import java.util.concurrent.Future;

import support.TaskExecutor;

/** A future whose listeners run on their executor once it completes. */
public interface ListenableFuture extends Future {
  void addListener(ListenerTask listener, TaskExecutor executor);
}
