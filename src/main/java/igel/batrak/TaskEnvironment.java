package igel.batrak;

public interface TaskEnvironment<Input, Output> {

  TaskExecutor executor();

  TaskCategory category();

  TaskHandler<Input, Output> handler();

  Object lock();

  Pack vars();

  boolean isInterrupted();

  /**
   * @throws InterruptedException If {@link #isInterrupted()}.
   */
  void checkInterrupted() throws InterruptedException;

  /**
   * Unlike interruptSelfNow, this declares no InterruptedException, so the task runs on until it
   * checks for interruption.
   */
  void interruptSelf();

  /**
   * @throws InterruptedException After interruption on self-handler.
   */
  void interruptSelfNow() throws InterruptedException;
}
