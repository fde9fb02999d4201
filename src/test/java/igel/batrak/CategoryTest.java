/*
 * Checks that a category found by a tag set holds the tasks of every category whose tags include
 * its own, and that queue() returns one shared category object per tag set even under concurrent
 * calls. It also checks how join and state() report tasks that are running or waiting. The
 * one-thread pool from the base class is what keeps the second task waiting while a Hold occupies
 * the thread.
 */
package igel.batrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * Categories by tags, the task sets they offer, joining and task states.
 */
public class CategoryTest extends ExecutorTestBase {

  /**
   * Gathers a TaskSet into a HashSet so assertions compare handlers without depending on iteration
   * order.
   */
  private static Set<TaskHandler<?, ?>> handlers(TaskSet set) {
    Set<TaskHandler<?, ?>> result = new HashSet<>();
    for (TaskHandler<?, ?> handler : set) {
      result.add(handler);
    }
    return result;
  }

  @Test(timeout = 30000)
  public void categoriesSeeTasksOfTheirSubCategories() throws Exception {
    TaskCategory net = executor.queue("net");
    TaskCategory netImg = net.sub("img");
    assertEquals(new HashSet<>(Arrays.asList("net", "img")), netImg.tags());
    // Tag order does not matter: "img","net" gives the very same object as net.sub("img").
    assertSame(executor.queue("img", "net"), netImg);
    net.addTaskListener(new Recorder<>("net"));
    netImg.addTaskListener(new Recorder<>("netImg"));

    Hold hold = new Hold();
    TaskHandler<Void, String> running = netImg.execute(hold);
    await(hold.started);
    // Submitted only after Hold has started, so the single pool thread is taken and this task
    // stays waiting.
    TaskHandler<Void, String> waiting = net.execute(ok);

    // Two, because net counts the task of its sub-category {net, img} besides its own.
    assertEquals(2, net.size());
    assertEquals(Collections.singleton(running), handlers(netImg));
    assertEquals(Collections.singleton(running), handlers(net.running()));
    assertEquals(Collections.singleton(waiting), handlers(net.waiting()));
    assertTrue(netImg.waiting().isEmpty());
    // The held task has tags {net, img}, which include "img", so it shows up under queue("img")
    // too and join(1) times out with false.
    assertFalse(executor.queue("img").running().join(1));

    hold.release.countDown();
    assertTrue(net.join(10000));
    assertTrue(waiting.join(10000));
    assertTrue(net.isEmpty());
    // net hears the create of both tasks, netImg only the one in its own category.
    assertEquals(2, Collections.frequency(events, "net:create"));
    assertEquals(1, Collections.frequency(events, "netImg:create"));
  }

  @Test(timeout = 30000)
  public void concurrentQueueCallsShareOneCategoryPerTagSet() throws Exception {
    // 8 threads each ask for 10000 tag sets after one shared latch releases them together, so
    // first-time creation of the same tag set races across threads.
    final int tagSets = 10000;
    final TaskCategory[][] seen = new TaskCategory[8][tagSets];
    final CountDownLatch go = new CountDownLatch(1);
    Thread[] threads = new Thread[seen.length];
    for (int t = 0; t < threads.length; t++) {
      final TaskCategory[] mine = seen[t];
      threads[t] = new Thread(() -> {
        try {
          await(go);
        } catch (InterruptedException e) {
          return;
        }
        for (int i = 0; i < tagSets; i++) {
          mine[i] = executor.queue("tag" + i);
        }
      });
      threads[t].setDaemon(true);
      threads[t].start();
    }
    go.countDown();
    for (Thread thread : threads) {
      thread.join(20000);
    }
    for (int i = 0; i < tagSets; i++) {
      for (TaskCategory[] other : seen) {
        assertSame(executor.queue("tag" + i), other[i]);
      }
    }
  }

  @Test(timeout = 30000)
  public void handlerJoinWaitsForTheEnd() throws Exception {
    Hold hold = new Hold();
    TaskHandler<Void, String> handler = executor.execute(hold);
    await(hold.started);
    assertFalse(handler.join(1));
    try {
      // A negative timeout is rejected with IllegalArgumentException rather than treated as zero.
      handler.join(-1);
      throw new AssertionError("a negative timeout must throw");
    } catch (IllegalArgumentException expected) {
      // expected
    }

    hold.release.countDown();
    handler.join();
    assertTrue(handler.join(1));
    assertEquals("held", handler.out());
  }

  @Test(timeout = 30000)
  public void stateIsAliveUntilTheTaskEnds() throws Exception {
    Hold hold = new Hold();
    TaskHandler<Void, String> running = executor.execute(hold);
    await(hold.started);
    TaskHandler<Void, String> waiting = executor.execute(ok);
    // A task still waiting for the thread already counts as alive.
    assertTrue(running.state().isAlive());
    assertTrue(waiting.state().isAlive());

    hold.release.countDown();
    waiting.join();
    assertEquals(State.SUCCEED, waiting.state());
    assertFalse(waiting.state().isAlive());
  }
}
