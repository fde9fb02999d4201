/*
 * Drives a single task through its lifecycle on worker threads that subclasses supply through
 * start. The constructor enqueues the handler and schedules a preparation step. That step fires
 * the create hook and then either cancels or schedules the execution step. Execution runs the
 * task, records the output or throwable and a final state, then fires finish, one outcome hook and
 * destroy. Mutable fields are read and written under the category lock, and a join semaphore
 * opened at the very end lets any number of callers wait for completion.
 */
package igel.batrak.impl;

import igel.batrak.Interruptible;
import igel.batrak.Pack;
import igel.batrak.State;
import igel.batrak.Task;
import igel.batrak.TaskCategory;
import igel.batrak.TaskEnvironment;
import igel.batrak.TaskExecutor;
import igel.batrak.TaskHandler;
import igel.batrak.UncaughtExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class AbstractTaskHandler<Input, Output> implements TaskHandler<Input, Output> {

    private final TaskCategory category;
    private final Task<Input, Output> task;
    private final Pack vars;

    private final Input in;
    /**
     * out and err are each written at most once by the execution step; a CANCELED task can still
     * hold either, since cancellation is decided by the interrupt flag alone.
     */
    private volatile Output out;
    private volatile Throwable err;

    private volatile State state = State.CREATED;
    /**
     * Set only by interrupt() while the state is CREATED or STARTED; both runnables and the final
     * state choice read it.
     */
    private volatile boolean interrupted;

    private volatile Interruptible workerInterruptible;
    /**
     * Becomes true under the lock just before task.run. The preparation step stored
     * workerInterruptible under that same lock, so, given lock() returns one object, interrupt()
     * reaches the worker only after that field is set.
     */
    private volatile boolean workerCanBeInterrupted;

    /**
     * Starts with zero permits, so every join blocks until releaseJoinSemaphore runs at the end of
     * either runnable.
     */
    private final Semaphore joinSemaphore = new Semaphore(0);

    private TaskEnvironment<Input, Output> env = new AbstractTaskEnvironment<Input, Output>(this) {
    };

    public AbstractTaskHandler(TaskCategory category, Task<Input, Output> task, Input in, Pack vars) {
        this.category = category;
        this.task = task;
        this.vars = vars;
        this.in = in;

        // Enqueueing happens on the calling thread before start, so the handler is already visible
        // to category queries as CREATED when the constructor returns.
        synchronized (lock()) {
            addToQueue();
        }

        // preparationRunnable is declared below, but field initializers run before the constructor
        // body, so it is non-null here.
        start(preparationRunnable);
    }

    private final Runnable preparationRunnable = new Runnable() {
        @Override
        public void run() {
            // Even when canceled early the create hook still fires, so listeners see create paired
            // with destroy on every path.
            if (isInterrupted()) {
                callOnCreate();
                synchronized (lock()) {
                    state = State.CANCELED;
                    removeFromQueue();
                }
                callOnCanceled();
                callOnDestroy();

                releaseJoinSemaphore();
            } else {
                callOnCreate();

                // start and the assignment share one lock hold, so the execution step cannot pass
                // its own locked blocks until workerInterruptible is set.
                synchronized (lock()) {
                    workerInterruptible = start(executionRunnable);
                }
            }
        }
    };

    private final Runnable executionRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because interrupt() may have come after preparation decided to
            // continue; on this path onStart and onFinish are never called.
            if (isInterrupted()) {
                synchronized (lock()) {
                    state = State.CANCELED;
                    removeFromQueue();
                }

                callOnCanceled();
                callOnDestroy();

                releaseJoinSemaphore();
            } else {
                synchronized (lock()) {
                    state = State.STARTED;
                }

                callOnStart();

                try {
                    try {
                        synchronized (lock()) {
                            workerCanBeInterrupted = true;
                        }
                        // The local out shadows the field, hence the qualified
                        // AbstractTaskHandler.this.out below.
                        Output out = task.run(in, env);
                        synchronized (lock()) {
                            AbstractTaskHandler.this.out = out;
                            // An interrupt during the run turns the outcome into CANCELED even
                            // when the task returned normally; the returned value is still kept in
                            // out.
                            state = isInterrupted() ? State.CANCELED : State.SUCCEED;
                            removeFromQueue();
                        }
                    } catch (Throwable err) {
                        synchronized (lock()) {
                            AbstractTaskHandler.this.err = err;
                            state = isInterrupted() ? State.CANCELED : State.FAILED;
                            removeFromQueue();
                        }
                    }
                } finally {
                    synchronized (lock()) {
                        workerCanBeInterrupted = true;
                    }
                }

                // Hooks run outside the lock in the order finish, one outcome hook, destroy, and
                // only then does the join semaphore open, so joiners return after all listeners
                // have run.
                callOnFinish();

                switch (state()) {
                    case CANCELED:
                        callOnCanceled();
                        break;

                    case SUCCEED:
                        callOnSucceed();
                        break;

                    case FAILED:
                        callOnFailed();
                        break;

                    default: {
                        //nothing
                    }
                }


                callOnDestroy();

                releaseJoinSemaphore();
            }
        }
    };

    @Override
    public TaskExecutor executor() {
        return category.executor();
    }

    @Override
    public TaskCategory category() {
        return category;
    }

    @Override
    public Object lock() {
        return category.lock();
    }

    @Override
    public Set<String> tags() {
        return category.tags();
    }

    @Override
    public Task<Input, Output> task() {
        return task;
    }

    @Override
    public Input in() {
        return in;
    }

    @Override
    public Output out() {
        synchronized (lock()) {
            return this.out;
        }
    }

    @Override
    public Throwable err() {
        synchronized (lock()) {
            return this.err;
        }
    }

    @Override
    public State state() {
        synchronized (lock()) {
            return state;
        }
    }

    @Override
    public Pack vars() {
        return this.vars;
    }

    @Override
    public boolean isInterrupted() {
        synchronized (lock()) {
            return interrupted;
        }
    }

    @Override
    public void interrupt() {
        synchronized (lock()) {
            // In CREATED only the flag is set and the runnables cancel at their next check; in
            // SUCCEED, FAILED or CANCELED the call does nothing.
            switch (state) {
                case CREATED:
                    this.interrupted = true;
                    break;

                case STARTED: {
                    this.interrupted = true;

                    // Between the state becoming STARTED and this flag becoming true, the
                    // interrupt is only recorded and shows up through the state check after
                    // task.run.
                    if (workerCanBeInterrupted) {
                        //interrupts task
                        if (task instanceof Interruptible) {
                            try {
                                ((Interruptible) task).interrupt();
                            } catch (Throwable err) {
                                // A failure in the task's own interrupt is reported, and the
                                // worker is still interrupted below.
                                handleException(err);
                            }
                        }

                        //interrupts thread
                        workerInterruptible.interrupt();
                    }
                    break;
                }
            }
        }
    }

    private void releaseJoinSemaphore() {
        // Releasing Integer.MAX_VALUE permits opens the gate for all current and later joiners at
        // once.
        joinSemaphore.release(Integer.MAX_VALUE);
    }

    @Override
    public void join() throws InterruptedException {
        join(0);
    }

    @Override
    public boolean join(long timeout) throws InterruptedException {
        if (timeout < 0)
            throw new IllegalArgumentException("timeout value is negative");

        // Zero means wait without limit. Each waiter takes one permit and puts it back, so the
        // count stays at Integer.MAX_VALUE for the next caller.
        if (timeout == 0) {
            joinSemaphore.acquire();
            joinSemaphore.release();

            return true;
        }

        // For example, join(500) waits up to 500 ms and returns false if the task has not reached
        // its end by then.
        boolean acquired = joinSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
        if (acquired) {
            joinSemaphore.release();
        }

        return acquired;
    }

    @Override
    public Output get() throws InterruptedException, InvocationTargetException {
        join();

        // A recorded throwable is rethrown wrapped even for a CANCELED task; a task canceled
        // before it ran has neither value, so get returns null.
        Throwable err = err();
        if (err != null) {
            throw new InvocationTargetException(err);
        }

        return out();
    }

    protected abstract Interruptible start(Runnable runnable);

    protected abstract void addToQueue();

    protected abstract void removeFromQueue();

    protected abstract void callOnCreate();

    protected abstract void callOnStart();

    protected abstract void callOnFinish();

    protected abstract void callOnDestroy();

    protected abstract void callOnCanceled();

    protected abstract void callOnFailed();

    protected abstract void callOnSucceed();

    protected void handleException(Throwable err) {
        // Listener and task-interrupt failures land here. The executor's handler is tried first,
        // then the JVM-wide default, then the current thread's own handler, which is told the
        // current thread rather than this task handler.
        UncaughtExceptionHandler handler = executor().getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(this, err);
        } else {
            Thread.UncaughtExceptionHandler threadHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (threadHandler == null) {
                // no default handler set, fall back to the thread's own handler
                threadHandler = Thread.currentThread().getUncaughtExceptionHandler();
            }
            threadHandler.uncaughtException(Thread.currentThread(), err);
        }
    }
}
