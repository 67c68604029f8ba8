/* Stand-in for the Flutter embedding's FlutterEngine: c is its Dart executor. */
package unnamed;

public final class yu {
  public final sk c = new sk();
}
