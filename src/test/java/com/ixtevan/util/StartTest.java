/*
 * Starts the app the way the launcher does and saves a picture of its first screen. The activity
 * class is read from the package's launch intent rather than named in the test, so the test
 * follows whatever the manifest declares. Native graphics mode makes the drawn pixels real.
 */
package com.ixtevan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import color.ColorPalette;

/** The start: the launcher's intent, the whole activity start, and a picture of the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherStartShowsMainScreenWithPermissionDialog() throws Exception {
        // This is a fresh install, so the first-run permission dialog must be showing.
        Phone.freshInstall();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        AlertDialog dialog = Phone.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("立即授权", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Index 0 is the status bar colour that LifecycleCallbacks applies when an activity is
        // created.
        assertEquals(ColorPalette.colors[0], activity.getWindow().getStatusBarColor());

        View screen = activity.getWindow().getDecorView();
        View over = dialog.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        // Lays half-alpha black over the screen, like the dim behind a dialog, before the dialog
        // is drawn on top.
        canvas.drawARGB(0x80, 0, 0, 0);
        // Centres the dialog: the offset is half the difference in width and half the difference
        // in height.
        canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
        over.draw(canvas);
        // The picture is written under target so it lands with the build output, and its path is
        // printed so it can be found.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + file);
    }
}
