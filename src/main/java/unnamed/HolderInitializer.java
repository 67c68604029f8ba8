/*
 * Returns, on each call, one object bound to the activity, picked by the kind fixed at
 * construction, so one Function0 class can back several holders.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import com.braravex.user.MainActivity;
import kotlin.jvm.functions.Function0;

/**
 * Makes the values of MainActivity's lazy holders: kind 0 its shared preferences, 1 the
 * NotificationManager, 2 the Vibrator.
 */
public final class HolderInitializer implements Function0<Object> {
  private final MainActivity activity;
  private final int kind;

  public HolderInitializer(MainActivity activity, int kind) {
    this.activity = activity;
    this.kind = kind;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      case 0:
        return activity.getPreferences(Context.MODE_PRIVATE);
      case 1:
        return activity.getSystemService(NotificationManager.class);
      // Any kind other than 0 or 1, not just 2, lands here and gets the Vibrator.
      default:
        return activity.getSystemService(Vibrator.class);
    }
  }
}
