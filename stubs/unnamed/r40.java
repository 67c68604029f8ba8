/* Stand-in for Kotlin's null-safe equality (a == b), written on the JDK. */
package unnamed;

public final class r40 {
  public static boolean h(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }
}
