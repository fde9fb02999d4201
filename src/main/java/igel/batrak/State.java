/*
 * Lists a task's lifecycle states; CREATED and STARTED count as alive, and the other three do not.
 */
package igel.batrak;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum State {
  CREATED, STARTED, CANCELED, FAILED, SUCCEED;

  public static Set<State> ALIVE_SET = Collections.unmodifiableSet(
      new HashSet<State>(Arrays.asList(State.CREATED, State.STARTED)));

  public boolean isAlive() {
    return ALIVE_SET.contains(this);
  }
}
