/*
 * Registers Recorder listeners on the executor and on categories and compares the logged events to
 * check order, removal and the sticky flag. It also checks how a failing task and a throwing
 * listener are reported. An uncaught-exception handler collects what listeners throw, so the test
 * can tell it apart from the task's own error.
 */
package igel.batrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Lifecycle listeners: order, registration and removal, failures of tasks and of listeners.
 */
public class ListenerTest extends ExecutorTestBase {

  @Test(timeout = 30000)
  public void executorAndCategoryListenersHearLifecycleInOrderUntilRemoved() throws Exception {
    Recorder<Object, Object> all = new Recorder<>("all");
    Recorder<Object, Object> net = new Recorder<>("net");
    executor.addTaskListener(all);
    // false registers the listener as non-sticky, the case the next test shows the effect of.
    executor.queue("net").addTaskListener(net, false);

    executor.queue("net").execute(ok).join();
    // Create and start reach the executor listener before the category one; finish, succeed and
    // destroy come in reverse, category first.
    assertEquals(Arrays.asList("all:create", "net:create", "all:start", "net:start",
        "net:finish", "all:finish", "net:succeed", "all:succeed", "net:destroy", "all:destroy"),
        events);

    events.clear();
    executor.removeTaskListener(all);
    executor.queue("net").removeTaskListener(net);
    executor.queue("net").execute(ok).join();
    assertTrue(events.isEmpty());

    Recorder<Object, Object> shared = new Recorder<>("shared");
    executor.queue("a").addTaskListener(shared);
    executor.queue("b").addTaskListener(shared);
    // Removal is per category: the same listener stays registered on "b" after leaving "a".
    executor.queue("a").removeTaskListener(shared);
    executor.queue("a").execute(ok).join();
    assertTrue(events.isEmpty());
    executor.queue("b").execute(ok).join();
    assertTrue(events.contains("shared:create"));
  }

  @Test(timeout = 30000)
  public void removalWhileRunningSilencesOnlyNonStickyListeners() throws Exception {
    Recorder<Object, Object> sticky = new Recorder<>("sticky");
    Recorder<Object, Object> loose = new Recorder<>("loose");
    executor.addTaskListener(sticky, true);
    executor.addTaskListener(loose, false);
    Hold hold = new Hold();
    TaskHandler<Void, String> handler = executor.execute(hold);
    await(hold.started);

    executor.removeTaskListener(sticky);
    executor.removeTaskListener(loose);
    hold.release.countDown();
    handler.join();
    // loose, added with false, stops right after removal; sticky, added with true, still hears
    // finish, succeed and destroy of the task already running.
    assertEquals(Arrays.asList("sticky:create", "loose:create", "sticky:start", "loose:start",
        "sticky:finish", "sticky:succeed", "sticky:destroy"), events);
  }

  @Test(timeout = 30000)
  public void failingTaskAndThrowingListener() throws Exception {
    final List<Object> reported = Collections.synchronizedList(new ArrayList<Object>());
    executor.setUncaughtExceptionHandler((handler, error) -> {
      reported.add(handler);
      reported.add(error);
    });
    final RuntimeException listenerError = new RuntimeException("listener");
    executor.addTaskListener(new TaskListener.Default<Object, Object>() {
      @Override
      public void onCreate(TaskHandler<Object, Object> handler) {
        // This throw reaches the uncaught handler and does not stop the next listener or the task.
        throw listenerError;
      }
    });
    executor.addTaskListener(new Recorder<>("next"));
    final IllegalStateException taskError = new IllegalStateException("task");

    TaskHandler<Void, String> handler = executor.execute((Task<Void, String>) (in, env) -> {
      throw taskError;
    });
    try {
      handler.get();
      fail("get() must throw");
    } catch (InvocationTargetException e) {
      // get() wraps the task's exception in InvocationTargetException, while err() below returns
      // the very same object unwrapped.
      assertSame(taskError, e.getCause());
    }
    assertEquals(State.FAILED, handler.state());
    assertSame(taskError, handler.err());
    // Only the listener's error is reported here; the task's own failure shows in state() and
    // err() instead.
    assertEquals(Arrays.asList(handler, listenerError), reported);
    assertEquals(Arrays.asList("next:create", "next:start", "next:finish", "next:failed",
        "next:destroy"), events);
  }
}
