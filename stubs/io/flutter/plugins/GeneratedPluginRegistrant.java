/*
 * Stand-in for the GeneratedPluginRegistrant that Flutter's tool writes from the app's plugin
 * list: this app's Dart side uses no plugins beside the activity's own channels, so there is
 * nothing to register.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {}
}
