package unnamed;

import com.braravex.user.MainActivity;

/**
 * Loops the ringtone below API 28, which has no Ringtone.setLooping (kind 9): while the alert is
 * active it plays the ringtone again once it has ended, and runs again every 3 s.
 */
public final class la implements Runnable {
  private final MainActivity activity;

  public la(MainActivity activity, int kind) {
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
