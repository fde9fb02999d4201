package igel.batrak;

/**
 * Its Input and Output type parameters match those of the TaskEnvironment and TaskHandler it runs
 * with.
 */
public interface Task<Input, Output> {

  /**
   * Runs the task with the given input.
   *
   * Interruption is cooperative: the task should check {@link TaskEnvironment#isInterrupted()}
   * or call {@link TaskEnvironment#checkInterrupted()} to stop execution.
   *
   * @param input task input
   * @param environment execution environment of the task
   * @return execution result
   * @throws Throwable any exception that occurs during execution
   */
  Output run(Input input, TaskEnvironment<Input, Output> environment) throws Throwable;
}
