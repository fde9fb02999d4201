/*
 * Holds a mutable map from string keys to values of any type, and guards every read and write with
 * one monitor that is either private or supplied by the caller. Copies take a shallow snapshot of
 * the map under the source's lock, and iteration walks a snapshot of the keys. The typed getters
 * are unchecked casts over get, so a wrong type fails with ClassCastException at the caller.
 * Mutators return the pack so calls can chain.
 */
package igel.batrak;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Binds values to string keys.
 *
 * <p>
 * All access to the values is synchronized on {@link #lock()}.
 * </p>
 */
public final class Pack implements Iterable<String> {

  private final Map<String, Object> data;
  /**
   * Monitor for all map access; it may be shared with other packs or objects, so holding it
   * elsewhere blocks this pack too.
   */
  private final Object lock;

  public Pack() {
    this(new Object());
  }

  /**
   * Passing the same lock to several packs makes them all serialize on one monitor.
   */
  public Pack(Object lock) {
    this.lock = lock;
    data = new HashMap<String, Object>();
  }

  /**
   * The copy gets its own map but reuses the source's lock, so it still contends with the
   * original.
   */
  public Pack(Pack pack) {
    this(pack.lock(), pack);
  }

  public Pack(Object lock, Pack pack) {
    this.lock = lock;
    // Reading pack.data under the source's monitor keeps the snapshot from seeing a half-done put;
    // the values themselves are shared, not copied.
    synchronized (pack.lock()) {
      data = new HashMap<String, Object>(pack.data);
    }
  }

  public Pack copy() {
    return new Pack(this);
  }

  public Pack copy(Object lock) {
    return new Pack(lock, this);
  }

  public Object lock() {
    return lock;
  }

  @Override
  public Iterator<String> iterator() {
    synchronized (lock()) {
      // Snapshotting the keys under the lock lets callers iterate without holding it and without
      // ConcurrentModificationException; keys added or removed later are not reflected.
      final HashSet<String> keysCopy = new HashSet<String>(data.keySet());
      return new Iterator<String>() {

        private final Iterator<String> iterator = keysCopy.iterator();
        // Serializes calls on this one iterator, separately from the pack lock.
        private final Object iteratorLock = new Object();
        private String currentKey = null;

        @Override
        public boolean hasNext() {
          synchronized (iteratorLock) {
            return iterator.hasNext();
          }
        }

        @Override
        public String next() {
          synchronized (iteratorLock) {
            return (currentKey = iterator.next());
          }
        }

        @Override
        public void remove() {
          synchronized (iteratorLock) {
            // Removing from the snapshot first means remove() before next() throws
            // IllegalStateException before the pack is touched; currentKey then names the key last
            // returned.
            iterator.remove();
            Pack.this.remove(currentKey);
          }
        }

      };
    }
  }

  public Set<String> keys() {
    // The size is read live, while each iteration takes a fresh key snapshot, so the two can
    // disagree under concurrent changes; add is unsupported on this view.
    return new AbstractSet<String>() {

      @Override
      public Iterator<String> iterator() {
        return Pack.this.iterator();
      }

      @Override
      public int size() {
        return Pack.this.size();
      }
    };
  }

  public int size() {
    synchronized (lock()) {
      return data.size();
    }
  }

  public boolean isEmpty() {
    synchronized (lock()) {
      return (data.isEmpty());
    }
  }

  /**
   * Also true for a key mapped to null, which get with a default treats like an absent key.
   */
  public boolean containKey(String key) {
    synchronized (lock()) {
      return (data.containsKey(key));
    }
  }

  public Pack clear() {
    synchronized (lock()) {
      data.clear();
    }
    return this;
  }

  public Pack remove(String key) {
    synchronized (lock()) {
      data.remove(key);
    }
    return this;
  }

  @SuppressWarnings("unchecked")
  public <T> T get(String key) {
    synchronized (lock()) {
      // Unchecked cast: a mismatch surfaces as ClassCastException where the caller uses the
      // result, for example put("n", 5) followed by getString("n").
      return ((T) data.get(key));
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T get(String key, T defaultValue) {
    synchronized (lock()) {
      T value = ((T) data.get(key));
      // An absent key and a key stored as null both give defaultValue.
      return (value != null) ? (value) : (defaultValue);
    }
  }

  public Boolean getBoolean(String key) {
    return (get(key));
  }

  public Boolean getBoolean(String key, Boolean defaultValue) {
    return (get(key, defaultValue));
  }

  public Character getCharacter(String key) {
    return (get(key));
  }

  public Character getCharacter(String key, Character defaultValue) {
    return (get(key, defaultValue));
  }


  public Byte getByte(String key) {
    return (get(key));
  }

  public Byte getByte(String key, Byte defaultValue) {
    return (get(key, defaultValue));
  }

  public Short getShort(String key) {
    return (get(key));
  }

  public Short getShort(String key, Short defaultValue) {
    return (get(key, defaultValue));
  }

  public Integer getInteger(String key) {
    return (get(key));
  }

  public Integer getInteger(String key, Integer defaultValue) {
    return (get(key, defaultValue));
  }

  public Long getLong(String key) {
    return (get(key));
  }

  public Long getLong(String key, Long defaultValue) {
    return (get(key, defaultValue));
  }

  public Float getFloat(String key) {
    return (get(key));
  }

  public Float getFloat(String key, Float defaultValue) {
    return (get(key, defaultValue));
  }

  public Double getDouble(String key) {
    return (get(key));
  }

  public Double getDouble(String key, Double defaultValue) {
    return (get(key, defaultValue));
  }

  public String getString(String key) {
    return (get(key));
  }

  public String getString(String key, String defaultValue) {
    return (get(key, defaultValue));
  }


  public <T> Pack put(String key, T value) {
    synchronized (lock()) {
      data.put(key, value);
    }
    return this;
  }

  public <T> Pack put(String key, T value, T defaultValue) {
    synchronized (lock()) {
      // When value and defaultValue are both null, a null mapping is still stored, so containKey
      // becomes true.
      data.put(key, (value != null) ? (value) : (defaultValue));
    }
    return this;
  }

  public <T> Pack putIf(boolean predicate, String key, T value) {
    synchronized (lock()) {
      // When predicate is false nothing is stored and the pack is returned unchanged.
      if (predicate) {
        data.put(key, value);
      }
    }
    return this;
  }

  public <T> Pack putIf(boolean predicate, String key, T value, T defaultValue) {
    synchronized (lock()) {
      if (predicate) {
        data.put(key, (value != null) ? (value) : (defaultValue));
      }
    }
    return this;
  }

}
