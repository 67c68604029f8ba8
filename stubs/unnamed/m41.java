/*
 * Stand-in for Kotlin's closeFinally, written on the JDK: closes after a failure, keeping a
 * failure of close itself as suppressed by the cause.
 */
package unnamed;

import java.io.Closeable;

public final class m41 {
  public static void m(Closeable closeable, Throwable cause) {
    try {
      closeable.close();
    } catch (Throwable closeFailure) {
      cause.addSuppressed(closeFailure);
    }
  }
}
