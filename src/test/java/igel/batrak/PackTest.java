/*
 * Checks Pack both as executor-wide args shared by every run and as per-run vars, then its local
 * rules: stored nulls, defaults, conditional puts, copies and removal through the iterator.
 */
package igel.batrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;

/**
 * Values kept in the executor's args() and in each run's vars().
 */
public class PackTest extends ExecutorTestBase {

  @Test(timeout = 30000)
  public void tasksReadExecutorArgsAndTheirOwnVars() throws Exception {
    executor.args().put("base", 10L);
    Task<Void, Long> sum = (in, env) ->
        env.executor().args().getLong("base") + env.vars().getLong("add", 1L);
    // 10 + 5 = 15 with the var set; the plain run falls back to the default 1, giving 11.
    assertEquals(Long.valueOf(15), executor.prepare(sum).var("add", 5L).execute().get());
    assertEquals(Long.valueOf(11), executor.execute(sum).get());
  }

  @Test
  public void defaultsConditionalPutsCopiesAndIteratorRemoval() {
    Pack pack = new Pack()
        .put("null", null)
        .put("text", null, "default")
        .putIf(false, "skipped", 1)
        .putIf(true, "flag", null, true)
        .put("long", 2L);
    assertTrue(pack.containKey("null"));
    assertNull(pack.getString("null"));
    // The key exists but holds null, so the fallback is returned.
    assertEquals("fallback", pack.getString("null", "fallback"));
    assertEquals("default", pack.getString("text"));
    assertFalse(pack.containKey("skipped"));
    assertEquals(Boolean.TRUE, pack.getBoolean("flag"));

    Pack copy = pack.copy();
    pack.put("later", 'x');
    // copy() does not track later puts to pack.
    assertFalse(copy.containKey("later"));

    for (Iterator<String> it = pack.iterator(); it.hasNext(); ) {
      if (it.next().startsWith("l")) {
        it.remove();
      }
    }
    assertEquals(new HashSet<>(Arrays.asList("null", "text", "flag")), pack.keys());
    // copy kept null, text, flag and long; removing null leaves 3, which both the returned Pack
    // and copy.size() show.
    assertEquals(3, copy.remove("null").size());
    assertTrue(pack.clear().isEmpty());
    assertEquals(3, copy.size());
  }
}
