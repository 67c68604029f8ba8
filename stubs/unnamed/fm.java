/*
 * Stand-in for the GeneratedPluginRegistrant that Flutter's tool writes from the app's plugin
 * list: this app's Dart side uses no plugins beside the activity's own channels, so there is
 * nothing to register.
 */
package unnamed;

public final class fm {
  public static void O(yu flutterEngine) {}
}
