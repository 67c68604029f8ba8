/*
 * Stand-in for the Flutter embedding's FlutterFragmentActivity, which is not served by any
 * registry here. Like the real one, it creates the Flutter fragment and its engine when the
 * activity is created and hands the engine to h (configure); when the activity is destroyed it
 * hands it to d (clean up). No Dart code runs: the Flutter side talks to the engine's messenger.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class fw extends Activity {
  /** Stand-in for the fragment manager: finds a fragment by its tag. */
  public static final class FragmentManager {
    private final Map<String, Object> fragments = new HashMap<>();

    public Object D(String tag) {
      return fragments.get(tag);
    }
  }

  public ew F;
  private final FragmentManager fragmentManager = new FragmentManager();

  public FragmentManager p() {
    return fragmentManager;
  }

  /** The engine of the Flutter fragment, through which the Flutter side sends its calls. */
  public yu getFlutterEngine() {
    return F.d0.engine;
  }

  public void h(yu flutterEngine) {}

  public void d(yu flutterEngine) {}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    F = new ew(new yu(), false);
    fragmentManager.fragments.put("flutter_fragment", F);
    h(F.d0.engine);
  }

  @Override
  protected void onDestroy() {
    d(F.d0.engine);
    super.onDestroy();
  }
}
