/*
 * Covers the three answers to the start screen's request for the phone-state and call permissions:
 * granting moves on to login, a plain refusal closes the app, and a refusal with never-ask-again
 * shows a dialog whose positive button opens the app's settings page. The answer helper denies
 * both permissions before launch, so the screen has to ask. It then puts the chosen answer into
 * the shadow package manager and passes it to onRequestPermissionsResult.
 */
package com.welvitec.enterprise.main;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartPermissionTest extends AppTestBase {

    /** The user answers the start's request for the phone permissions with result (and ticks "never ask again" or not). */
    private StartActivity answer(int result, boolean neverAskAgain) {
        // With both permissions denied up front, the start screen cannot skip the runtime request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        StartActivity start = launchApp();
        // The request can follow later work on the start screen, so the helper polls until one is
        // recorded.
        waitFor(() -> shadowOf(start).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // Consumes one pending started-activity intent, so later checks see only the activities
        // the answer itself starts.
        shadowOf(app).getNextStartedActivity();
        for (String p : asked.requestedPermissions) {
            // A false rationale flag after a denial is how Android reports never-ask-again, so
            // neverAskAgain=true sets the flag to false.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, !neverAskAgain);
            // Granting in the shadow as well keeps later permission checks in line with the result
            // reported below.
            if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(p);
        }
        // The two-entry result array lines up with the two permissions denied above, and both get
        // the same answer.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result, result});
        idle();
        return start;
    }

    @Test
    public void grantingThePhonePermissionsGoesOnToLogin() {
        answer(PERMISSION_GRANTED, false);
        next(LoginActivity.class);
    }

    @Test
    public void refusingThePhonePermissionsClosesTheApp() {
        StartActivity start = answer(PERMISSION_DENIED, false);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusingThemForGoodOffersTheAppSettings() {
        StartActivity start = answer(PERMISSION_DENIED, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必需权限", shadowOf(dialog).getTitle().toString());
        // The screen stays open while the settings dialog waits for the user.
        assertFalse(start.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
    }
}
