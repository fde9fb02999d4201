/*
 * Gives a tag-set category every execute and prepare overload by routing them all into one
 * abstract doExecute. Multi-argument calls pack their values into C2, C3, C4 or CN first. Direct
 * execute calls pass null for both variables and listeners. prepare instead returns a builder that
 * collects them and later calls the same doExecute with the task and input it captured. Listener
 * registration, sub-categories and the waiting and running sets are left to the subclass.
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
import igel.batrak.TaskSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Абстрактная реализация категории.
 */
public abstract class AbstractTaskCategory extends AbstractTaskSet implements TaskCategory {
    /**
     * Stored as the constructor received it; tags() returns this same reference.
     */
    private final Set<String> tags;

    /**
     * Конструктор.
     *
     * @param executor исполнитель.
     * @param tags     набор тегов.
     */
    public AbstractTaskCategory(TaskExecutor executor, Set<String> tags) {
        super(executor);
        this.tags = tags;
    }

    @Override
    public Set<String> tags() {
        return tags;
    }

    @Override
    public TaskCategory sub(String... tags) {
        // Arrays.asList wraps the varargs array, so sub() with no arguments forwards an empty
        // list.
        return sub(Arrays.asList(tags));
    }

    @Override
    public abstract TaskCategory sub(Collection<String> tags);

    @Override
    public abstract TaskSet waiting();

    @Override
    public abstract TaskSet running();

    @Override
    public void addTaskListener(TaskListener<Object, Object> taskListener) {
        // A listener added without the flag is forwarded with sticky set to true.
        addTaskListener(taskListener, true);
    }

    @Override
    public abstract void addTaskListener(TaskListener<Object, Object> taskListener, boolean sticky);

    @Override
    public abstract void removeTaskListener(TaskListener<Object, Object> taskListener);

    @Override
    public <Output> TaskHandler<Void, Output> execute(Task<Void, Output> task) {
        // A task that takes no input gets null as its input.
        return doExecute(task, null, null, null);
    }

    @Override
    public <Input, Output> TaskHandler<Input, Output> execute(Task<Input, Output> task, Input in) {
        return doExecute(task, in, null, null);
    }

    @Override
    public <Input1, Input2, Output> TaskHandler<C2<Input1, Input2>, Output> execute(Task<C2<Input1, Input2>, Output> task, Input1 in1, Input2 in2) {
        // The two values are packed into one C2, which is the task's input type; the C3 and C4
        // overloads below do the same for three and four values.
        return doExecute(task, C2.make(in1, in2), null, null);
    }

    @Override
    public <Input1, Input2, Input3, Output> TaskHandler<C3<Input1, Input2, Input3>, Output> execute(Task<C3<Input1, Input2, Input3>, Output> task, Input1 in1, Input2 in2, Input3 in3) {
        return doExecute(task, C3.make(in1, in2, in3), null, null);
    }

    @Override
    public <Input1, Input2, Input3, Input4, Output> TaskHandler<C4<Input1, Input2, Input3, Input4>, Output> execute(Task<C4<Input1, Input2, Input3, Input4>, Output> task, Input1 in1, Input2 in2, Input3 in3, Input4 in4) {
        return doExecute(task, C4.make(in1, in2, in3, in4), null, null);
    }

    @Override
    public <Input, Output> TaskHandler<CN<Input>, Output> execute(Task<CN<Input>, Output> task, Collection<Input> in) {
        // Both CN overloads build the input with CN.make, one from a collection and one from the
        // varargs array.
        return doExecute(task, CN.make(in), null, null);
    }

    @Override
    public <Input, Output> TaskHandler<CN<Input>, Output> execute(Task<CN<Input>, Output> task, Input... in) {
        return doExecute(task, CN.make(in), null, null);
    }

    /**
     * Every execute and prepare call ends here. vars and listeners are null when reached from
     * execute directly, and hold the builder's collected values when reached through prepare, so
     * implementations must accept both.
     */
    protected abstract <Input, Output> TaskHandler<Input, Output> doExecute(Task<Input, Output> task, Input in, Pack vars, List<TaskListener> listeners);

    @Override
    public <Output> ExecutionBuilder<Void, Output> prepare(Task<Void, Output> task) {
        // As with execute, a task without input is prepared with a null input.
        return doPrepare(task, null);
    }

    @Override
    public <Input, Output> ExecutionBuilder<Input, Output> prepare(Task<Input, Output> task, Input in) {
        return doPrepare(task, in);
    }

    @Override
    public <Input1, Input2, Output> ExecutionBuilder<C2<Input1, Input2>, Output> prepare(Task<C2<Input1, Input2>, Output> task, Input1 in1, Input2 in2) {
        return doPrepare(task, C2.make(in1, in2));
    }

    @Override
    public <Input1, Input2, Input3, Output> ExecutionBuilder<C3<Input1, Input2, Input3>, Output> prepare(Task<C3<Input1, Input2, Input3>, Output> task, Input1 in1, Input2 in2, Input3 in3) {
        return doPrepare(task, C3.make(in1, in2, in3));
    }

    @Override
    public <Input1, Input2, Input3, Input4, Output> ExecutionBuilder<C4<Input1, Input2, Input3, Input4>, Output> prepare(Task<C4<Input1, Input2, Input3, Input4>, Output> task, Input1 in1, Input2 in2, Input3 in3, Input4 in4) {
        return doPrepare(task, C4.make(in1, in2, in3, in4));
    }

    @Override
    public <Input, Output> ExecutionBuilder<CN<Input>, Output> prepare(Task<CN<Input>, Output> task, Collection<Input> in) {
        return doPrepare(task, CN.make(in));
    }

    @Override
    public <Input, Output> ExecutionBuilder<CN<Input>, Output> prepare(Task<CN<Input>, Output> task, Input... in) {
        return doPrepare(task, CN.make(in));
    }

    private <Input, Output> ExecutionBuilder<Input, Output> doPrepare(Task<Input, Output> task, Input in) {
        // The anonymous builder captures task and in; its execute may be called later and runs
        // doExecute on this category with whatever variables and listeners were gathered by then.
        return new AbstractExecutionBuilder<Input, Output>() {
            @Override
            protected TaskHandler<Input, Output> doExecute(Pack vars, List<TaskListener> listeners) {
                return AbstractTaskCategory.this.doExecute(task, in, vars, listeners);
            }
        };
    }
}
