/*
 * Stand-in for the Flutter embedding's MethodChannel, which sets the channel's call handler, and
 * its Result, the reply to the Flutter side.
 */
package io.flutter.plugin.common;

public final class MethodChannel {
  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
  }

  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.set(name, handler);
  }
}
