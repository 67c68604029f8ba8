/*
 * Serves a visitor-alert screen whose handler, registered under the name
 * "braravex/visitor_alerts", lets the caller pick a sound, save a mode, read back settings, and
 * start or stop a preview. A save stores mode, sound and vibration in shared preferences and
 * builds a notification channel whose id is a SHA-256 of those values, because Android keeps a
 * channel's sound, vibration and importance fixed once it exists. currentSettings reads that
 * channel back, so changes the user makes in system settings override the stored preferences.
 * startAlert plays a looping ringtone and vibration through mainHandler, and stopAlert cancels
 * them. pendingResult lets only one picker be open at a time until onActivityResult answers.
 */
package com.braravex.user;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import unnamed.AlertTimeout;
import unnamed.ByteToHex;
import unnamed.HolderInitializer;
import unnamed.RingtoneLoop;
import unnamed.SettingsStreamHandler;
import unnamed.VisitorAlertsCallHandler;

public final class MainActivity extends FlutterFragmentActivity {
  /**
   * Default channel id when none has been saved; saved ids add an underscore and a hash of the
   * settings.
   */
  private static final String kNotificationChannelLegacy = "braravex_arrivals";
  private static final String kNotificationChannelPrefix = kNotificationChannelLegacy + "_";
  /**
   * Request codes that onActivityResult uses to tell the two pickers apart.
   */
  private static final int kRingtonePickerRequest = 7110;
  private static final int kSoundFilePickerRequest = 7111;

  public static final int FLAGS = 0;

  public final Lazy prefsHolder = LazyKt.lazy(
      new HolderInitializer(this, 0));
  public final String defaultChannelId = kNotificationChannelLegacy;
  /**
   * The open picker's caller; non-null means a picker is showing, and it is cleared once
   * onActivityResult answers.
   */
  public MethodChannel.Result pendingResult;
  public Ringtone ringtone;
  public boolean alertActive;
  public final Lazy notificationManagerHolder = LazyKt.lazy(new HolderInitializer(this, 1));
  public final Lazy vibratorHolder = LazyKt.lazy(new HolderInitializer(this, 2));
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final RingtoneLoop ringtoneLoopRunnable = new RingtoneLoop(this);
  public SettingsStreamHandler streamHandler;

  /**
   * Dispatches on the method name. Any exception thrown inside, including the requirement checks
   * in save, is sent back with the code "visitor_alert" and its message. For the two pickers,
   * pendingResult is also cleared so a later pick is not refused as busy.
   */
  public static void handleMethodCall(
      MainActivity activity, MethodCall call, MethodChannel.Result result) {
    final String method = call.method;
    try {
      switch (method) {
        case "pickRingtone": {
          // Both pickers share pendingResult, so a second pick while one is open gets the code
          // "busy" instead of replacing the first.
          if (activity.pendingResult != null) {
            result.error("busy", "Ringtone picker is already open", null);
            return;
          }
          activity.pendingResult = result;
          final Object current = activity.currentSettings().get("soundUri");
          final String currentUri = current instanceof String ? (String) current : null;
          final Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
          // TYPE_ALL is the union of the ringtone, notification and alarm types.
          intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_ALL);
          intent.putExtra("android.intent.extra.ringtone.TITLE", "Visitor alert ringtone");
          intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
          intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
          intent.putExtra(
              "android.intent.extra.ringtone.DEFAULT_URI", Settings.System.DEFAULT_NOTIFICATION_URI);
          // Preselects the stored sound when the current settings hold a string soundUri;
          // otherwise nothing is preselected.
          intent.putExtra(
              "android.intent.extra.ringtone.EXISTING_URI",
              currentUri != null ? Uri.parse(currentUri) : null);
          activity.startActivityForResult(intent, kRingtonePickerRequest);
          return;
        }
        case "pickAudioFile": {
          if (activity.pendingResult != null) {
            result.error("busy", "Sound picker is already open", null);
            return;
          }
          activity.pendingResult = result;
          // The flags let onActivityResult take a persistable read grant on the chosen document.
          final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
          intent.setType("audio/*");
          intent.addCategory("android.intent.category.OPENABLE");
          // Read grant plus persistable grant.
          intent.addFlags(
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
          activity.startActivityForResult(intent, kSoundFilePickerRequest);
          return;
        }
        case "systemSettings": {
          final Intent intent;
          // On API 26+ this opens the settings page of the saved channel, the one alerts actually
          // use. Older versions have no channels and open the app details page.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            intent.putExtra(
                "android.provider.extra.CHANNEL_ID",
                activity.getPrefs().getString("channel", activity.defaultChannelId));
          } else {
            intent =
                new Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + activity.getPackageName()));
          }
          activity.startActivity(intent);
          // The result is sent as soon as the settings screen is launched, without waiting for the
          // user to come back.
          result.success(null);
          return;
        }
        case "get":
          result.success(activity.currentSettings());
          return;
        case "stop":
          activity.stopAlert();
          result.success(null);
          return;
        case "start":
          activity.startAlert();
          result.success(null);
          return;
        case "save": {
          // Stops any running preview so nothing keeps playing with the settings being replaced.
          activity.stopAlert();
          // A missing mode means "sound"; any value other than sound, vibrate or silent throws and
          // is reported as a visitor_alert error.
          String mode = call.argument("mode");
          if (mode == null) {
            mode = "sound";
          }
          if (!SetsKt.setOf(new String[] {"sound", "vibrate", "silent"}).contains(mode)) {
            throw new IllegalArgumentException("Failed requirement.");
          }
          String soundUri = call.argument("soundUri");
          if (soundUri == null) {
            soundUri = activity.defaultSoundUri().toString();
          }
          if (!soundUri.startsWith("content://") && !soundUri.startsWith("android.resource://")) {
            throw new IllegalArgumentException("Failed requirement.");
          }
          final boolean vibration;
          // Silent always forces vibration off; in other modes a missing flag means true.
          if (!mode.equals("silent")) {
            final Boolean requested = call.argument("vibration");
            vibration = requested != null ? requested : true;
          } else {
            vibration = false;
          }
          // The channel id is derived from a hash of the chosen settings.
          final String signature = "v2|" + mode + "|" + soundUri + "|" + vibration;
          // Example: mode "vibrate", vibration true and sound URI U give the signature
          // "v2|vibrate|U|true". Each distinct combination hashes to a different channel id, so
          // new settings get a new channel.
          final MessageDigest digest = MessageDigest.getInstance("SHA-256");
          final byte[] hash = digest.digest(signature.getBytes(Charsets.UTF_8));
          final String channelId =
              kNotificationChannelPrefix.concat(
                  CollectionsKt.joinToString(
                      ArraysKt.asList(hash), "", "", "", -1, "...", new ByteToHex()));
          // If the user set the previously saved channel to importance 0 (blocked), the new
          // channel is also created blocked, so saving does not turn alerts back on.
          final boolean channelBlocked;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel previous =
                ((NotificationManager) activity.notificationManagerHolder.getValue())
                    .getNotificationChannel(
                        activity.getPrefs().getString("channel", activity.defaultChannelId));
            channelBlocked =
                previous != null && previous.getImportance() == NotificationManager.IMPORTANCE_NONE;
          } else {
            channelBlocked = false;
          }
          activity.createAlertChannel(channelId, mode, Uri.parse(soundUri), vibration, channelBlocked);
          // Written after the channel exists. apply() updates the in-memory values at once, so the
          // currentSettings call below already sees them.
          activity
              .getPrefs()
              .edit()
              .putString("channel", channelId)
              .putString("sound", soundUri)
              .putString("mode", mode)
              .putBoolean("vibration", vibration)
              .apply();
          result.success(activity.currentSettings());
          return;
        }
        default:
          result.notImplemented();
          return;
      }
    } catch (Exception e) {
      if (method.equals("pickRingtone") || method.equals("pickAudioFile")) {
        activity.pendingResult = null;
      }
      result.error("visitor_alert", e.getMessage(), null);
    }
  }

  public final SharedPreferences getPrefs() {
    return (SharedPreferences) prefsHolder.getValue();
  }

  /**
   * Re-creating the saved channel makes sure it exists; for an existing id the system keeps the
   * settings the user changed. On API 26+ the effective values come from the channel itself, and
   * sound and vibration need importance 3 (default) or higher. Example: if the user lowers the
   * channel to importance 2, the result is mode "silent" with soundEnabled false. Below API 26 the
   * channel is null, so sound applies only in "sound" mode and vibration comes from preferences.
   */
  public final Map currentSettings() {
    final var channelId = getPrefs().getString("channel", defaultChannelId);
    final var soundUriValue = getPrefs().getString("sound", defaultSoundUri().toString());
    final var modeValue = getPrefs().getString("mode", "sound");
    createAlertChannel(
        channelId, modeValue, Uri.parse(soundUriValue), getPrefs().getBoolean("vibration", true), false);

    final var notificationManager = (NotificationManager) notificationManagerHolder.getValue();
    final var channel =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? notificationManager.getNotificationChannel(channelId)
            : null;
    final var appAllowsNotifications =
        channel == null || channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT;
    final var effectiveSoundUri =
        !appAllowsNotifications
            ? null
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? channel != null ? channel.getSound() : null
                : Objects.equals(modeValue, "sound") ? Uri.parse(soundUriValue) : null;
    final var effectiveVibration =
        appAllowsNotifications
            && (channel != null ? channel.shouldVibrate() : getPrefs().getBoolean("vibration", true));
    // True only if notifications are enabled for the app as a whole and the channel, if any, is
    // not blocked.
    final var notificationsEnabled =
        notificationManager.areNotificationsEnabled()
            && (channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
    final var effectiveMode =
        effectiveSoundUri != null ? "sound" : effectiveVibration ? "vibrate" : "silent";
    final var audioManager = (AudioManager) getSystemService("audio");
    final var ringtoneName =
        effectiveSoundUri != null ? describeRingtone(effectiveSoundUri) : "Silent";
    // When no sound is effective, soundUri still reports the stored value so the last choice is
    // kept. systemSilent is true whenever the ringer mode is not 2 (normal).
    return MapsKt.mapOf(
        new Pair[] {
          new Pair("channelId", channelId),
          new Pair("mode", effectiveMode),
          new Pair("vibration", effectiveVibration),
          new Pair(
              "soundUri", effectiveSoundUri != null ? effectiveSoundUri.toString() : soundUriValue),
          new Pair("ringtoneName", ringtoneName),
          new Pair("notificationsEnabled", notificationsEnabled),
          new Pair("systemSilent", audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL),
          new Pair("soundEnabled", effectiveSoundUri != null)
        });
  }

  public final Uri defaultSoundUri() {
    return Uri.parse("android.resource://" + getPackageName() + "/raw/visitor_alert");
  }

  /**
   * The bundled sound gets a fixed label. For URIs whose authority passes the "documents" check,
   * the name is the first row's _display_name, which can be null; with no row, the ringtone title
   * is tried. Any exception, including one rethrown after the cursor is handled, gives "Personal
   * ringtone".
   */
  public final String describeRingtone(final Uri uri) {
    if (uri.equals(defaultSoundUri())) {
      return "Door Shield visitor alert";
    }

    try {
      final String authority = uri.getAuthority();
      if (authority != null && StringsKt.contains(authority, "documents", false)) {
        final Cursor cursor =
            getContentResolver().query(uri, new String[] {"_display_name"}, null, null, null);
        if (cursor != null) {
          boolean hasRow;
          String displayName = null;
          try {
            hasRow = cursor.moveToFirst();
            if (hasRow) {
              displayName = cursor.getString(0);
            }
          } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
          }
          cursor.close();
          if (hasRow) {
            return displayName;
          }
        }
      }
      final Ringtone systemRingtone = RingtoneManager.getRingtone(this, uri);
      if (systemRingtone != null) {
        final String title = systemRingtone.getTitle(this);
        if (title != null) {
          return title;
        }
      }
    } catch (Exception ignored) {
    }
    return "Personal ringtone";
  }

  /**
   * Stops any earlier alert first so repeated starts do not stack ringtones or handler callbacks.
   * Nothing happens unless notifications are enabled, the interruption filter is 1 (all, Do Not
   * Disturb off) and the ringer is not 0 (silent).
   */
  public final void startAlert() {
    stopAlert();
    final var settings = currentSettings();
    if (Intrinsics.areEqual(settings.get("notificationsEnabled"), Boolean.TRUE)) {
      final var notificationManager = (NotificationManager) notificationManagerHolder.getValue();
      if (notificationManager.getCurrentInterruptionFilter()
          == NotificationManager.INTERRUPTION_FILTER_ALL) {
        final var audioManager = (AudioManager) getSystemService("audio");
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
          // Sound also needs the normal ringer (2) and a nonzero notification stream (5) volume,
          // so vibrate-ringer mode gets vibration only. If the ringtone fails, vibration still
          // runs.
          if (Intrinsics.areEqual(settings.get("soundEnabled"), Boolean.TRUE)
              && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
              && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) > 0) {
            try {
              ringtone =
                  RingtoneManager.getRingtone(
                      this, Uri.parse((String) settings.get("soundUri")));
              if (ringtone != null) {
                ringtone.setAudioAttributes(notificationAudioAttributes());
              }
              // setLooping exists only from API 28.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (ringtone != null) {
                  ringtone.setLooping(true);
                }
              }
              if (ringtone != null) {
                ringtone.play();
              }
            } catch (Exception e) {
              ringtone = null;
            }
          }
          alertActive = true;
          // Both delayed callbacks, at 3 seconds (older APIs only) and at 45 seconds, are removed
          // by stopAlert along with everything else on mainHandler.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            mainHandler.postDelayed(ringtoneLoopRunnable, 3000L);
          }
          mainHandler.postDelayed(
              new AlertTimeout(this), 45000L);
          if (Intrinsics.areEqual(settings.get("vibration"), Boolean.TRUE)
              && ((Vibrator) vibratorHolder.getValue()).hasVibrator()) {
            // Timings alternate off and on: three 600 ms pulses 250 ms apart, then a 1500 ms
            // pause, which makes a 3800 ms cycle. A repeat index of 0 loops the whole pattern
            // until cancel().
            final long[] timings = {0L, 600L, 250L, 600L, 250L, 600L, 1500L};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              ((Vibrator) vibratorHolder.getValue())
                  .vibrate(VibrationEffect.createWaveform(timings, 0), notificationAudioAttributes());
            } else {
              ((Vibrator) vibratorHolder.getValue()).vibrate(timings, 0);
            }
          }
        }
      }
    }
  }

  /**
   * Can be called when nothing is playing. removeCallbacksAndMessages(null) clears every pending
   * callback on mainHandler, not only the alert timers.
   */
  public final void stopAlert() {
    alertActive = false;
    mainHandler.removeCallbacksAndMessages(null);
    if (ringtone != null) {
      ringtone.stop();
    }
    ringtone = null;
    ((Vibrator) vibratorHolder.getValue()).cancel();
  }

  /**
   * Looks for the fragment first in flutterFragment and then by the tag "flutter_fragment". It
   * then creates streamHandler and registers the visitor-alert handler on the same messenger.
   */
  @Override
  public final void configureFlutterEngine(FlutterEngine flutterEngine) {
    final DartExecutor dartExecutor = flutterEngine.dartExecutor;
    FlutterFragment fragment = flutterFragment;
    if (fragment == null) {
      fragment =
          (FlutterFragment) getSupportFragmentManager().findFragmentByTag("flutter_fragment");
    }
    if (fragment == null || !fragment.delegate.isFlutterEngineFromHost) {
      GeneratedPluginRegistrant.registerWith(flutterEngine);
    }
    streamHandler =
        new SettingsStreamHandler(this, Objects.requireNonNull(dartExecutor.binaryMessenger));
    final MethodChannel methodChannel =
        new MethodChannel(dartExecutor.binaryMessenger, "braravex/visitor_alerts");
    methodChannel.setMethodCallHandler(new VisitorAlertsCallHandler(this));
  }

  /**
   * Clearing the field makes onPostResume skip streamHandler after this.
   */
  @Override
  public final void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    if (streamHandler != null) {
      streamHandler.stopSending();
      streamHandler.channel.setStreamHandler(null);
    }
    streamHandler = null;
  }

  @Override
  public final void onActivityResult(
      int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancel or missing data reports null.
    // The persistable grant keeps the document readable after the app restarts.
    if (requestCode == kSoundFilePickerRequest) {
      final var uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
      if (uri != null) {
        try {
          getContentResolver()
              .takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
          // The selection is still reported without a persistable grant.
        }
      }
      final var result = pendingResult;
      if (result != null) {
        result.success(
            uri != null
                ? Collections.singletonMap("soundUri", uri.toString())
                : null);
      }
      // Cleared after answering so the next pick is accepted; results for other request codes
      // leave it unchanged.
      pendingResult = null;
    }

    // PICKED_URI is null when the picker is cancelled. Otherwise the answer also carries a
    // readable name from describeRingtone.
    if (requestCode == kRingtonePickerRequest) {
      final Uri uri =
          resultCode == RESULT_OK && data != null
              ? (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI")
              : null;
      final var result = pendingResult;
      if (result != null) {
        result.success(
            uri != null
                ? MapsKt.mapOf(
                    new Pair[] {
                      new Pair("soundUri", uri.toString()),
                      new Pair("ringtoneName", describeRingtone(uri))
                    })
                : null);
      }
      pendingResult = null;
    }
  }

  @Override
  public final void onPostResume() {
    super.onPostResume();
    if (streamHandler != null) {
      streamHandler.sendSettings();
    }
  }

  @Override
  public final void onPause() {
    // Leaving the foreground ends any alert so it does not keep sounding in the background.
    stopAlert();
    super.onPause();
  }

  @Override
  public final void onDestroy() {
    stopAlert();
    super.onDestroy();
  }

  /**
   * The ringtone, the vibration and the channel sound all use these attributes.
   */
  public static AudioAttributes notificationAudioAttributes() {
    return new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build();
  }

  /**
   * Does nothing below API 26. Importance is 0 (none) when quietOverride is set, 2 (low) for
   * silent, and otherwise 4 (high). Only "sound" mode gets a sound, so a vibrate channel is
   * silent. The vibration pattern matches startAlert's pulses without the trailing pause.
   */
  public final void createAlertChannel(
      final String id,
      final String mode,
      final Uri sound,
      final boolean vibration,
      final boolean quietOverride) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      final var channel =
          new NotificationChannel(
              id,
              "Visitor approval alerts",
              quietOverride
                  ? NotificationManager.IMPORTANCE_NONE
                  : Objects.equals(mode, "silent")
                      ? NotificationManager.IMPORTANCE_LOW
                      : NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription("Approval requests for visitors waiting at your gate");
      channel.setSound(
          Objects.equals(mode, "sound") ? sound : null, notificationAudioAttributes());
      channel.setVibrationPattern(new long[] {0L, 600L, 250L, 600L, 250L, 600L});
      channel.enableVibration(vibration);
      ((NotificationManager) notificationManagerHolder.getValue())
          .createNotificationChannel(channel);
    }
  }
}
