package sonar.systems.framework;

import android.app.Activity;

/**
 * Stand-in for the game engine's activity, which is not part of this build. The game activity
 * extends it and uses only what Activity itself offers.
 */
public class SonarFrameworkActivity extends Activity {
}
