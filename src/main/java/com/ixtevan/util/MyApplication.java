package com.ixtevan.util;

import android.app.Application;

import color.ColorPalette;
import color.LifecycleCallbacks;

/**
 * The lifecycle callbacks are registered once per process and see every activity created
 * afterwards.
 */
public class MyApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // reading the field loads ColorPalette before the callbacks are registered
        int[] colors=ColorPalette.colors;
        registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

}
