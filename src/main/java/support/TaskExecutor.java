package support;

import listenable.ListenerTask;

/** Runs listener tasks. */
public interface TaskExecutor {
  void execute(ListenerTask task);
}
