/*
 * Stand-in for the Flutter embedding's BinaryMessenger, in-process and without a codec: each
 * channel's handler is kept under the channel's name, and the Flutter side (the example, the
 * tests) calls send and listen where Dart code would send a method call or listen on a stream.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {
  private final Map<String, Object> handlers = new HashMap<>();

  /** Registers a channel's handler; null unregisters it. */
  void set(String channel, Object handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /** The Flutter side's method call: a channel with no handler answers not implemented. */
  public void send(String channel, MethodCall call, MethodChannel.Result reply) {
    final var handler = (MethodChannel.MethodCallHandler) handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
    } else {
      handler.onMethodCall(call, reply);
    }
  }

  /** The Flutter side starts listening on an event channel; with no handler nothing arrives. */
  public void listen(String channel, EventChannel.EventSink events) {
    final var handler = (EventChannel.StreamHandler) handlers.get(channel);
    if (handler != null) {
      handler.onListen(null, events);
    }
  }
}
