/*
 * Offers count, emptiness, interruption and joining over whatever handlers the subclass's iterator
 * yields, so each operation sees the set as it stands at that call.
 */
package igel.batrak.impl;

import igel.batrak.TaskExecutor;
import igel.batrak.TaskHandler;
import igel.batrak.TaskSet;

import java.util.Iterator;

public abstract class AbstractTaskSet implements TaskSet {

    private final TaskExecutor executor;

    public AbstractTaskSet(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public TaskExecutor executor() {
        return executor;
    }

    @Override
    public Object lock() {
        return executor.lock();
    }

    @Override
    public int size() {
        // Counts by walking a fresh iterator, so the cost grows with the number of handlers.
        int size = 0;

        for (TaskHandler<?, ?> handler : this) {
            ++size;
        }

        return size;
    }

    @Override
    public boolean isEmpty() {
        return !iterator().hasNext();
    }

    @Override
    public abstract Iterator<TaskHandler<?, ?>> iterator();

    @Override
    public void interrupt() {
        synchronized (executor.lock()) {
            for (TaskHandler<?, ?> handler : this) {
                handler.interrupt();
            }
        }
    }

    @Override
    public void join() throws InterruptedException {
        join(0);
    }

    @Override
    public boolean join(long timeout) throws InterruptedException {
        if (timeout < 0)
            throw new IllegalArgumentException("timeout value is negative");

        //empty set
        for (; ; ) {
            // A new iterator on each pass picks up handlers that entered the set while earlier
            // ones were awaited; only an empty pass returns true.
            Iterator<TaskHandler<?, ?>> it = iterator();
            if (!it.hasNext()) {
                return true;
            }

            if (timeout == 0) {
                while (it.hasNext()) {
                    TaskHandler<?, ?> handler = it.next();
                    handler.join();
                }
                continue;
            }

            while (it.hasNext()) {
                TaskHandler<?, ?> handler = it.next();

                long t1 = System.nanoTime();
                handler.join(timeout);
                // The budget shrinks by the measured wait in whole milliseconds. With 1000 ms and
                // a first handler taking 300 ms, the next handler gets 700 ms; waits under 1 ms
                // subtract nothing.
                timeout -= (System.nanoTime() - t1) / 1_000_000L;

                if (timeout <= 0) {
                    return false;
                }
            }
        }
    }
}
