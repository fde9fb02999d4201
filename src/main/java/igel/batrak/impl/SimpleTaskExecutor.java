/*
 * Runs tasks on an ExecutorService, a cached thread pool unless one is given. It keeps two
 * structures guarded by lock(): the set of handlers not yet finished and the list of registered
 * listeners. Each category built by createTaskCategory answers queries by filtering a snapshot of
 * that set on tags and state. Executing a task snapshots the listeners whose tags the category
 * covers. It then creates a handler whose hooks submit work to the service, add and remove the
 * handler from the set, and notify those listeners.
 */
package igel.batrak.impl;

import igel.batrak.Interruptible;
import igel.batrak.Pack;
import igel.batrak.State;
import igel.batrak.Task;
import igel.batrak.TaskCategory;
import igel.batrak.TaskHandler;
import igel.batrak.TaskListener;
import igel.batrak.TaskSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public class SimpleTaskExecutor extends AbstractTaskExecutor {

    private final ExecutorService executorService;

    /**
     * One listener registration, holding the tags of the category it was added on.
     */
    private static class TaskListenerInfo {
        public final Set<String> tags;
        public final TaskListener listener;
        public final boolean sticky;
        private volatile boolean removed = false;

        public TaskListenerInfo(Set<String> tags, TaskListener listener, boolean sticky) {
            this.tags = tags;
            this.listener = listener;
            this.sticky = sticky;
        }

        /**
         * Sticky registrations stay active after removal, so handlers that already captured them
         * keep notifying them; a removed non-sticky one goes quiet even for tasks already running.
         */
        public boolean isActive() {
            return sticky || removed == false;
        }

        public void remove() {
            removed = true;
        }
    }

    /**
     * Handlers enter when constructed and leave when they reach CANCELED, SUCCEED or FAILED.
     */
    private final Set<TaskHandler<?, ?>> queue = new HashSet<>();
    private final List<TaskListenerInfo> listenerList = new ArrayList<>();

    public SimpleTaskExecutor() {
        this(Executors.newCachedThreadPool());
    }

    public SimpleTaskExecutor(ExecutorService executorService) {
        this.executorService = executorService;
    }

    private Iterator<TaskHandler<?, ?>> getIterator(Set<String> tags, State state) {
        synchronized (lock()) {
            // Copying under the lock lets callers iterate without holding it and without seeing
            // later changes. A handler's tags must include every requested tag: the query {net}
            // matches a handler tagged {net, io}. A null state matches any state.
            Set<TaskHandler<?, ?>> set = new HashSet<>();

            for (TaskHandler<?, ?> handler : queue) {
                if (handler.tags().containsAll(tags)
                        && (state == null || handler.state() == state)) {
                    set.add(handler);
                }
            }

            return Collections.unmodifiableSet(set).iterator();
        }
    }

    @Override
    protected TaskCategory createTaskCategory(Set<String> tags) {
        return new AbstractTaskCategory(this, tags) {
            @Override
            public TaskCategory sub(Collection<String> tags) {
                // The parameter tags hides the category's own tags(); the union is passed to
                // queue, so a sub-category of {net} with {io} is keyed as {net, io}.
                HashSet<String> allTags = new HashSet<>(tags);
                allTags.addAll(tags());

                return queue(allTags);
            }

            @Override
            public TaskSet waiting() {
                // The iterator is rebuilt on each call, so size, join and interrupt see the
                // CREATED handlers of that moment.
                return new AbstractTaskSet(executor()) {
                    @Override
                    public Iterator<TaskHandler<?, ?>> iterator() {
                        return getIterator(tags(), State.CREATED);
                    }
                };
            }

            @Override
            public TaskSet running() {
                return new AbstractTaskSet(executor()) {
                    @Override
                    public Iterator<TaskHandler<?, ?>> iterator() {
                        return getIterator(tags(), State.STARTED);
                    }
                };
            }

            @Override
            public void addTaskListener(TaskListener<Object, Object> listener, boolean sticky) {
                if (listener == null) throw new NullPointerException();

                synchronized (lock()) {
                    // Stored with this category's tags, the listener then applies to tasks
                    // executed afterwards in any category whose tags include all of them.
                    listenerList.add(new TaskListenerInfo(tags(), listener, sticky));
                }
            }

            @Override
            public void removeTaskListener(TaskListener<Object, Object> listener) {
                if (listener == null) throw new NullPointerException();

                synchronized (lock()) {
                    // Searches from the newest entry and removes only the most recent equal
                    // registration made on this category. A listener added twice needs two
                    // removals.
                    ListIterator<TaskListenerInfo> it = listenerList.listIterator(listenerList.size());
                    while (it.hasPrevious()) {
                        TaskListenerInfo info = it.previous();
                        if (listener.equals(info.listener) && tags().equals(info.tags)) {
                            // Marking the entry matters because handlers created earlier keep it
                            // in their own snapshot list after it leaves listenerList.
                            info.remove();
                            it.remove();
                            break;
                        }
                    }
                }
            }

            @Override
            protected <Input, Output> TaskHandler<Input, Output> doExecute(final Task<Input, Output> task, final Input in,
                                                                           final Pack vars,
                                                                           List<TaskListener> onceTaskListeners) {
                synchronized (lock()) {
                    // Listeners are chosen once, at execution, so later registrations never reach
                    // this task. A listener on {net} fires for a task in {net, io}, but one on
                    // {net, io} does not fire for a task in {net}.
                    final List<TaskListenerInfo> listenerInfoList = new ArrayList<>();

                    for (TaskListenerInfo listenerInfo : listenerList) {
                        if (tags().containsAll(listenerInfo.tags)) {
                            listenerInfoList.add(listenerInfo);
                        }
                    }

                    if (onceTaskListeners != null) {
                        for (TaskListener listener : onceTaskListeners) {
                            // Listeners for this execution only come last and are marked sticky,
                            // so they are always active.
                            listenerInfoList.add(new TaskListenerInfo(tags(), listener, true));
                        }
                    }

                    return new AbstractTaskHandler<Input, Output>(this, task, in,
                            vars == null ? new Pack(lock()) : new Pack(lock(), vars)) {

                        @Override
                        protected Interruptible start(final Runnable runnable) {
                            // Holds the pool thread only while the wrapped runnable is running.
                            final AtomicReference<Thread> runner = new AtomicReference<>();

                            final Future<?> future = executorService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        runner.set(Thread.currentThread());
                                        runnable.run();
                                    } finally {
                                        // Clearing under the runner monitor keeps the interrupt
                                        // below from hitting this thread after it has moved on to
                                        // another pooled job.
                                        synchronized (runner) {
                                            runner.set(null);
                                        }
                                    }
                                }
                            });

                            //create task interruptible

                            return new Interruptible() {
                                @Override
                                public void interrupt() {
                                    // cancel(true) keeps a job that has not begun from running.
                                    // The runner is then interrupted directly if it is still
                                    // inside the wrapped runnable.
                                    future.cancel(true);

                                    synchronized (runner) {
                                        Thread thread = runner.get();
                                        if (thread != null) {
                                            thread.interrupt();
                                        }
                                    }
                                }
                            };
                        }

                        @Override
                        protected void addToQueue() {
                            synchronized (lock()) {
                                // Called from the handler's constructor, so the handler is in the
                                // set before its first runnable is submitted.
                                queue.add(this);
                            }
                        }

                        @Override
                        protected void removeFromQueue() {
                            synchronized (lock()) {
                                // Called once per handler, when it reaches CANCELED, SUCCEED or
                                // FAILED.
                                queue.remove(this);
                            }
                        }

                        @Override
                        protected void callOnCreate() {
                            // Start-of-life hooks go in list order. Activity is checked under the
                            // lock, but the listener is called without it, and a throwing listener
                            // is reported while the rest still run.
                            for (TaskListenerInfo listenerInfo : listenerInfoList) {
                                synchronized (lock()) {
                                    if (!listenerInfo.isActive()) continue;
                                }

                                try {
                                    listenerInfo.listener.onCreate(this);
                                } catch (Throwable err) {
                                    handleException(err);
                                }
                            }
                        }

                        @Override
                        protected void callOnStart() {
                            for (TaskListenerInfo listenerInfo : listenerInfoList) {
                                synchronized (lock()) {
                                    if (!listenerInfo.isActive()) continue;
                                }

                                try {
                                    listenerInfo.listener.onStart(this);
                                } catch (Throwable err) {
                                    handleException(err);
                                }
                            }
                        }

                        @Override
                        protected void callOnFinish() {
                            // End-of-life hooks walk the list backwards, so with listeners A then
                            // B, start reaches A then B and finish reaches B then A.
                            for (int i = listenerInfoList.size() - 1; i >= 0; --i) {
                                TaskListenerInfo listenerInfo = listenerInfoList.get(i);

                                synchronized (lock()) {
                                    if (!listenerInfo.isActive()) continue;
                                }

                                try {
                                    listenerInfo.listener.onFinish(this);
                                } catch (Throwable err) {
                                    handleException(err);
                                }
                            }
                        }

                        @Override
                        protected void callOnDestroy() {
                            // Runs on every path, after any outcome hook, in the same reverse
                            // order.
                            for (int i = listenerInfoList.size() - 1; i >= 0; --i) {
                                TaskListenerInfo listenerInfo = listenerInfoList.get(i);

                                synchronized (lock()) {
                                    if (!listenerInfo.isActive()) continue;
                                }

                                try {
                                    listenerInfo.listener.onDestroy(this);
                                } catch (Throwable err) {
                                    handleException(err);
                                }
                            }
                        }

                        @Override
                        protected void callOnCanceled() {
                            // Reached both from early cancellation in either runnable and from a
                            // run that ended with the interrupt flag set.
                            for (int i = listenerInfoList.size() - 1; i >= 0; --i) {
                                TaskListenerInfo listenerInfo = listenerInfoList.get(i);

                                synchronized (lock()) {
                                    if (!listenerInfo.isActive()) continue;
                                }

                                try {
                                    listenerInfo.listener.onCanceled(this);
                                } catch (Throwable err) {
                                    handleException(err);
                                }
                            }
                        }

                        @Override
                        protected void callOnFailed() {
                            // Reached only when task.run threw and no interrupt was recorded.
                            for (int i = listenerInfoList.size() - 1; i >= 0; --i) {
                                TaskListenerInfo listenerInfo = listenerInfoList.get(i);

                                synchronized (lock()) {
                                    if (!listenerInfo.isActive()) continue;
                                }

                                try {
                                    listenerInfo.listener.onFailed(this);
                                } catch (Throwable err) {
                                    handleException(err);
                                }
                            }
                        }

                        @Override
                        protected void callOnSucceed() {
                            // Reached only when task.run returned and no interrupt was recorded.
                            for (int i = listenerInfoList.size() - 1; i >= 0; --i) {
                                TaskListenerInfo listenerInfo = listenerInfoList.get(i);

                                synchronized (lock()) {
                                    if (!listenerInfo.isActive()) continue;
                                }

                                try {
                                    listenerInfo.listener.onSucceed(this);
                                } catch (Throwable err) {
                                    handleException(err);
                                }
                            }
                        }
                    };
                }
            }

            @Override
            public Iterator<TaskHandler<?, ?>> iterator() {
                // All handlers of this category still in the set, in any state.
                return getIterator(tags(), null);
            }
        };
    }
}
