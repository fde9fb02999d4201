/*
 * Exposes one submitted task: its owners, tags, input, output or error, and State. It also offers
 * interrupt, timed or untimed join, and get, which is declared to throw InterruptedException and
 * InvocationTargetException.
 */
package igel.batrak;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

public interface TaskHandler<Input, Output> {

  TaskExecutor executor();

  TaskCategory category();

  Object lock();

  Set<String> tags();

  Task<Input, Output> task();

  Input in();

  Output out();

  Throwable err();

  State state();

  Pack vars();

  boolean isInterrupted();

  void interrupt();

  void join() throws InterruptedException;

  boolean join(long millis) throws InterruptedException;

  Output get() throws InterruptedException, InvocationTargetException;
}
