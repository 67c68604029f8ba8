/* Stand-in for Kotlin's ByteArray.asList(), written on the JDK. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class g9 {
  public static List<Byte> V(byte[] bytes) {
    final List<Byte> list = new ArrayList<>(bytes.length);
    for (byte b : bytes) {
      list.add(b);
    }
    return list;
  }
}
