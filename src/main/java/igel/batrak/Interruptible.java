/*
 * Declares one interrupt() operation for types whose work can be stopped.
 */
package igel.batrak;

public interface Interruptible {

  void interrupt();

}
