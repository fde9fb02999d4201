/*
 * Collects environment variables and listeners through chained calls that each return this same
 * builder, then passes both to the subclass's doExecute when execute is called. Variables go into
 * one Pack and listeners into one list, both kept for the builder's whole lifetime.
 */
package igel.batrak.impl;

import igel.batrak.ExecutionBuilder;
import igel.batrak.Pack;
import igel.batrak.TaskHandler;
import igel.batrak.TaskListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Абстрактный строитель выполнения задачи.
 *
 * @param <Input>  аргумент задачи.
 * @param <Output> результат.
 */
public abstract class AbstractExecutionBuilder<Input, Output> implements ExecutionBuilder<Input, Output> {
    /**
     * One Pack per builder, created in the constructor; every var and varIf overload writes into
     * it.
     */
    private final Pack vars;
    /**
     * Listeners stay in the order they were added, and adding the same listener twice keeps both
     * entries.
     */
    private final List<TaskListener> listeners = new ArrayList<>();

    /**
     * Конструктор.
     */
    public AbstractExecutionBuilder() {
        vars = new Pack();
    }

    @Override
    public <T> ExecutionBuilder<Input, Output> var(String key, T value) {
        vars.put(key, value);
        return this;
    }

    @Override
    public <T> ExecutionBuilder<Input, Output> var(String key, T value, T defaultValue) {
        vars.put(key, value, defaultValue);
        return this;
    }

    @Override
    public <T> ExecutionBuilder<Input, Output> varIf(boolean condition, String key, T value) {
        // The condition is handed on to Pack.putIf rather than tested here.
        vars.putIf(condition, key, value);
        return this;
    }

    @Override
    public <T> ExecutionBuilder<Input, Output> varIf(boolean condition, String key, T value, T defaultValue) {
        vars.putIf(condition, key, value, defaultValue);
        return this;
    }

    @Override
    public ExecutionBuilder<Input, Output> listener(TaskListener<Input, Output> listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public ExecutionBuilder<Input, Output> listeners(Collection<TaskListener<Input, Output>> taskListeners) {
        // A null collection makes addAll throw NullPointerException.
        listeners.addAll(taskListeners);
        return this;
    }

    @Override
    public TaskHandler<Input, Output> execute() {
        // Passes the builder's own Pack and list with no copy made here, so calling execute twice
        // hands over the same objects.
        return doExecute(vars, listeners);
    }

    /**
     * Выполнить задачу.
     *
     * @param vars      переменные окружения.
     * @param listeners слушатели.
     * @return обработчик задачи.
     */
    protected abstract TaskHandler<Input, Output> doExecute(Pack vars, List<TaskListener> listeners);
}
