package unnamed;

import com.braravex.user.MainActivity;

/** Ends an alert: MainActivity posts it to run 45 s after the alert starts. */
public final class AlertTimeout implements Runnable {
  private final MainActivity activity;

  public AlertTimeout(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.stopAlert();
  }
}
