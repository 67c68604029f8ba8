/* Stand-in for Kotlin's lazy(initializer), written on the JDK: a() makes the value once. */
package unnamed;

import java.util.function.Supplier;

public final class iy0 {
  private Supplier<?> initializer;
  private Object value;

  public iy0(Supplier<?> initializer) {
    this.initializer = initializer;
  }

  public synchronized Object a() {
    if (initializer != null) {
      value = initializer.get();
      initializer = null;
    }
    return value;
  }
}
