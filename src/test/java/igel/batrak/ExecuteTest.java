/*
 * Drives each way of handing inputs to a task through the executor. These are one value, none, two
 * to four values packed into C2, C3 or C4 and unpacked by the Task and Call variants, a varargs or
 * collection list passed as CN, and a prepared run with its own vars and listeners. Side-effect
 * tasks log to events so their order can be asserted.
 */
package igel.batrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import igel.batrak.ext.Call;
import igel.batrak.ext.Call2;
import igel.batrak.ext.Call3;
import igel.batrak.ext.Call4;
import igel.batrak.ext.Exec;
import igel.batrak.ext.Getter;
import igel.batrak.ext.Task2;
import igel.batrak.ext.Task3;
import igel.batrak.ext.Task4;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Running tasks with zero to N inputs, directly and prepared.
 */
public class ExecuteTest extends ExecutorTestBase {

  @Test(timeout = 30000)
  public void runsTaskGetterExecAndCall() throws Exception {
    Task<Integer, Integer> twice = (in, env) -> in * 2;
    // 21 * 2 = 42; get() waits for the end, after which out() gives the same value.
    TaskHandler<Integer, Integer> handler = executor.execute(twice, 21);
    assertEquals(Integer.valueOf(42), handler.get());
    assertEquals(Integer.valueOf(42), handler.out());
    assertEquals(State.SUCCEED, handler.state());

    assertEquals("got", executor.execute(new Getter<String>() {
      @Override
      public String get(TaskEnvironment<Void, String> env) {
        return "got";
      }
    }).get());

    // join() here makes "exec" land in events before the Call task is even submitted, so the later
    // order check is fixed.
    executor.execute(new Exec() {
      @Override
      public void run(TaskEnvironment<Void, Void> env) {
        events.add("exec");
      }
    }).join();
    TaskHandler<String, Void> call = executor.execute(new Call<String>() {
      @Override
      public void call(String in, TaskEnvironment<String, Void> env) {
        events.add(in);
      }
    }, "call");
    // A Call has a Void output, so get() returns null while the state still reads SUCCEED.
    assertNull(call.get());
    assertEquals(State.SUCCEED, call.state());
    assertEquals(Arrays.asList("exec", "call"), events);
  }

  @Test(timeout = 30000)
  public void unpacksTwoThreeAndFourInputs() throws Exception {
    assertEquals("a1", executor.execute(new Task2<String, Integer, String>() {
      @Override
      public String run2(String in1, Integer in2, TaskEnvironment<C2<String, Integer>, String> env) {
        return in1 + in2;
      }
    }, "a", 1).get());
    // Concatenation runs left to right, so "a" + 1 + 2L is "a12" rather than a numeric sum.
    assertEquals("a12", executor.execute(new Task3<String, Integer, Long, String>() {
      @Override
      public String run3(String in1, Integer in2, Long in3,
          TaskEnvironment<C3<String, Integer, Long>, String> env) {
        return in1 + in2 + in3;
      }
    }, "a", 1, 2L).get());
    assertEquals("a12b", executor.execute(new Task4<String, Integer, Long, String, String>() {
      @Override
      public String run4(String in1, Integer in2, Long in3, String in4,
          TaskEnvironment<C4<String, Integer, Long, String>, String> env) {
        return in1 + in2 + in3 + in4;
      }
    }, "a", 1, 2L, "b").get());

    // get() is used only to wait for each Call, so the log reads c2, c23, c23d.
    executor.execute(new Call2<String, Integer>() {
      @Override
      public void call2(String in1, Integer in2, TaskEnvironment<C2<String, Integer>, Void> env) {
        events.add(in1 + in2);
      }
    }, "c", 2).get();
    executor.execute(new Call3<String, Integer, Long>() {
      @Override
      public void call3(String in1, Integer in2, Long in3,
          TaskEnvironment<C3<String, Integer, Long>, Void> env) {
        events.add(in1 + in2 + in3);
      }
    }, "c", 2, 3L).get();
    executor.execute(new Call4<String, Integer, Long, String>() {
      @Override
      public void call4(String in1, Integer in2, Long in3, String in4,
          TaskEnvironment<C4<String, Integer, Long, String>, Void> env) {
        events.add(in1 + in2 + in3 + in4);
      }
    }, "c", 2, 3L, "d").get();
    assertEquals(Arrays.asList("c2", "c23", "c23d"), events);
  }

  @Test(timeout = 30000)
  public void handsNInputsInOrder() throws Exception {
    Task<CN<String>, String> concat = (in, env) -> {
      StringBuilder result = new StringBuilder();
      for (String value : in) {
        result.append(value);
      }
      // Trace for "a", "b", "c": the loop gives "abc", then size 3 and first value "a", so
      // "abc3a"; the list form gives "xy2x".
      return result.append(in.size()).append(in.get(0)).toString();
    };
    assertEquals("abc3a", executor.execute(concat, "a", "b", "c").get());
    assertEquals("xy2x", executor.execute(concat, Arrays.asList("x", "y")).get());
  }

  @Test(timeout = 30000)
  public void preparedRunReadsVarsAndOnlyItsRunHearsOnceListeners() throws Exception {
    Task<String, String> greet = (in, env) -> env.vars().getString("greeting") + in
        + env.vars().getString("name") + env.vars().getInteger("skipped", 0)
        + env.vars().getInteger("count");
    // Trace: greeting "hi" + ", " + name "bob" (the null value falls back to the third argument) +
    // skipped 0 (varIf false leaves it unset, so the default applies) + count 7 gives "hi, bob07".
    TaskHandler<String, String> prepared = executor.prepare(greet, ", ")
        .var("greeting", "hi")
        .var("name", null, "bob")
        .varIf(false, "skipped", 1)
        .varIf(true, "count", null, 7)
        .listener(new Recorder<String, String>("once"))
        .listeners(Collections.<TaskListener<String, String>>singletonList(
            new Recorder<String, String>("more")))
        .execute();
    assertEquals("hi, bob07", prepared.get());

    TaskHandler<String, String> plain = executor.execute(greet, "-");
    // Without vars every lookup is null and concatenates as "null"; only skipped has a default, so
    // "null-null0null".
    assertEquals("null-null0null", plain.get());
    // Only the prepared run is logged; create and start follow registration order, while finish,
    // succeed and destroy come in reverse.
    assertEquals(Arrays.asList("once:create", "more:create", "once:start", "more:start",
        "more:finish", "once:finish", "more:succeed", "once:succeed", "more:destroy",
        "once:destroy"), events);
  }
}
