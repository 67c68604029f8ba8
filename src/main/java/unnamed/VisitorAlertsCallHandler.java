package unnamed;

import com.braravex.user.MainActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The visitor-alert channel's call handler: hands each call to the activity. */
public final class VisitorAlertsCallHandler implements MethodChannel.MethodCallHandler {
  private final MainActivity activity;

  public VisitorAlertsCallHandler(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    MainActivity.handleMethodCall(activity, call, result);
  }
}
