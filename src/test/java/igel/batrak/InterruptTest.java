/*
 * Uses Hold tasks and the one-thread pool to put tasks in a known state, then interrupts them from
 * a category, the whole executor, the handler or the task's own environment. Each case checks that
 * the end state is CANCELED and, where the task ran, that err() holds an InterruptedException.
 */
package igel.batrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * Interrupting tasks from outside, before and while they run, and from inside.
 */
public class InterruptTest extends ExecutorTestBase {

  @Test(timeout = 30000)
  public void categoryAndExecutorInterruptCancelTheirTasks() throws Exception {
    Hold net = new Hold();
    Hold img = new Hold();
    TaskHandler<Void, String> netHandler = executor.queue("net").execute(net);
    await(net.started);
    // Submitted while net holds the only thread, so img waits.
    TaskHandler<Void, String> imgHandler = executor.queue("img").execute(img);

    // Interrupting category "net" cancels only its task; img then gets the freed thread and
    // starts.
    executor.queue("net").interrupt();
    assertTrue(netHandler.join(10000));
    assertEquals(State.CANCELED, netHandler.state());
    await(img.started);
    assertEquals(State.STARTED, imgHandler.state());

    // The executor-wide interrupt reaches img even though it was never named.
    executor.interrupt();
    assertTrue(imgHandler.join(10000));
    assertEquals(State.CANCELED, imgHandler.state());
  }

  @Test(timeout = 30000)
  public void interruptBeforeStartCancelsWithoutOnStart() throws Exception {
    Hold hold = new Hold();
    executor.execute(hold);
    await(hold.started);
    Task<Void, String> never = (in, env) -> "ran";
    TaskHandler<Void, String> handler = executor.prepare(never)
        .listener(new Recorder<Void, String>("w")).execute();
    // Still CREATED: the held task keeps the only thread busy.
    assertEquals(State.CREATED, handler.state());

    handler.interrupt();
    hold.release.countDown();
    // Canceled before running, get() returns null instead of throwing, and the listener never
    // hears start, finish or succeed.
    assertNull(handler.get());
    assertEquals(State.CANCELED, handler.state());
    assertEquals(Arrays.asList("w:create", "w:canceled", "w:destroy"), events);
  }

  @Test(timeout = 30000)
  public void interruptWhileRunningCallsTaskInterruptAndInterruptsItsThread() throws Exception {
    final CountDownLatch started = new CountDownLatch(1);
    TaskHandler<Void, String> handler = executor.execute(new InterruptibleTask<Void, String>() {
      @Override
      public void interrupt() {
        events.add("interrupt");
      }

      @Override
      public String run(Void in, TaskEnvironment<Void, String> env) throws Throwable {
        started.countDown();
        // This latch is never counted down, so only the thread interrupt ends the wait, which
        // err() then shows as InterruptedException.
        await(new CountDownLatch(1));
        return "not interrupted";
      }
    });
    await(started);

    handler.interrupt();
    assertTrue(handler.join(10000));
    assertEquals(State.CANCELED, handler.state());
    assertTrue(handler.err() instanceof InterruptedException);
    assertEquals(Arrays.asList("interrupt"), events);
  }

  @Test(timeout = 30000)
  public void taskInterruptsItself() throws Exception {
    Task<Void, String> check = (in, env) -> {
      // interruptSelf only sets the flag and lets the code go on, so the log gets "interrupted
      // true" before checkInterrupted throws.
      env.interruptSelf();
      events.add("interrupted " + env.isInterrupted());
      env.checkInterrupted();
      return "not interrupted";
    };
    Task<Void, String> now = (in, env) -> {
      env.interruptSelfNow();
      return "not interrupted";
    };
    for (TaskHandler<Void, String> handler
        : Arrays.asList(executor.execute(check), executor.execute(now))) {
      assertTrue(handler.join(10000));
      assertEquals(State.CANCELED, handler.state());
      assertTrue(handler.err() instanceof InterruptedException);
      assertNull(handler.out());
    }
    // One entry only: the now task never logs, and check logs once.
    assertEquals(Arrays.asList("interrupted true"), events);
  }
}
