/*
 * Three-input counterpart of C2: make() is the only factory, and the final fields keep v1, v2 and
 * v3 in the order given, unchanged for the object's life.
 */
package igel.batrak;

/**
 * Holds the three inputs of a task; execute(task, in1, in2, in3) packs them and Task3 or Call3
 * reads them back.
 */
public final class C3<V1, V2, V3> {

  private final V1 v1;
  private final V2 v2;
  private final V3 v3;

  private C3(V1 v1, V2 v2, V3 v3) {
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
  }

  public static <V1, V2, V3> C3<V1, V2, V3> make(V1 v1, V2 v2, V3 v3) {
    return new C3<V1, V2, V3>(v1, v2, v3);
  }

  public V1 getV1() {
    return v1;
  }

  public V2 getV2() {
    return v2;
  }

  public V3 getV3() {
    return v3;
  }
}
