package unnamed;

import com.braravex.user.MainActivity;

/** The visitor-alert channel's call handler (kind 11): hands each call to the activity. */
public final class xe implements kf0.MethodCallHandler {
  private final MainActivity activity;

  public xe(MainActivity activity, int kind) {
    this.activity = activity;
  }

  @Override
  public void onMethodCall(df0 call, hf0 result) {
    MainActivity.handleMethodCall(activity, call, result);
  }
}
