package unnamed;

import com.braravex.user.MainActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

/**
 * The settings stream: on the event channel "braravex/visitor_alerts/settings" of the engine's
 * messenger, a() sends the activity's current settings to a listening Flutter side, and b()
 * stops sending.
 */
public final class xb0 implements EventChannel.StreamHandler {
  private final MainActivity activity;
  public final EventChannel b;
  private EventChannel.EventSink events;

  public xb0(MainActivity activity, BinaryMessenger messenger) {
    this.activity = activity;
    b = new EventChannel(messenger, "braravex/visitor_alerts/settings");
    b.setStreamHandler(this);
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    this.events = events;
  }

  public void a() {
    if (events != null) {
      events.success(activity.currentSettings());
    }
  }

  public void b() {
    events = null;
  }
}
