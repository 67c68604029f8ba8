/* Stand-in for Kotlin's Charsets, written on the JDK: a is UTF-8. */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class qf {
  public static final Charset a = StandardCharsets.UTF_8;
}
