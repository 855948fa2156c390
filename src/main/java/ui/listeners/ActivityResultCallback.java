/*
 * Turns picker results, permission answers and drawer-menu taps into changes on the shared
 * MainActivity. A picked image's Uri is stored on the activity and shown in the preview; if a
 * color is already typed, the activity's colorizer loads that Uri and a tinted bitmap replaces the
 * preview. A granted permission calls openImagePicker. The drawer handler ignores mode and hands
 * its dialog button to DialogActionListener kind 0.
 */
package ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import app.DialogParams;
import dialog.DialogBuilder;

import com.google.android.material.navigation.NavigationView;

import com.ixtevan.util.MainActivity;

/**
 * One class serves two result contracts, chosen by mode: 0 handles an image-picker activity
 * result, any other value handles a permission-request result. Mode 2 also listens to the drawer
 * menu, whose item opens the feedback dialog.
 */
public final class ActivityResultCallback implements androidx.activity.result.ActivityResultCallback, NavigationView.OnNavigationItemSelectedListener {
    /**
     * 0 selects the image-result branch; every other value, not just 2, takes the permission
     * branch, which casts the payload to Boolean.
     */
    public final int mode;
    public final MainActivity activity;

    public ActivityResultCallback(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object obj) {

        MainActivity mainActivity = activity;
        switch (mode) {
            case 0:
                // The cast requires that the launcher registered with mode 0 delivers an
                // ActivityResult; any other payload throws ClassCastException.
                ActivityResult result = (ActivityResult) obj;
                // A cancelled pick, a missing Intent or a missing Uri each leave the earlier
                // selection and preview untouched.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            // The Uri is stored before tinting, so the save button can reload it
                            // even when tinting is skipped or fails.
                            mainActivity.selectedImageUri = uri;
                            mainActivity.previewImage.setImageURI(uri);

                            // Null text becomes "", which skips tinting and leaves the plain image
                            // shown.
                            String colorHex = mainActivity.colorInput.getText() != null ?
                                    mainActivity.colorInput.getText().toString() : "";
                            if (!colorHex.isEmpty()) {

                                // Example: ff0000 becomes #ff0000, while #ff0000 is kept, the same
                                // rule the save button applies.
                                if (!colorHex.startsWith("#")) {
                                    colorHex = "#" + colorHex;
                                }

                                try {

                                    // If loadImage returns false or previewColor returns null, the
                                    // untinted image set above stays in the preview.
                                    if (mainActivity.colorizer.loadImage(mainActivity.selectedImageUri)) {

                                        Bitmap coloredBitmap = mainActivity.colorizer.previewColor(colorHex);

                                        if (coloredBitmap != null) {
                                            mainActivity.previewImage.setImageBitmap(coloredBitmap);
                                        }
                                    }
                                } catch (Exception e) {
                                    // the plain image stays in the preview
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // Unboxing throws NullPointerException on a null payload, so the launcher for this
                // mode must deliver a Boolean.
                Boolean isGranted = (Boolean) obj;

                if (isGranted) {

                    mainActivity.openImagePicker();
                } else {

                    // On denial the picker is not opened; the user only sees a short toast.
                    Toast.makeText(mainActivity, "需要存储权限才能选择图片", Toast.LENGTH_SHORT).show();
                }
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The item is never inspected, so each drawer entry opens the same feedback dialog, and
        // returning true reports the selection as handled.
        DialogBuilder builder = new DialogBuilder(activity);
        DialogParams params = builder.params;
        params.title = "意见反馈";
        params.message = "欢迎反馈问题和建议：feedback@mail.example";
        params.positiveButtonText = "复制邮箱并发送";
        // Kind 0 expects the activity as its payload; it copies the address and starts a mail
        // chooser.
        params.positiveButtonListener = new DialogActionListener(0, activity);
        params.negativeButtonText = "取消";
        builder.create().show();
        return true;
    }
}
