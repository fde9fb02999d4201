/*
 * Receives a task's handler at each lifecycle callback: creation, start, finish and destruction,
 * plus the three outcomes canceled, failed and succeeded, which match the State values that are
 * not alive.
 */
package igel.batrak;

/**
 * Listener of the state changes of a task.
 *
 * @param <Input> Corresponding input of interested tasks.
 * @param <Output> Corresponding success responses of interested tasks.
 */
public interface TaskListener<Input, Output> {
  void onCreate(TaskHandler<Input, Output> handler);

  void onStart(TaskHandler<Input, Output> handler);

  void onFinish(TaskHandler<Input, Output> handler);

  void onDestroy(TaskHandler<Input, Output> handler);

  void onCanceled(TaskHandler<Input, Output> handler);

  void onFailed(TaskHandler<Input, Output> handler);

  void onSucceed(TaskHandler<Input, Output> handler);

  /**
   * Every callback has an empty body, so a subclass overrides only the events it needs; the type
   * parameters let it narrow to one task's input and output.
   */
  public static class Default<Input, Output> implements TaskListener<Input, Output> {
    @Override
    public void onCreate(TaskHandler<Input, Output> handler) { }
    @Override
    public void onStart(TaskHandler<Input, Output> handler) { }
    @Override
    public void onFinish(TaskHandler<Input, Output> handler) { }
    @Override
    public void onDestroy(TaskHandler<Input, Output> handler) { }

    @Override
    public void onCanceled(TaskHandler<Input, Output> handler) { }
    @Override
    public void onFailed(TaskHandler<Input, Output> handler) { }
    @Override
    public void onSucceed(TaskHandler<Input, Output> handler) { }
  }
}
