/* Stand-in for Kotlin's setOf(elements), written on the JDK. */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class yg {
  public static <T> Set<T> K(T[] elements) {
    return new LinkedHashSet<>(Arrays.asList(elements));
  }
}
