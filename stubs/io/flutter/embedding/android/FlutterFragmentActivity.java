/*
 * Stand-in for the Flutter embedding's FlutterFragmentActivity, which is not served by any
 * registry here. Like the real one, it creates the Flutter fragment and its engine when the
 * activity is created and hands the engine to configureFlutterEngine; when the activity is
 * destroyed it hands it to cleanUpFlutterEngine. No Dart code runs: the Flutter side talks to the
 * engine's messenger.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.HashMap;
import java.util.Map;

public class FlutterFragmentActivity extends Activity {
  /** Stand-in for the fragment manager: finds a fragment by its tag. */
  public static final class FragmentManager {
    private final Map<String, Object> fragments = new HashMap<>();

    public Object findFragmentByTag(String tag) {
      return fragments.get(tag);
    }
  }

  public FlutterFragment flutterFragment;
  private final FragmentManager fragmentManager = new FragmentManager();

  public FragmentManager getSupportFragmentManager() {
    return fragmentManager;
  }

  /** The engine of the Flutter fragment, through which the Flutter side sends its calls. */
  public FlutterEngine getFlutterEngine() {
    return flutterFragment.delegate.flutterEngine;
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {}

  public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterFragment = new FlutterFragment(new FlutterEngine(), false);
    fragmentManager.fragments.put("flutter_fragment", flutterFragment);
    configureFlutterEngine(flutterFragment.delegate.flutterEngine);
  }

  @Override
  protected void onDestroy() {
    cleanUpFlutterEngine(flutterFragment.delegate.flutterEngine);
    super.onDestroy();
  }
}
