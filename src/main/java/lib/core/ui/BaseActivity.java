package lib.core.ui;

import android.view.GestureDetector;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the app's screens: a fragment activity whose @Inject fields RoboGuice fills, holding
 * the gesture detector a screen feeds from its own touch dispatch.
 */
public class BaseActivity extends RoboFragmentActivity {
    /**
     * Null until a screen sets one. This class never creates or feeds it, so callers must check
     * for null.
     */
    private GestureDetector gestureDetector;

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
