/*
 * Declares a group of task handlers that can be counted, iterated, interrupted together and
 * awaited, with or without a timeout.
 */
package igel.batrak;

import java.util.Iterator;

/**
 * A set of task handlers.
 */
public interface TaskSet extends Iterable<TaskHandler<?, ?>> {

  TaskExecutor executor();

  Object lock();

  int size();

  boolean isEmpty();

  @Override
  Iterator<TaskHandler<?, ?>> iterator();

  void interrupt();

  void join() throws InterruptedException;

  boolean join(long millis) throws InterruptedException;
}
