/* Stand-in for Kotlin's Pair, written on the JDK. */
package unnamed;

public final class uj0 {
  public final Object first;
  public final Object second;

  public uj0(Object first, Object second) {
    this.first = first;
    this.second = second;
  }
}
