/*
 * Answers the buttons of a storage-permission dialog, with mode choosing the action and the
 * MainActivity held as PathSettings.owner serving as context. Mode 0 asks for access suited to the
 * platform: the all-files access settings page from API 30, and the runtime read and write storage
 * permissions below that. Other modes only show warning toasts.
 */
package ui.listeners;

import settings.PathSettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.ixtevan.util.MainActivity;

import androidx.core.app.ActivityCompat;

public final class StoragePermissionDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 starts the permission request; any other value takes the toast branch.
     */
    public final int mode;
    public final PathSettings pathHolder;

    public StoragePermissionDialogListener(PathSettings pathSettings, int i) {
        this.mode = i;
        this.pathHolder = pathSettings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                int i2 = Build.VERSION.SDK_INT;
                MainActivity mainActivity = (MainActivity) pathHolder.owner;
                // From API 30 the app-specific all-files settings page is tried first with a
                // package Uri; if starting it throws, the general all-files list is opened
                // instead, and that call is not guarded.
                if (i2 >= 30) {
                    try {

                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                        mainActivity.startActivity(intent);
                    } catch (Exception e) {

                        Intent intent2 = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        mainActivity.startActivity(intent2);
                    }
                } else {

                    // Example: on SDK 29 both permissions are requested with code 1001, and the
                    // answer arrives in the activity's onRequestPermissionsResult, not here.
                    ActivityCompat.requestPermissions(mainActivity, new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1001);
                }
                break;
            default:
                PathSettings pathHolder = (PathSettings) this.pathHolder;
                Toast.makeText((MainActivity) pathHolder.owner, "需要存储权限才能正常使用应用", Toast.LENGTH_LONG).show();
                Toast.makeText((MainActivity) pathHolder.value, "没有存储权限，部分功能可能无法正常使用", Toast.LENGTH_LONG).show();
        }
    }

}
