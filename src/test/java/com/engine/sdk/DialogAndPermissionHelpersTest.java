/*
 * Tests the SDK's permission and dialog helpers against a MainActivity built by Robolectric. It
 * covers RuntimePermissionHandler's permission check and its result handling, and
 * AlertDialogUtil's two-button alert, single-button alert and toast. click() presses a button and
 * idles the main looper, so the dialog's listeners run before the assertions.
 */
package com.engine.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.brimemex.lhj.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogAndPermissionHelpersTest {

    private MainActivity activity;

    @Before
    public void launch() {
        // Built without an intent, since these helpers only need a live activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkPermissionAsksOnlyForThePermissionsNotHeld() {
        // RECORD_AUDIO is granted first, so checkPermission returns false and requests only the
        // storage permission, using the caller's code 5.
        String[] wanted = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(RuntimePermissionHandler.checkPermission(activity, wanted, 5));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Once every permission is held, it returns true and makes no new request, so the last
        // request is still the earlier one.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(RuntimePermissionHandler.checkPermission(activity, wanted, 5));
        assertEquals(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusedMicrophoneOffersTheAppSettings() {
        String[] microphone = {Manifest.permission.RECORD_AUDIO};
        // Code 2 is not handled: the result is false and no dialog appears.
        assertFalse(RuntimePermissionHandler.onRequestPermissionsResultHandler(activity, 2, microphone, new int[] {PackageManager.PERMISSION_DENIED}));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Code 1 with a denied microphone is handled: the result is true and a dialog appears
        // whose positive button opens the application settings list.
        assertTrue(RuntimePermissionHandler.onRequestPermissionsResultHandler(activity, 1, microphone, new int[] {PackageManager.PERMISSION_DENIED}));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.APPLICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void alertsUseTheAppTextsAndReportTheButtonPressed() {
        // Records each button press in order, so a single string shows both which listener method
        // ran and how often.
        final StringBuilder pressed = new StringBuilder();
        AlertDialogUtil.AlertListener listener = new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {
                pressed.append("ok ");
            }

            @Override
            public void onClickCancleButton() {
                pressed.append("cancel ");
            }
        };

        // With the cancelable flag true the alert has both buttons, titled and labelled from the
        // app's texts.
        AlertDialogUtil.showAlert(activity, "Download the update?", true, listener);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(alert).getTitle().toString());
        assertEquals("Download the update?", shadowOf(alert).getMessage().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(alert, DialogInterface.BUTTON_NEGATIVE);

        // The single alert hides its negative button, so only OK can report; "cancel ok " shows
        // each click reached the listener exactly once.
        AlertDialogUtil.showSingleAlert(activity, "Saved", listener);
        AlertDialog single = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, single.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(single, DialogInterface.BUTTON_POSITIVE);
        assertEquals("cancel ok ", pressed.toString());

        AlertDialogUtil.showToast(activity, "Reward sent");
        assertEquals("Reward sent", ShadowToast.getTextOfLatestToast());
    }
}
