/*
 * Stand-in for the Flutter embedding's EventChannel: b sets the stream handler (null unregisters
 * it), which gets the sink of a listening Flutter side.
 */
package unnamed;

public final class EventChannel {
  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);
  }

  public interface EventSink {
    void success(Object event);
  }

  private final gv messenger;
  private final String name;

  public EventChannel(gv messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void b(StreamHandler handler) {
    messenger.set(name, handler);
  }
}
