package unnamed;

import com.braravex.user.MainActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The visitor-alert channel's call handler (kind 11): hands each call to the activity. */
public final class xe implements MethodChannel.MethodCallHandler {
  private final MainActivity activity;

  public xe(MainActivity activity, int kind) {
    this.activity = activity;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    MainActivity.handleMethodCall(activity, call, result);
  }
}
