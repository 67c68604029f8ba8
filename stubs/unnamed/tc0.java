/* Stand-in for Kotlin's mapOf(pairs), written on the JDK: keeps the pairs' order. */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class tc0 {
  public static Map<Object, Object> W(uj0[] pairs) {
    final Map<Object, Object> map = new LinkedHashMap<>();
    for (uj0 pair : pairs) {
      map.put(pair.first, pair.second);
    }
    return map;
  }
}
