/*
 * Sets up a two-thread pool under a SimpleTaskExecutor and registers one listener that prints the
 * output of every task that succeeds. It then runs three tasks one after another and prints what
 * get() returns for each. The Getter takes no input, the Task2 gets 2 and 3 packed into a C2 and
 * unpacked as a and b, and the lambda reads its greeting from a variable set only for its own run.
 * Shutting the pool down in finally lets its threads end even when a task or get() throws.
 */
import igel.batrak.C2;
import igel.batrak.Task;
import igel.batrak.TaskEnvironment;
import igel.batrak.TaskHandler;
import igel.batrak.TaskListener;
import igel.batrak.ext.Getter;
import igel.batrak.ext.Task2;
import igel.batrak.impl.SimpleTaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Getter, a Task2 and a prepared task on a SimpleTaskExecutor and prints their results.
 * Run after a build: java -cp target/classes example/Example.java
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        SimpleTaskExecutor executor = new SimpleTaskExecutor(pool);
        try {
            executor.addTaskListener(new TaskListener.Default<Object, Object>() {
                @Override
                public void onSucceed(TaskHandler<Object, Object> handler) {
                    System.out.println("succeeded: " + handler.out());
                }
            });

            TaskHandler<Void, String> getter = executor.execute(new Getter<String>() {
                @Override
                public String get(TaskEnvironment<Void, String> env) {
                    return "hello";
                }
            });
            System.out.println("Getter: " + getter.get());

            TaskHandler<C2<Integer, Integer>, Integer> sum = executor.execute(new Task2<Integer, Integer, Integer>() {
                @Override
                public Integer run2(Integer a, Integer b, TaskEnvironment<C2<Integer, Integer>, Integer> env) {
                    return a + b;
                }
            }, 2, 3);
            System.out.println("Task2 2 + 3: " + sum.get());

            Task<String, String> greet = (name, env) -> env.vars().getString("greeting") + ", " + name;
            // Trace: this run's vars hold greeting = "Hi", so greet returns "Hi, world".
            TaskHandler<String, String> prepared = executor.prepare(greet, "world").var("greeting", "Hi").execute();
            System.out.println("prepared: " + prepared.get());
        } finally {
            pool.shutdown();
        }
    }
}
