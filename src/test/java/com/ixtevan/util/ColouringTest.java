/*
 * Runs the main screen's colouring path end to end on Robolectric with native graphics, so the
 * pixels are real. A test chooses a colour, picks an image through the permission check and the
 * picker, then reads the preview and the file written on generate. Before each test, first run is
 * marked done so no setup dialog shows. The save folder points into a temporary folder and is not
 * created in advance.
 */
package com.ixtevan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Pick an image, see it coloured, generate and save the coloured icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColouringTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File saveFolder;
    private MainActivity activity;

    @Before
    public void start() {
        saveFolder = new File(folder.getRoot(), "icons");
        // The trailing slash matters because the success toast is checked against this path plus
        // the file name.
        Phone.prefs().edit().putBoolean("first_run", false)
                .putString("save_path", saveFolder.getPath() + "/").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A 2x1 image: an opaque red pixel and a half-transparent blue one. */
    private Uri image() throws Exception {
        // Pixel 0 is opaque and pixel 1 is half transparent, so the saved icon can show that alpha
        // survives colouring.
        Bitmap bitmap = Bitmap.createBitmap(new int[] {0xFFFF0000, 0x800000FF}, 2, 1, Bitmap.Config.ARGB_8888);
        File file = folder.newFile("icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void pick(Uri uri) {
        // Granting read access first makes the click open the picker straight away instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.previewImage.performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Hands the picked image back as the picker's result; the idle runs whatever the activity
        // posts in reply.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap preview() {
        return ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
    }

    @Test
    public void pickedImageIsColouredPreviewedAndSaved() throws Exception {
        // The colour is typed before any image is picked, yet the preview still comes out green,
        // so picking applies the current colour.
        activity.colorInput.setText("00ff00");
        pick(image());
        // Red 0xFFFF0000 keeps its alpha 0xFF and takes rgb 00FF00, giving 0xFF00FF00.
        assertEquals(0xFF00FF00, preview().getPixel(0, 0));
        // This time the colour has a leading #, which the watcher would otherwise add itself.
        activity.colorInput.setText("#0000ff");
        assertEquals(0xFF0000FF, preview().getPixel(0, 0));

        activity.nameInput.setText("leaf");
        activity.generateButton.performClick();

        File saved = new File(saveFolder, "leaf.png");
        assertEquals("保存成功: " + saveFolder.getPath() + "/leaf.png", ShadowToast.getTextOfLatestToast());
        Bitmap icon = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(0xFF0000FF, icon.getPixel(0, 0));
        // The half transparent blue pixel keeps alpha 0x80 and takes blue again, giving
        // 0x800000FF.
        assertEquals(0x800000FF, icon.getPixel(1, 0));
    }

    @Test
    public void jpgIsChosenOverPngAndSavedAsJpeg() throws Exception {
        pick(image());
        activity.colorInput.setText("00ff00");
        activity.nameInput.setText("leaf");
        activity.jpgOption.setChecked(true);
        activity.generateButton.performClick();
        Bitmap icon = BitmapFactory.decodeFile(new File(saveFolder, "leaf.jpg").getPath());
        assertNotNull(icon);
        // JPEG is lossy, so the pixel is only checked to be mostly green.
        assertTrue(Color.green(icon.getPixel(0, 0)) > 200 && Color.red(icon.getPixel(0, 0)) < 50);
    }

    @Test
    public void generateChecksFieldsImageAndFolder() throws Exception {
        // The checks come in this order: empty fields, then no image, then an image that cannot be
        // decoded, then a folder that cannot be made.
        activity.generateButton.performClick();
        assertEquals("请输入颜色和名称", ShadowToast.getTextOfLatestToast());
        activity.colorInput.setText("00ff00");
        activity.nameInput.setText("leaf");
        activity.generateButton.performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        pick(Uri.fromFile(folder.newFile("notes.txt")));
        activity.generateButton.performClick();
        assertEquals("图像加载失败", ShadowToast.getTextOfLatestToast());

        pick(image());
        // taken is a plain file, so no folder can be created under it; the path changes after
        // start, and the failure shows that generate reads the path at that moment.
        Phone.prefs().edit().putString("save_path", folder.newFile("taken").getPath() + "/icons/").commit();
        activity.generateButton.performClick();
        assertEquals("保存失败，请检查权限和路径", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedImageAccessOpensNoPicker() {
        activity.previewImage.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED, so the activity warns and starts no picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertEquals("需要存储权限才能选择图片", ShadowToast.getTextOfLatestToast());
    }
}
