/*
 * Stand-in for the Flutter embedding's EventChannel: setStreamHandler sets the stream handler
 * (null unregisters it), which gets the sink of a listening Flutter side.
 */
package io.flutter.plugin.common;

public final class EventChannel {
  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);
  }

  public interface EventSink {
    void success(Object event);
  }

  private final BinaryMessenger messenger;
  private final String name;

  public EventChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setStreamHandler(StreamHandler handler) {
    messenger.set(name, handler);
  }
}
