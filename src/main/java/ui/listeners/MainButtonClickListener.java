/*
 * Dispatches the main screen's buttons by mode against shared MainActivity state. Mode 0 opens the
 * image picker, or first launches permissionLauncher when the platform version needs a read
 * permission that is missing. Mode 1 checks the color and name inputs, then tints the image at
 * selectedImageUri through the activity's IconColorizer and writes the result into the configured
 * save directory. Mode 2 shows an about dialog, and any other mode toggles the start drawer.
 */
package ui.listeners;

import dialog.DialogBuilder;
import image.IconColorizer;
import settings.PathSettings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.PermissionChecker;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixtevan.util.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MainButtonClickListener implements View.OnClickListener {
    /**
     * 0, 1 and 2 pick the picker, save and about branches; any other value toggles the drawer.
     */
    public final int mode;
    public final MainActivity activity;

    public MainButtonClickListener(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        MainActivity mainActivity = activity;
        switch (mode) {
            case 0:
                // Example: SDK 34 checks READ_MEDIA_IMAGES, SDK 30 opens the picker with no check,
                // and SDK 28 checks READ_EXTERNAL_STORAGE.
                int i = Build.VERSION.SDK_INT;
                final ActivityResultLauncher permissionLauncher = mainActivity.permissionLauncher;
                if (i >= 33) {

                    if (PermissionChecker.checkSelfPermission(mainActivity, "android.permission.READ_MEDIA_IMAGES") !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Here the picker is not opened; opening it depends on how the launcher's
                        // result callback handles the grant.
                        permissionLauncher.launch("android.permission.READ_MEDIA_IMAGES");
                    } else {
                        mainActivity.openImagePicker();
                    }
                } else if (i >= 29) {

                    mainActivity.openImagePicker();
                } else if (PermissionChecker.checkSelfPermission(mainActivity, "android.permission.READ_EXTERNAL_STORAGE") !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE");
                } else {
                    mainActivity.openImagePicker();
                }
                break;
            case 1:
                // Null text becomes "", so a blank field fails the check below in the same way as
                // a missing one.
                String colorHex = mainActivity.colorInput.getText() != null ? mainActivity.colorInput.getText().toString() : "";
                String fileName = mainActivity.nameInput.getText() != null ? mainActivity.nameInput.getText().toString() : "";

                // Each early break leaves the switch before the colorizer is touched.
                if (colorHex.isEmpty() || fileName.isEmpty()) {
                    Toast.makeText(mainActivity, "请输入颜色和名称", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mainActivity.selectedImageUri == null) {
                    Toast.makeText(mainActivity, "请选择图片", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Example: 00ff00 becomes #00ff00, matching the preview rule in
                // ActivityResultCallback.
                if (!colorHex.startsWith("#")) {
                    colorHex = "#" + colorHex;
                }

                // Example: jpg checked gives the .jpg extension; with neither jpg nor jpeg
                // checked, the format falls back to png.
                String format;
                if (mainActivity.jpgOption.isChecked()) {
                    format = "jpg";
                } else if (mainActivity.jpegOption.isChecked()) {
                    format = "jpeg";
                } else {
                    format = "png";
                }

                // The image is reloaded from the stored Uri on each save before applyColor runs;
                // the tinted result is then read from colorizer.bitmap.
                if (mainActivity.colorizer.loadImage(mainActivity.selectedImageUri)) {

                    mainActivity.colorizer.applyColor(colorHex);

                    final IconColorizer colorizer = mainActivity.colorizer;

                    boolean saved = false;
                    // writes the colored bitmap into the configured save directory
                    if ((Bitmap) colorizer.bitmap != null) {
                        // The context comes from the colorizer's owner cast to MainActivity, not
                        // from this listener's activity field.
                        Context context = (MainActivity) colorizer.owner;
                        boolean written = false;
                        try {
                            String dirPath = PathSettings.getSavePath(context);
                            Log.d("IconColorizer", "从文档中读取保存路径: " + dirPath);
                            File dir = new File(dirPath);
                            // An existing directory is used as it is; a failed mkdirs is logged
                            // and leaves written false, which leads to the failure toast.
                            if (!dir.exists() && !dir.mkdirs()) {
                                Log.e("IconColorizer", "Failed to create directory: " + dirPath);
                            } else {
                                // Any format other than png, compared case-insensitively, is
                                // compressed as JPEG; the quality of 100 matters only for JPEG.
                                Bitmap.CompressFormat compressFormat = format.equalsIgnoreCase("png")
                                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                                // Example: name icon with format jpeg writes icon.jpeg into the
                                // directory, and FileOutputStream truncates an existing file of
                                // that name.
                                File outFile = new File(dir, fileName + "." + format.toLowerCase());
                                FileOutputStream stream = new FileOutputStream(outFile);
                                ((Bitmap) colorizer.bitmap).compress(compressFormat, 100, stream);
                                stream.flush();
                                stream.close();
                                Log.d("IconColorizer", "图像已保存到: " + outFile.getAbsolutePath());
                                written = true;
                            }
                        } catch (IOException e) {
                            // An IOException from opening, compressing or closing the file is
                            // logged, and the save counts as failed.
                            Log.e("IconColorizer", "Error saving image: " + e.getMessage());
                        }
                        // Vibration is feedback only; if it throws, the error is logged and the
                        // save still counts as successful.
                        if (written) {
                            try {
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null && vibrator.hasVibrator()) {
                                    vibrator.vibrate(80L);
                                }
                            } catch (Exception e) {
                                Log.e("IconColorizer", "Error vibrating: " + e.getMessage());
                            }
                            saved = true;
                        }
                    }

                    // The path is read again for the toast and joined straight to the file name,
                    // so the separator comes from the stored path's trailing '/'.
                    String savePath = PathSettings.getSavePath(mainActivity);
                    if (saved) {
                        Toast.makeText(mainActivity, "保存成功: " + savePath + fileName + "." + format,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The long failure toast covers a null bitmap, a directory that could not
                        // be created and a write error alike.
                        Toast.makeText(mainActivity, "保存失败，请检查权限和路径",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // When loadImage fails, nothing is written and no tint is applied.
                    Toast.makeText(mainActivity, "图像加载失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                DialogBuilder builder = new DialogBuilder(mainActivity);
                String aboutContent = "ColoringTool \n\n版本：1.0.0 \n\n开发者：Nimbus工作室 \n\n版权所有 2023 - 2025";


                String title = "关于";

                builder.params.title = title;
                builder.params.message = aboutContent;
                builder.params.positiveButtonText = "确认";
                // With no positive listener, the confirm button performs no action of its own
                // here.
                builder.params.positiveButtonListener = null;
                builder.create().show();
                break;
            default:
                DrawerLayout drawerLayout = mainActivity.drawerLayout;
                // A null drawerLayout makes this click do nothing.
                if (drawerLayout != null) {

                    // The start drawer is looked up by gravity; without one, isDrawerOpen is false
                    // and openDrawer throws IllegalArgumentException.
                    boolean isDrawerOpen = drawerLayout.isDrawerOpen(Gravity.START);

                    if (isDrawerOpen) {

                        mainActivity.drawerLayout.closeDrawer(Gravity.START);
                    } else {

                        mainActivity.drawerLayout.openDrawer(Gravity.START);
                    }
                }
        }
    }
}
