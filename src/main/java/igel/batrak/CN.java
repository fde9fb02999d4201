/*
 * Stores task inputs as an unmodifiable copy, so size(), get() and iteration all read one fixed
 * snapshot.
 */
package igel.batrak;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds any number of task inputs in the order they were given, read-only.
 */
public final class CN<V> implements Iterable<V> {

  private final List<V> values;

  private CN(Collection<V> values) {
    // Copying first and then wrapping means later edits to the source collection or array do not
    // show through, and remove() on the iterator throws.
    this.values = Collections.unmodifiableList(new ArrayList<V>(values));
  }

  public static <V> CN<V> make(Collection<V> values) {
    return new CN<V>(values);
  }

  public static <V> CN<V> make(V[] values) {
    return new CN<V>(Arrays.asList(values));
  }

  public int size() {
    return values.size();
  }

  public V get(int index) {
    return values.get(index);
  }

  @Override
  public Iterator<V> iterator() {
    return values.iterator();
  }
}
