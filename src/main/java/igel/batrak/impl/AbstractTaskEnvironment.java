/*
 * Forwards every environment query to the one TaskHandler it was built with, so executor,
 * category, lock, vars and interrupted state always match that handler. The only logic of its own
 * turns the handler's interrupted flag into an InterruptedException. checkInterrupted throws only
 * when the flag is already set, while interruptSelfNow first sets it through handler.interrupt()
 * and then always throws.
 */
package igel.batrak.impl;

import igel.batrak.Pack;
import igel.batrak.TaskCategory;
import igel.batrak.TaskEnvironment;
import igel.batrak.TaskExecutor;
import igel.batrak.TaskHandler;

/**
 * Абстрактное окружение задачи: всё берёт у своего обработчика.
 *
 * @param <Input>  аргумент задачи.
 * @param <Output> результат.
 */
public abstract class AbstractTaskEnvironment<Input, Output> implements TaskEnvironment<Input, Output> {
    private final TaskHandler<Input, Output> handler;

    /**
     * Конструктор.
     *
     * @param handler обработчик задачи.
     */
    public AbstractTaskEnvironment(TaskHandler<Input, Output> handler) {
        this.handler = handler;
    }

    @Override
    public TaskExecutor executor() {
        return handler.executor();
    }

    @Override
    public TaskCategory category() {
        return handler.category();
    }

    @Override
    public TaskHandler<Input, Output> handler() {
        return handler;
    }

    @Override
    public Object lock() {
        return handler.lock();
    }

    @Override
    public Pack vars() {
        return handler.vars();
    }

    @Override
    public boolean isInterrupted() {
        return handler.isInterrupted();
    }

    @Override
    public void checkInterrupted() throws InterruptedException {
        if (isInterrupted()) {
            throw new InterruptedException();
        }
    }

    @Override
    public void interruptSelf() {
        handler.interrupt();
    }

    @Override
    public void interruptSelfNow() throws InterruptedException {
        interruptSelf();
        // Throws whatever interrupt() did, so code after a call to interruptSelfNow is never
        // reached.
        throw new InterruptedException();
    }
}
