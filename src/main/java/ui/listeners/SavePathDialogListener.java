/*
 * Stores a save directory typed into a path dialog when its button is pressed. The text is
 * normalized to end in '/', applied and announced through applyPath and notifyPathChanged on the
 * shared PathSettings, and then saved as save_path with first_run cleared in the app_settings
 * preferences.
 */
package ui.listeners;

import settings.PathSettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ixtevan.util.MainActivity;
import com.google.android.material.textfield.TextInputEditText;

public final class SavePathDialogListener implements DialogInterface.OnClickListener {
    public final PathSettings pathHolder;
    public final TextInputEditText pathInput;

    public SavePathDialogListener(PathSettings pathSettings, TextInputEditText path) {
        this.pathHolder = pathSettings;
        this.pathInput = path;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        PathSettings pathHolder = this.pathHolder;
        // Example: "/sdcard/Icons" becomes "/sdcard/Icons/" below, while an empty field becomes
        // "/".
        String path = pathInput.getText().toString();

        pathHolder.value = path;

        if (!((String) pathHolder.value).endsWith("/")) {
            pathHolder.value = ((String) pathHolder.value) + "/";
        }
        // The path is applied and announced in memory before it is persisted; apply writes the
        // preferences asynchronously, and the toast shows the normalized value.
        pathHolder.applyPath((String) pathHolder.value);
        pathHolder.notifyPathChanged((String) pathHolder.value);
        Context context = (MainActivity) pathHolder.owner;
        SharedPreferences.Editor editor = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_run", false);
        editor.putString("save_path", (String) pathHolder.value);
        editor.apply();
        Toast.makeText(context, "路径设置成功: " + ((String) pathHolder.value), Toast.LENGTH_SHORT).show();
    }
}
