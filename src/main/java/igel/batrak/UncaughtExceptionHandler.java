/*
 * Receives a Throwable paired with the TaskHandler of the task it concerns.
 */
package igel.batrak;

public interface UncaughtExceptionHandler {
  void uncaughtException(TaskHandler<?, ?> handler, Throwable error);
}
