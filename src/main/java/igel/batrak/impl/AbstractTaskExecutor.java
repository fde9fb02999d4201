/*
 * Hands out one task category per distinct set of tags. Every execute, prepare, listener and
 * interrupt call is forwarded to the category for the empty tag set. Categories are created lazily
 * by the subclass's createTaskCategory and cached under a shared lock object, which also guards
 * the uncaught-exception handler. The args Pack is a single instance returned to every caller.
 */
package igel.batrak.impl;

import igel.batrak.C2;
import igel.batrak.C3;
import igel.batrak.C4;
import igel.batrak.CN;
import igel.batrak.ExecutionBuilder;
import igel.batrak.Pack;
import igel.batrak.Task;
import igel.batrak.TaskCategory;
import igel.batrak.TaskExecutor;
import igel.batrak.TaskHandler;
import igel.batrak.TaskListener;
import igel.batrak.UncaughtExceptionHandler;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Абстрактная реализация исполнителя.
 */
public abstract class AbstractTaskExecutor implements TaskExecutor {
    /**
     * Exposed through lock(), so code outside this class can synchronize on the same monitor that
     * guards the category cache and the handler.
     */
    private final Object lock = new Object();
    /**
     * Created once; args() returns this same Pack on every call.
     */
    private final Pack args = new Pack();
    /**
     * Read and written only inside synchronized blocks on lock, and null until a handler is set.
     */
    private volatile UncaughtExceptionHandler exceptionHandler;

    /**
     * Weak keys, but each category keeps its own tag set, so an entry is never cleared and queue
     * returns the same category for those tags.
     */
    private final Map<Set<String>, TaskCategory> categories = new WeakHashMap<>();

    @Override
    public Object lock() {
        return lock;
    }

    @Override
    public Pack args() {
        return args;
    }

    @Override
    public UncaughtExceptionHandler getUncaughtExceptionHandler() {
        synchronized (lock) {
            return exceptionHandler;
        }
    }

    @Override
    public void setUncaughtExceptionHandler(UncaughtExceptionHandler exceptionHandler) {
        synchronized (lock) {
            this.exceptionHandler = exceptionHandler;
        }
    }

    @Override
    public TaskCategory queue(String... tags) {
        // With no arguments this builds an empty list, so queue() returns the category for the
        // empty tag set.
        return queue(Arrays.asList(tags));
    }

    @Override
    public TaskCategory queue(Collection<String> tags) {
        // Copying into a HashSet makes the key ignore order and duplicates: queue("a", "b", "a")
        // and queue("b", "a") both look up the key {a, b} and get one category. The unmodifiable
        // wrapper stops holders of the key from changing it, and so its hash, while it sits in the
        // map. A null collection makes the HashSet constructor throw NullPointerException.
        Set<String> key = Collections.unmodifiableSet(new HashSet<>(tags));
        // The lookup and the insert run under one lock, so two threads asking for the same tags at
        // the same time cannot create two categories.
        synchronized (lock) {
            TaskCategory category = categories.get(key);
            if (category == null) {
                // The subclass receives the same unmodifiable set that becomes the map key.
                category = createTaskCategory(key);
                categories.put(key, category);
            }
            return category;
        }
    }

    /**
     * Создать категорию для набора тегов.
     *
     * @param tags набор тегов.
     * @return категория.
     */
    protected abstract TaskCategory createTaskCategory(Set<String> tags);

    @Override
    public void addTaskListener(TaskListener<Object, Object> taskListener) {
        // All three listener methods forward to the empty-tag category; without a sticky flag,
        // that category's one-argument method chooses the default.
        queue().addTaskListener(taskListener);
    }

    @Override
    public void addTaskListener(TaskListener<Object, Object> taskListener, boolean sticky) {
        queue().addTaskListener(taskListener, sticky);
    }

    @Override
    public void removeTaskListener(TaskListener<Object, Object> taskListener) {
        queue().removeTaskListener(taskListener);
    }

    @Override
    public void interrupt() {
        // The empty-tag category sees the tasks of every category, so all of them are interrupted.
        queue().interrupt();
    }

    @Override
    public <Output> TaskHandler<Void, Output> execute(Task<Void, Output> task) {
        // Each execute and prepare overload below forwards unchanged to queue(), which copies an
        // empty key set and takes the lock on every call.
        return queue().execute(task);
    }

    @Override
    public <Input, Output> TaskHandler<Input, Output> execute(Task<Input, Output> task, Input in) {
        return queue().execute(task, in);
    }

    @Override
    public <Input1, Input2, Output> TaskHandler<C2<Input1, Input2>, Output> execute(Task<C2<Input1, Input2>, Output> task, Input1 in1, Input2 in2) {
        return queue().execute(task, in1, in2);
    }

    @Override
    public <Input1, Input2, Input3, Output> TaskHandler<C3<Input1, Input2, Input3>, Output> execute(Task<C3<Input1, Input2, Input3>, Output> task, Input1 in1, Input2 in2, Input3 in3) {
        return queue().execute(task, in1, in2, in3);
    }

    @Override
    public <Input1, Input2, Input3, Input4, Output> TaskHandler<C4<Input1, Input2, Input3, Input4>, Output> execute(Task<C4<Input1, Input2, Input3, Input4>, Output> task, Input1 in1, Input2 in2, Input3 in3, Input4 in4) {
        return queue().execute(task, in1, in2, in3, in4);
    }

    @Override
    public <Input, Output> TaskHandler<CN<Input>, Output> execute(Task<CN<Input>, Output> task, Collection<Input> in) {
        return queue().execute(task, in);
    }

    @Override
    public <Input, Output> TaskHandler<CN<Input>, Output> execute(Task<CN<Input>, Output> task, Input... in) {
        return queue().execute(task, in);
    }

    @Override
    public <Output> ExecutionBuilder<Void, Output> prepare(Task<Void, Output> task) {
        return queue().prepare(task);
    }

    @Override
    public <Input, Output> ExecutionBuilder<Input, Output> prepare(Task<Input, Output> task, Input in) {
        return queue().prepare(task, in);
    }

    @Override
    public <Input1, Input2, Output> ExecutionBuilder<C2<Input1, Input2>, Output> prepare(Task<C2<Input1, Input2>, Output> task, Input1 in1, Input2 in2) {
        return queue().prepare(task, in1, in2);
    }

    @Override
    public <Input1, Input2, Input3, Output> ExecutionBuilder<C3<Input1, Input2, Input3>, Output> prepare(Task<C3<Input1, Input2, Input3>, Output> task, Input1 in1, Input2 in2, Input3 in3) {
        return queue().prepare(task, in1, in2, in3);
    }

    @Override
    public <Input1, Input2, Input3, Input4, Output> ExecutionBuilder<C4<Input1, Input2, Input3, Input4>, Output> prepare(Task<C4<Input1, Input2, Input3, Input4>, Output> task, Input1 in1, Input2 in2, Input3 in3, Input4 in4) {
        return queue().prepare(task, in1, in2, in3, in4);
    }

    @Override
    public <Input, Output> ExecutionBuilder<CN<Input>, Output> prepare(Task<CN<Input>, Output> task, Collection<Input> in) {
        return queue().prepare(task, in);
    }

    @Override
    public <Input, Output> ExecutionBuilder<CN<Input>, Output> prepare(Task<CN<Input>, Output> task, Input... in) {
        return queue().prepare(task, in);
    }
}
