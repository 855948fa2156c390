/*
 * Drives the main activity's navigation drawer, toolbar and header actions on Robolectric, with
 * first run marked done so no setup dialog covers the screen. The controller is kept because the
 * theme toggle recreates the activity, and the new instance is reached through it. Dialogs are
 * found with Phone.latestDialog and their buttons are pressed through Phone.press; both idle the
 * main looper so posted clicks run.
 */
package com.ixtevan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The drawer and its buttons, the feedback dialog, the theme toggle and the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Phone.prefs().edit().putBoolean("first_run", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Views are never drawn here, so the drawer's slide is ended by hand. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll steps the drawer's slide to its end, since no frame is ever drawn to do
        // it.
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void navigationButtonOpensThenClosesDrawer() {
        Toolbar toolbar = activity.findViewById(R.id.topAppBar);
        View navigation = null;
        // The navigation button is the toolbar child that is an ImageButton; if there were
        // several, the last one would be used.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) navigation = toolbar.getChildAt(i);
        }
        navigation.performClick();
        settle();
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        navigation.performClick();
        settle();
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void themeButtonStoresDarkModeAndRecreatesDark() {
        ImageButton theme = activity.findViewById(R.id.action_header_theme);
        assertEquals("切换到深色模式", theme.getContentDescription());
        theme.performClick();
        // Idling lets the stored mode and the activity's recreation take effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Phone.prefs().getBoolean("dark_mode", false));
        // The old view belongs to the replaced activity, so the button is looked up again in the
        // new one from the controller.
        theme = controller.get().findViewById(R.id.action_header_theme);
        assertEquals("切换到浅色模式", theme.getContentDescription());
    }

    @Test
    public void closeButtonShowsAbout() {
        activity.findViewById(R.id.close_drawer).performClick();
        AlertDialog about = Phone.latestDialog();
        TextView message = about.findViewById(android.R.id.message);
        // Only the start of the message is checked, so the rest of the about text can change
        // freely.
        assertTrue(message.getText().toString().startsWith("ColoringTool"));
    }

    @Test
    public void feedbackCopiesAddressAndOpensMailChooser() {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        // The positive button copies the feedback address to the clipboard and starts a chooser
        // that wraps a mailto intent.
        Phone.press(Phone.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:feedback@mail.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void feedbackWithoutMailAppSaysSo() {
        // With activity checks on, starting an intent that nothing handles throws
        // ActivityNotFoundException, as on a phone without a mail app.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Phone.press(Phone.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("未找到邮件应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarMenuHidesModeItem() {
        Toolbar toolbar = activity.findViewById(R.id.topAppBar);
        // The item stays in the menu but is hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.action_mode).isVisible());
    }
}
