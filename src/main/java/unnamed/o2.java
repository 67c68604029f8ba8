package unnamed;

import com.braravex.user.MainActivity;

/** Ends an alert (kind 11): MainActivity posts it to run 45 s after the alert starts. */
public final class o2 implements Runnable {
  private final MainActivity activity;

  public o2(MainActivity activity, int kind) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.stopAlert();
  }
}
