package unnamed;

import com.braravex.user.MainActivity;

/**
 * Loops the ringtone below API 28, which has no Ringtone.setLooping: while the alert is active it
 * plays the ringtone again once it has ended, and runs again every 3 s.
 */
public final class RingtoneLoop implements Runnable {
  private final MainActivity activity;

  public RingtoneLoop(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.alertActive) {
      if (activity.ringtone != null && !activity.ringtone.isPlaying()) {
        activity.ringtone.play();
      }
      activity.mainHandler.postDelayed(this, 3000L);
    }
  }
}
