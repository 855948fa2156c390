/*
 * Sets the status bar and navigation bar colours of each activity as it is created, taking both
 * from ColorPalette by index; the other lifecycle callbacks do nothing.
 */
package color;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;

/**
 * Colours the system bars of each activity created from ColorPalette.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Window window = activity.getWindow();
        // Index 0 colours the status bar and index 1 the navigation bar, so ColorPalette.colors
        // must hold at least two entries.
        window.setStatusBarColor(ColorPalette.colors[0]);
        window.setNavigationBarColor(ColorPalette.colors[1]);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
