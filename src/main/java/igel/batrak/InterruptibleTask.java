/*
 * Combines Task and Interruptible so one object both runs and accepts interrupt().
 */
package igel.batrak;

public interface InterruptibleTask<Input, Output>
    extends Interruptible, Task<Input, Output> {
  // empty
}
