/*
 * Stand-in for the Flutter embedding's FlutterFragment: its delegate says whether the engine came
 * from the host (a cached engine) rather than being created for the fragment.
 */
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public final class FlutterFragment {
  public static final class Delegate {
    public final FlutterEngine flutterEngine;
    public final boolean isFlutterEngineFromHost;

    Delegate(FlutterEngine flutterEngine, boolean isFlutterEngineFromHost) {
      this.flutterEngine = flutterEngine;
      this.isFlutterEngineFromHost = isFlutterEngineFromHost;
    }
  }

  public final Delegate delegate;

  public FlutterFragment(FlutterEngine flutterEngine, boolean isFlutterEngineFromHost) {
    delegate = new Delegate(flutterEngine, isFlutterEngineFromHost);
  }
}
