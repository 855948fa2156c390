/*
 * Follows first-run setup from a fresh install, where shared storage exists, all-files access is
 * off and no save path is stored. The permission dialog leads either to the system access screen
 * or to a runtime request with code 1001. Once access is granted, the save-folder dialog stores a
 * path and clears the first_run flag. A refusal leaves the flag set, so setup runs again.
 */
package com.ixtevan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** First run: the permission dialog, then the save-folder dialog. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private static final String DEFAULT_PATH = "/storage/emulated/0/图标着色Tool/";

    @Before
    public void install() {
        Phone.freshInstall();
    }

    @Test
    public void grantedAccessThenTypedFolderEndsSetup() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AlertDialog permission = Phone.latestDialog();
        // The dialog cannot be dismissed by back or by a touch outside it, so a button must be
        // chosen.
        assertFalse(shadowOf(permission).isCancelable());
        Phone.press(permission, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());

        Phone.allowAllFilesAccess(true);
        // The folder dialog appears only after this resume, once access has been allowed.
        controller.pause().resume();
        AlertDialog folder = Phone.latestDialog();
        EditText field = (EditText) ((ViewGroup) folder.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // No path is stored yet, so the field shows getSavePath's default.
        assertEquals(DEFAULT_PATH, field.getText().toString());
        field.setText("/sdcard/Icons");
        Phone.press(folder, DialogInterface.BUTTON_POSITIVE);

        assertFalse(Phone.prefs().getBoolean("first_run", true));
        // A slash is added to a typed path that lacks one, and the same value reaches the
        // activity's save helper.
        assertEquals("/sdcard/Icons/", Phone.prefs().getString("save_path", null));
        assertEquals("/sdcard/Icons/", activity.saveFileHelper.value);
    }

    @Test
    public void cancelAndDeniedRequestWarnTwice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.press(Phone.latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Pressing cancel shows two toasts, and the later one is the warning checked here.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("没有存储权限，部分功能可能无法正常使用", ShadowToast.getTextOfLatestToast());

        // An empty grant array counts as denied: two more toasts follow and first_run stays true.
        activity.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("需要存储权限才能正常使用应用", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.prefs().getBoolean("first_run", true));
    }

    @Test
    public void grantedRequestThenDefaultPathButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 0 is PackageManager.PERMISSION_GRANTED, which opens the save-folder dialog straight
        // away.
        activity.onRequestPermissionsResult(1001, new String[0], new int[] {0});
        // The negative button stores the default path and reports it in a toast.
        Phone.press(Phone.latestDialog(), DialogInterface.BUTTON_NEGATIVE);

        assertFalse(Phone.prefs().getBoolean("first_run", true));
        assertEquals(DEFAULT_PATH, Phone.prefs().getString("save_path", null));
        assertEquals("使用默认路径: " + DEFAULT_PATH, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterStartShowsNoDialogAndLoadsSavedFolder() {
        Phone.prefs().edit().putBoolean("first_run", false).putString("save_path", "/sdcard/Icons/").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No dialog was shown at all, so the latest dialog is null.
        assertNull(Phone.latestDialog());
        assertEquals("/sdcard/Icons/", activity.saveFileHelper.value);
    }
}
