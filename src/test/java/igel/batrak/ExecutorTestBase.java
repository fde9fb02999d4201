/*
 * Each test gets a fresh one-thread pool and executor before it runs and a shutdownNow after it,
 * so no task or thread carries into the next test. Most tests rely on the single thread: while a
 * Hold occupies it, any other task stays created and waiting. Recorder instances append
 * "name:event" entries to the shared events list, which tests then compare in order.
 */
package igel.batrak;

import igel.batrak.impl.SimpleTaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;

/**
 * Gives each test an executor on a one-thread pool of its own, a shared event log and a task that
 * holds its pool thread until released.
 */
public abstract class ExecutorTestBase {

  protected ExecutorService pool;
  protected SimpleTaskExecutor executor;
  /**
   * Synchronized because listeners and tasks append from the pool thread while the test thread
   * reads and clears it.
   */
  protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
  protected final Task<Void, String> ok = (in, env) -> "ok";

  @Before
  public void createExecutor() {
    pool = Executors.newFixedThreadPool(1);
    executor = new SimpleTaskExecutor(pool);
  }

  @After
  public void shutDownPool() {
    // shutdownNow interrupts the pool thread, so a Hold that a test never released ends instead of
    // lingering.
    pool.shutdownNow();
  }

  protected static void await(CountDownLatch latch) throws InterruptedException {
    // A bounded wait turns a stuck latch into an AssertionError after 10 seconds instead of a
    // silent hang.
    if (!latch.await(10, TimeUnit.SECONDS)) {
      throw new AssertionError("latch not reached in time");
    }
  }

  /**
   * Counts down started when it runs, then waits for release; a thread interrupt ends it.
   */
  protected static class Hold implements Task<Void, String> {
    public final CountDownLatch started = new CountDownLatch(1);
    public final CountDownLatch release = new CountDownLatch(1);

    @Override
    public String run(Void in, TaskEnvironment<Void, String> env) throws Throwable {
      started.countDown();
      // CountDownLatch.await throws InterruptedException when the thread is interrupted, which is
      // how interrupting a running Hold ends it.
      await(release);
      return "held";
    }
  }

  /**
   * Logs every callback as "name:event" to the test's events.
   */
  protected class Recorder<Input, Output> implements TaskListener<Input, Output> {
    private final String name;

    public Recorder(String name) {
      this.name = name;
    }

    @Override
    public void onCreate(TaskHandler<Input, Output> handler) {
      events.add(name + ":create");
    }

    @Override
    public void onStart(TaskHandler<Input, Output> handler) {
      events.add(name + ":start");
    }

    @Override
    public void onFinish(TaskHandler<Input, Output> handler) {
      events.add(name + ":finish");
    }

    @Override
    public void onDestroy(TaskHandler<Input, Output> handler) {
      events.add(name + ":destroy");
    }

    @Override
    public void onCanceled(TaskHandler<Input, Output> handler) {
      events.add(name + ":canceled");
    }

    @Override
    public void onFailed(TaskHandler<Input, Output> handler) {
      events.add(name + ":failed");
    }

    @Override
    public void onSucceed(TaskHandler<Input, Output> handler) {
      events.add(name + ":succeed");
    }
  }
}
