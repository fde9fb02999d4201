/*
 * Declares the entry point that owns a lock, a Pack of arguments and an uncaught-exception
 * handler, hands out TaskCategory objects by tags, and accepts listeners and tasks. Its execute
 * and prepare overloads have the same shapes as TaskCategory's. They return either a TaskHandler
 * at once or an ExecutionBuilder to configure before running, and interrupt() takes no target.
 */
package igel.batrak;

import java.util.Collection;

public interface TaskExecutor {
  Object lock();

  /**
   * The returned Pack guards itself with its own lock(), which is not necessarily the same object
   * as this executor's lock().
   */
  Pack args();

  UncaughtExceptionHandler getUncaughtExceptionHandler();

  /**
   * The handler receives the TaskHandler along with the Throwable, so it can inspect the task's
   * tags, input or state.
   */
  void setUncaughtExceptionHandler(UncaughtExceptionHandler handler);

  /**
   * Both overloads return a TaskCategory for the given tags; the collection form suits tags built
   * at run time.
   */
  TaskCategory queue(String... tags);
  TaskCategory queue(Collection<String> tags);

  void addTaskListener(TaskListener<Object, Object> listener);
  /**
   * Listeners use the same Object, Object typing as in TaskCategory, so one listener can see every
   * task type.
   */
  void addTaskListener(TaskListener<Object, Object> listener, boolean isSticky);
  void removeTaskListener(TaskListener<Object, Object> listener);

  void interrupt();

  <Output> TaskHandler<Void, Output> execute(Task<Void, Output> task);
  <Input, Output> TaskHandler<Input, Output> execute(Task<Input, Output> task, Input input);
  <Input1, Input2, Output> TaskHandler<C2<Input1, Input2>, Output> execute(
      Task<C2<Input1, Input2>, Output> task, Input1 input1, Input2 input2);
  <Input1, Input2, Input3, Output> TaskHandler<C3<Input1, Input2, Input3>, Output> execute(
      Task<C3<Input1, Input2, Input3>, Output> task, Input1 input1, Input2 input2, Input3 input3);
  <Input1, Input2, Input3, Input4, Output> TaskHandler<C4<Input1, Input2, Input3, Input4>, Output> execute(
      Task<C4<Input1, Input2, Input3, Input4>, Output> task,
      Input1 input1, Input2 input2, Input3 input3, Input4 input4);
  <Input, Output> TaskHandler<CN<Input>, Output> execute(Task<CN<Input>, Output> task,
      Collection<Input> inputs);
  <Input, Output> TaskHandler<CN<Input>, Output> execute(
      Task<CN<Input>, Output> task, Input... inputs);

  <Output> ExecutionBuilder<Void, Output> prepare(Task<Void, Output> task);
  <Input, Output> ExecutionBuilder<Input, Output> prepare(Task<Input, Output> task, Input input);
  <Input1, Input2, Output> ExecutionBuilder<C2<Input1, Input2>, Output> prepare(
      Task<C2<Input1, Input2>, Output> task, Input1 input1, Input2 input2);
  <Input1, Input2, Input3, Output> ExecutionBuilder<C3<Input1, Input2, Input3>, Output> prepare(
      Task<C3<Input1, Input2, Input3>, Output> task,
      Input1 input1, Input2 input2, Input3 input3);
  <Input1, Input2, Input3, Input4, Output> ExecutionBuilder<C4<Input1, Input2, Input3, Input4>, Output> prepare(
      Task<C4<Input1, Input2, Input3, Input4>, Output> task,
      Input1 input1, Input2 input2, Input3 input3, Input4 input4);
  <Input, Output> ExecutionBuilder<CN<Input>, Output> prepare(Task<CN<Input>, Output> task,
      Collection<Input> inputs);
  <Input, Output> ExecutionBuilder<CN<Input>, Output> prepare(Task<CN<Input>, Output> task,
      Input... inputs);
}
