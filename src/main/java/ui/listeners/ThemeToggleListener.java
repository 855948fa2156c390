/*
 * Switches between light and dark theme on click, judging the current state from the night bits of
 * the activity's resource configuration rather than from a stored flag. It then records the new
 * state as dark_mode in app_settings and refreshes the button icon through updateThemeButton.
 */
package ui.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;

import com.ixtevan.util.MainActivity;

import app.ThemeManager;

public final class ThemeToggleListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ImageButton themeButton;

    public ThemeToggleListener(MainActivity activity, ImageButton imageButton) {
        this.activity = activity;
        this.themeButton = imageButton;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // Masking keeps only the night bits, and only NIGHT_YES counts as dark, so an undefined
        // night state switches to dark.
        if ((mainActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // 1 is passed when leaving dark mode and 2 when entering it; the stored dark_mode flag
            // records the mode being switched to.
            ThemeManager.setNightMode(1);
            SharedPreferences.Editor editorEdit = mainActivity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit();
            editorEdit.putBoolean("dark_mode", false);
            editorEdit.apply();
        } else {
            ThemeManager.setNightMode(2);
            SharedPreferences.Editor editorEdit2 = mainActivity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit();
            editorEdit2.putBoolean("dark_mode", true);
            editorEdit2.apply();
        }
        // The icon refresh runs after either branch, once the new mode has been requested and
        // stored.
        mainActivity.updateThemeButton(this.themeButton);
    }
}
