/* Stand-in for the Flutter embedding's MethodChannel: b sets the channel's call handler. */
package unnamed;

public final class kf0 {
  public interface MethodCallHandler {
    void onMethodCall(df0 call, hf0 result);
  }

  private final gv messenger;
  private final String name;

  public kf0(gv messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void b(MethodCallHandler handler) {
    messenger.set(name, handler);
  }
}
