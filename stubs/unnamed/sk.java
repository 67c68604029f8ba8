/* Stand-in for the Flutter embedding's DartExecutor: n is the binary messenger to the Dart side. */
package unnamed;

public final class sk {
  public final gv n = new gv();
}
