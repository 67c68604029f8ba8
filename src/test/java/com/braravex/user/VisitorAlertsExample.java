package com.braravex.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app and does the Flutter side's part for the calls given in -Dcalls, separated by
 * ";": "METHOD key=value ..." (true and false are booleans), or one of the system's parts:
 * "answer URI" or "cancel" for the last started picker, "back" for the user coming back to the
 * app. Prints each reply, settings event and started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorAlertsExample {
  @Test
  public void run() {
    final FlutterSide flutter = new FlutterSide();
    final ShadowActivity system = shadowOf(flutter.activity);
    Intent picker = null;
    FlutterSide.Reply pickerReply = null;
    int printedEvents = 0;
    for (String call : System.getProperty("calls", "get").split(";")) {
      FlutterSide.Reply reply = null;
      final String[] words = call.trim().split("\\s+");
      System.out.println("> " + call.trim());
      if (words[0].equals("answer") || words[0].equals("cancel")) {
        final Intent data = new Intent();
        if (words[0].equals("answer")) {
          final Uri uri = Uri.parse(words[1]);
          if (picker.getAction().equals(Intent.ACTION_OPEN_DOCUMENT)) {
            data.setData(uri);
          } else {
            data.putExtra("android.intent.extra.ringtone.PICKED_URI", uri);
          }
        }
        system.receiveResult(
            picker,
            words[0].equals("answer") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
            data);
        reply = pickerReply;
      } else if (words[0].equals("back")) {
        flutter.controller.pause().resume();
      } else {
        final Object[] arguments = new Object[2 * words.length - 2];
        for (int i = 1; i < words.length; i++) {
          final String[] pair = words[i].split("=", 2);
          arguments[2 * i - 2] = pair[0];
          arguments[2 * i - 1] =
              pair[1].equals("true") || pair[1].equals("false") ? Boolean.valueOf(pair[1]) : pair[1];
        }
        reply = flutter.send(words[0], arguments);
      }
      for (Intent started; (started = system.getNextStartedActivity()) != null; ) {
        System.out.println("started: " + started + " " + started.getExtras());
        picker = started;
        pickerReply = reply;
      }
      if (reply != null) {
        System.out.println("reply: " + reply);
      }
      while (printedEvents < flutter.events.size()) {
        System.out.println("event: " + flutter.events.get(printedEvents++));
      }
    }
  }
}
