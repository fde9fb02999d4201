/*
 * The private constructor leaves make() as the only factory, and the final fields keep both values
 * exactly as passed.
 */
package igel.batrak;

/**
 * Holds the two inputs of a task; execute(task, in1, in2) packs them and Task2 or Call2 reads them
 * back.
 */
public final class C2<V1, V2> {

  private final V1 v1;
  private final V2 v2;

  private C2(V1 v1, V2 v2) {
    this.v1 = v1;
    this.v2 = v2;
  }

  public static <V1, V2> C2<V1, V2> make(V1 v1, V2 v2) {
    return new C2<V1, V2>(v1, v2);
  }

  public V1 getV1() {
    return v1;
  }

  public V2 getV2() {
    return v2;
  }
}
