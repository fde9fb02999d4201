/*
 * Collects variables and listeners for one pending task run; each setter returns the builder so
 * calls chain, and execute() ends the chain by yielding a TaskHandler.
 */
package igel.batrak;

import java.util.Collection;

public interface ExecutionBuilder<Input, Output> {
  <T> ExecutionBuilder<Input, Output> var(String key, T value);
  <T> ExecutionBuilder<Input, Output> var(String key, T value, T defaultValue);
  <T> ExecutionBuilder<Input, Output> varIf(boolean predicate, String key, T value);
  <T> ExecutionBuilder<Input, Output> varIf(boolean predicate, String key, T value, T defaultValue);
  ExecutionBuilder<Input, Output> listener(TaskListener<Input, Output> listener);
  ExecutionBuilder<Input, Output> listeners(Collection<TaskListener<Input, Output>> listeners);
  TaskHandler<Input, Output> execute();
}
