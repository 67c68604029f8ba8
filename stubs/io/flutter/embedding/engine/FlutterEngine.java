/* Stand-in for the Flutter embedding's FlutterEngine, with its Dart executor. */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public final class FlutterEngine {
  public final DartExecutor dartExecutor = new DartExecutor();
}
