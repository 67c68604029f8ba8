package unnamed;

import com.braravex.user.MainActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

/**
 * The settings stream: on the event channel "braravex/visitor_alerts/settings" of the engine's
 * messenger, sendSettings() sends the activity's current settings to a listening Flutter side, and
 * stopSending() stops.
 */
public final class SettingsStreamHandler implements EventChannel.StreamHandler {
  private final MainActivity activity;
  public final EventChannel channel;
  private EventChannel.EventSink events;

  public SettingsStreamHandler(MainActivity activity, BinaryMessenger messenger) {
    this.activity = activity;
    channel = new EventChannel(messenger, "braravex/visitor_alerts/settings");
    channel.setStreamHandler(this);
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    this.events = events;
  }

  public void sendSettings() {
    if (events != null) {
      events.success(activity.currentSettings());
    }
  }

  public void stopSending() {
    events = null;
  }
}
