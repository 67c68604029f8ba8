/* Stand-in for the Flutter embedding's DartExecutor, with the binary messenger to the Dart side. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor {
  public final BinaryMessenger binaryMessenger = new BinaryMessenger();
}
