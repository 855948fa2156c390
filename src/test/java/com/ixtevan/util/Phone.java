package com.ixtevan.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: the Robolectric phone the app runs on. */
final class Phone {
    /** As after an install: shared storage is there, all-files access not yet granted. */
    static void freshInstall() {
        // Adds the shared storage volume that the default save path lies on.
        ShadowEnvironment.addExternalDir("emulated/0");
        allowAllFilesAccess(false);
    }

    /** What the user sets in the system's all-files access screen. */
    static void allowAllFilesAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // The app-op behind all-files access; MODE_DEFAULT rather than MODE_IGNORED, as on a fresh
        // install.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    static SharedPreferences prefs() {
        // The same file and mode that PathSettings.getSavePath reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling, the click's listener would not have run yet when the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        // Idles first so dialogs posted during start are shown; null when no dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
