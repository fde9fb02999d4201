/*
 * Four-input counterpart of C2 and C3: the private constructor leaves make() as the only factory,
 * and getV1 through getV4 return the four values in the order they were passed, fixed for the
 * object's life.
 */
package igel.batrak;

/**
 * Holds the four inputs of a task; execute(task, in1, in2, in3, in4) packs them and Task4 or Call4
 * reads them back.
 */
public final class C4<V1, V2, V3, V4> {

  private final V1 v1;
  private final V2 v2;
  private final V3 v3;
  private final V4 v4;

  private C4(V1 v1, V2 v2, V3 v3, V4 v4) {
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
    this.v4 = v4;
  }

  public static <V1, V2, V3, V4> C4<V1, V2, V3, V4> make(V1 v1, V2 v2, V3 v3, V4 v4) {
    return new C4<V1, V2, V3, V4>(v1, v2, v3, v4);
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

  public V4 getV4() {
    return v4;
  }
}
