/* Stand-in for Kotlin's CharSequence.contains(other), written on the JDK. */
package unnamed;

public final class bx0 {
  public static boolean b0(CharSequence text, CharSequence part) {
    return text.toString().contains(part);
  }
}
