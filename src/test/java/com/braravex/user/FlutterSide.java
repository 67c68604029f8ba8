package com.braravex.user;

import android.media.AudioManager;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the Flutter side for the tests and the example: starts MainActivity under Robolectric,
 * listens on the settings stream and sends method calls through the engine's messenger on
 * "braravex/visitor_alerts" as the Dart code would.
 */
final class FlutterSide {
  static final String CHANNEL = "braravex/visitor_alerts";

  /** A call's reply, recorded as it arrives; the pickers answer only once the picker returns. */
  static final class Reply implements MethodChannel.Result {
    boolean answered;
    Object value;
    String code;
    String message;

    @Override
    public void success(Object result) {
      answered = true;
      value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
      answered = true;
      this.code = code;
      this.message = message;
    }

    @Override
    public void notImplemented() {
      answered = true;
      code = "not implemented";
    }

    @Override
    public String toString() {
      return !answered ? "(waiting)" : code != null ? "error " + code + ": " + message : "" + value;
    }
  }

  final ActivityController<MainActivity> controller;
  final MainActivity activity;
  final List<Object> events = new ArrayList<>();

  FlutterSide() {
    // Robolectric's media player knows no media, so RingtoneManager would give no ringtone. The
    // sound lasts a minute: the shadow player restarts a looping sound without its clock moving.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // Robolectric starts every volume at 0; a phone with sound on has its notification volume up.
    activity
        .getSystemService(AudioManager.class)
        .setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
    activity.getFlutterEngine().dartExecutor.binaryMessenger.listen(
        CHANNEL + "/settings", events::add);
  }

  /** Sends method with arguments given as key, value, key, value... */
  Reply send(String method, Object... arguments) {
    final Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < arguments.length; i += 2) {
      map.put((String) arguments[i], arguments[i + 1]);
    }
    final Reply reply = new Reply();
    activity.getFlutterEngine().dartExecutor.binaryMessenger.send(
        CHANNEL, new MethodCall(method, map), reply);
    return reply;
  }
}
