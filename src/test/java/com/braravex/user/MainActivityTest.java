/*
 * Drives MainActivity only through the channel, as Dart would, and checks replies, stored prefs,
 * the live notification channel, the ringtone, the vibrator and started intents. Each test gets a
 * fresh FlutterSide from the field initializers, so the activity is already set up, with its
 * notification volume raised, before any test body runs. The main looper is moved on by hand to
 * pass the 45 s alert limit. Pickers are answered by feeding results back through the shadow
 * activity.
 */
package com.braravex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The visitor-alert jobs, sent by the Flutter side through the messenger of the started app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The default sound the activity is expected to report: the raw resource visitor_alert of this
   * package, as an android.resource URI.
   */
  private static final String BUNDLED = "android.resource://com.braravex.user/raw/visitor_alert";

  /**
   * Field initializers run in order for each test instance, so activity and the two system
   * services below come from this test's own FlutterSide.
   */
  private final FlutterSide flutter = new FlutterSide();
  private final MainActivity activity = flutter.activity;
  private final NotificationManager notifications =
      activity.getSystemService(NotificationManager.class);
  private final Vibrator vibrator = activity.getSystemService(Vibrator.class);

  /**
   * Fails the test on any error or not-implemented reply before the cast, so a refused call is
   * never read as empty settings.
   */
  private Map<?, ?> settings(FlutterSide.Reply reply) {
    assertNull(reply.code);
    return (Map<?, ?>) reply.value;
  }

  /**
   * Reads back the channel whose id the activity last stored under the pref "channel", so a test
   * can inspect the live channel or change it as a user would.
   */
  private NotificationChannel savedChannel() {
    return notifications.getNotificationChannel(activity.getPrefs().getString("channel", null));
  }

  @Test
  public void startRegistersTheChannelSoGetIsAnswered() {
    // No save has run yet, so these are the values the activity sets up at start: the plain id,
    // sound mode and the bundled sound.
    final Map<?, ?> settings = settings(flutter.send("get"));
    assertEquals("braravex_arrivals", settings.get("channelId"));
    assertEquals("sound", settings.get("mode"));
    assertEquals(BUNDLED, settings.get("soundUri"));
    assertEquals("Door Shield visitor alert", settings.get("ringtoneName"));
    assertEquals(true, settings.get("soundEnabled"));
    assertEquals(true, settings.get("notificationsEnabled"));
  }

  @Test
  public void getLetsTheChannelAndTheAppWin() {
    flutter.send("save", "mode", "sound");
    // Lowering the saved channel to LOW stands for the user muting it in system settings; get must
    // then report silent mode and sound off, while keeping the stored sound URI.
    savedChannel().setImportance(NotificationManager.IMPORTANCE_LOW);
    Map<?, ?> settings = settings(flutter.send("get"));
    assertEquals("silent", settings.get("mode"));
    assertEquals(false, settings.get("soundEnabled"));
    assertEquals(BUNDLED, settings.get("soundUri"));
    assertEquals(true, settings.get("notificationsEnabled"));
    // Turning off the app's notifications shows up separately, only in notificationsEnabled.
    shadowOf(notifications).setNotificationsEnabled(false);
    assertEquals(false, settings(flutter.send("get")).get("notificationsEnabled"));
  }

  @Test
  public void saveMakesTheHashedChannelAndStoresThePrefs() throws Exception {
    final Map<?, ?> settings =
        settings(flutter.send("save", "mode", "vibrate", "vibration", true, "soundUri", BUNDLED));
    // The expected id is the prefix plus the lowercase hex SHA-256 of
    // "v2|mode|soundUri|vibration", here with vibrate, the bundled URI and true, so each distinct
    // combination gets its own channel.
    final String id =
        "braravex_arrivals_"
            + HexFormat.of()
                .formatHex(
                    MessageDigest.getInstance("SHA-256")
                        .digest(("v2|vibrate|" + BUNDLED + "|true").getBytes("UTF-8")));
    assertEquals(id, settings.get("channelId"));
    assertEquals("vibrate", settings.get("mode"));
    assertEquals(true, settings.get("vibration"));
    assertEquals(id, activity.getPrefs().getString("channel", null));
    assertEquals("vibrate", activity.getPrefs().getString("mode", null));
    // A channel saved in vibrate mode carries no sound.
    assertNull(savedChannel().getSound());
  }

  @Test
  public void saveDefaultsForcesSilentAndRefusesBadInput() {
    // A save with no arguments falls back to sound mode and stores the bundled sound.
    assertEquals("sound", settings(flutter.send("save")).get("mode"));
    assertEquals(BUNDLED, activity.getPrefs().getString("sound", null));
    // Silent mode overrides the vibration flag sent with it, both in the reply and in the prefs.
    final Map<?, ?> silent = settings(flutter.send("save", "mode", "silent", "vibration", true));
    assertEquals(false, silent.get("vibration"));
    assertFalse(activity.getPrefs().getBoolean("vibration", true));
    // An unknown mode and a file: URI are each refused with code visitor_alert; the last two
    // checks show neither refusal changed the saved mode or channel.
    assertEquals("visitor_alert", flutter.send("save", "mode", "loud").code);
    assertEquals("visitor_alert", flutter.send("save", "soundUri", "file:///sdcard/a.mp3").code);
    assertEquals("silent", activity.getPrefs().getString("mode", null));
    assertEquals(silent.get("channelId"), activity.getPrefs().getString("channel", null));
  }

  @Test
  public void saveKeepsABlockedChannelBlocked() {
    flutter.send("save", "mode", "sound");
    // IMPORTANCE_NONE means the user blocked the channel; the next save must keep that block on
    // the channel it saves and report notifications off.
    savedChannel().setImportance(NotificationManager.IMPORTANCE_NONE);
    final Map<?, ?> settings = settings(flutter.send("save", "mode", "vibrate"));
    assertEquals(NotificationManager.IMPORTANCE_NONE, savedChannel().getImportance());
    assertEquals(false, settings.get("notificationsEnabled"));
  }

  @Test
  public void startRingsAndVibratesUntilStoppedAfter45Seconds() {
    flutter.send("start");
    assertTrue(activity.ringtone.isPlaying());
    assertTrue(shadowOf(vibrator).isVibrating());
    // 44 s keeps the alert on; one more second reaches the 45 s timeout, which clears the ringtone
    // and stops the vibration.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
    assertTrue(activity.alertActive);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(activity.alertActive);
    assertNull(activity.ringtone);
    assertFalse(shadowOf(vibrator).isVibrating());
  }

  @Test
  public void startRingsOnlyWhenTheDeviceLetsIt() {
    final AudioManager audio = activity.getSystemService(AudioManager.class);
    // Each step changes one device condition: a vibrate ringer gives vibration with no ringtone, a
    // zero notification volume gives no ringtone, a silent ringer gives no vibration, and a NONE
    // interruption filter keeps the alert from starting.
    audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    flutter.send("start");
    assertNull(activity.ringtone);
    assertTrue(shadowOf(vibrator).isVibrating());
    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
    flutter.send("start");
    assertNull(activity.ringtone);
    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    flutter.send("start");
    assertFalse(shadowOf(vibrator).isVibrating());
    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    // Android lets an app set the interruption filter only once it has notification policy access.
    shadowOf(notifications).setNotificationPolicyAccessGranted(true);
    notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
    flutter.send("start");
    assertFalse(activity.alertActive);
  }

  @Test
  public void stopPauseAndDestroyEndTheAlert() {
    flutter.send("start");
    // stop answers with a null value.
    assertNull(flutter.send("stop").value);
    assertNull(activity.ringtone);
    assertFalse(shadowOf(vibrator).isVibrating());
    flutter.send("start");
    // Pausing ends a running alert; after resume a new start works, and destroy ends the alert
    // too.
    flutter.controller.pause();
    assertFalse(activity.alertActive);
    assertFalse(shadowOf(vibrator).isVibrating());
    flutter.controller.resume();
    flutter.send("start");
    flutter.controller.destroy();
    assertFalse(activity.alertActive);
  }

  @Test
  public void ringtonePickerAnswersOnceAndRefusesASecondPick() {
    final ShadowActivity system = shadowOf(activity);
    // The reply stays open until receiveResult, and while it is open a call to either picker is
    // refused with busy.
    final FlutterSide.Reply pick = flutter.send("pickRingtone");
    final ShadowActivity.IntentForResult started = system.getNextStartedActivityForResult();
    assertEquals("android.intent.action.RINGTONE_PICKER", started.intent.getAction());
    assertEquals(7110, started.requestCode);
    assertEquals("busy", flutter.send("pickAudioFile").code);
    assertEquals("busy", flutter.send("pickRingtone").code);
    assertFalse(pick.answered);
    final Uri chosen = Uri.parse("content://media/internal/audio/media/12");
    system.receiveResult(
        started.intent,
        Activity.RESULT_OK,
        new Intent().putExtra("android.intent.extra.ringtone.PICKED_URI", chosen));
    // On OK the reply carries the picked URI; only the presence of the ringtoneName key is
    // checked, not its text.
    assertEquals(chosen.toString(), ((Map<?, ?>) pick.value).get("soundUri"));
    assertTrue(((Map<?, ?>) pick.value).containsKey("ringtoneName"));
    final FlutterSide.Reply again = flutter.send("pickRingtone");
    // A cancelled second pick still answers, with null.
    system.receiveResult(
        system.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertTrue(again.answered);
    assertNull(again.value);
  }

  @Test
  public void audioFilePickerTakesAReadGrant() {
    final ShadowActivity system = shadowOf(activity);
    // With no app for the document request the launch throws; the pick after it is not busy.
    shadowOf(activity.getApplication()).checkActivities(true);
    // The failed launch answers with an error instead of leaving the reply open.
    assertEquals("visitor_alert", flutter.send("pickAudioFile").code);
    shadowOf(activity.getApplication()).checkActivities(false);
    final FlutterSide.Reply pick = flutter.send("pickAudioFile");
    final ShadowActivity.IntentForResult started = system.getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
    assertEquals(7111, started.requestCode);
    final Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/5");
    system.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(chosen));
    // The document picker's reply holds only soundUri, and the activity is expected to hold a
    // persisted permission on the chosen document, the first in the resolver's list.
    assertEquals(Map.of("soundUri", chosen.toString()), pick.value);
    assertEquals(chosen, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    final FlutterSide.Reply again = flutter.send("pickAudioFile");
    system.receiveResult(
        system.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertTrue(again.answered);
    assertNull(again.value);
  }

  @Test
  public void systemSettingsOpensTheSavedChannelAndAnswersAtOnce() {
    // systemSettings answers at once, not when the settings screen closes, and opens the
    // channel-settings page for the id the last save returned.
    final String id = (String) settings(flutter.send("save", "mode", "vibrate")).get("channelId");
    final FlutterSide.Reply reply = flutter.send("systemSettings");
    assertTrue(reply.answered);
    final Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", started.getAction());
    assertEquals(id, started.getStringExtra("android.provider.extra.CHANNEL_ID"));
  }

  @Test
  public void otherMethodsAreNotImplemented() {
    // Any unknown method name gets notImplemented, which Reply records as that code.
    assertEquals("not implemented", flutter.send("frobnicate").code);
  }

  @Test
  public void resumeSendsTheSettingsUntilTheEngineIsCleanedUp() {
    flutter.send("save", "mode", "sound");
    savedChannel().setImportance(NotificationManager.IMPORTANCE_LOW);
    // Pause then resume stands for the user coming back; the resume pushes one settings event,
    // which already reports the muted channel as silent.
    flutter.controller.pause().resume();
    assertEquals(1, flutter.events.size());
    assertEquals("silent", ((Map<?, ?>) flutter.events.get(0)).get("mode"));
    // Kept before destroy, since the handler is still needed once the activity is gone.
    final var streamHandler = activity.streamHandler;
    // After destroy neither sendSettings call nor a fresh listen may add anything, so the events
    // list must still hold only the first event.
    flutter.controller.pause().stop().destroy();
    streamHandler.sendSettings();
    activity.getFlutterEngine().dartExecutor.binaryMessenger.listen(
        FlutterSide.CHANNEL + "/settings", flutter.events::add);
    streamHandler.sendSettings();
    assertEquals(List.of(flutter.events.get(0)), flutter.events);
  }
}
