/*
 * Stand-in for the Flutter embedding's FlutterFragment: d0 is its delegate, whose g says whether
 * the engine came from the host (a cached engine) rather than being created for the fragment.
 */
package unnamed;

public final class ew {
  public static final class Delegate {
    public final yu engine;
    public final boolean g;

    Delegate(yu engine, boolean g) {
      this.engine = engine;
      this.g = g;
    }
  }

  public final Delegate d0;

  public ew(yu engine, boolean engineFromHost) {
    d0 = new Delegate(engine, engineFromHost);
  }
}
