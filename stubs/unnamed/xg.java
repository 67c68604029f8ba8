/*
 * Stand-in for Kotlin's joinToString, written on the JDK. As in Kotlin's compiled default
 * arguments, bit 2 of mask stands for the default (empty) prefix and bit 4 for the postfix.
 */
package unnamed;

import java.util.StringJoiner;
import java.util.function.Function;

public final class xg {
  public static <T> String P(
      Iterable<T> items,
      CharSequence separator,
      CharSequence prefix,
      CharSequence postfix,
      Function<? super T, ? extends CharSequence> transform,
      int mask) {
    final var joiner =
        new StringJoiner(separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix);
    for (T item : items) {
      joiner.add(transform.apply(item));
    }
    return joiner.toString();
  }
}
