package app;

import androidx.appcompat.app.AppCompatDelegate;

public final class ThemeManager {
    /** 1 is light, 2 is dark (AppCompatDelegate.MODE_NIGHT_NO and MODE_NIGHT_YES). */
    public static void setNightMode(int mode) {
        // Sets the mode for the whole app, not for a single activity.
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
