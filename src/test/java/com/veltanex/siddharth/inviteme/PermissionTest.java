/*
 * Drives the permission flow: HomeScreen without the internet permission finishes and starts
 * PermissionActivity with its own intent carried along, and PermissionActivity then requests the
 * permission directly, shows a rationale dialog, or shows a dialog leading to the app's settings.
 * Results are fed by calling onRequestPermissionsResult by hand with PermissionManager's request
 * code. No permission is granted beforehand, unlike in HomeScreenTest.
 */
package com.veltanex.siddharth.inviteme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String[] INTERNET = {Manifest.permission.INTERNET};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and resumes PermissionActivity with an intent naming HomeScreen as the activity to
     * restart once the permission is granted.
     */
    private PermissionActivity ask() {
        return Robolectric.buildActivity(PermissionActivity.class,
                PermissionActivity.getIntent(app, HomeScreen.class)).setup().get();
    }

    @Test
    public void gateSendsHomeScreenWithoutPermissionToPermissionActivity() {
        HomeScreen home = HomeScreenTest.launch(app).get();
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        Intent carried = next.getParcelableExtra("extra_intent");
        // filterEquals compares action, data, type, component and categories but not extras, so
        // this checks the carried intent targets the same launch.
        assertTrue(carried.filterEquals(home.getIntent()));
    }

    @Test
    public void askRequestsAndRestartsCarriedIntentWhenGranted() {
        PermissionActivity activity = ask();
        assertArrayEquals(INTERNET, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The result is delivered by hand with PermissionManager's request code, as the system
        // would reply to the request above.
        activity.onRequestPermissionsResult(PermissionManager.REQUEST_CODE, INTERNET,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(HomeScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void askOnlyFinishesWhenDenied() {
        PermissionActivity activity = ask();
        // Clearing first ensures the null check below sees only activities started in reaction to
        // the denial.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(PermissionManager.REQUEST_CODE, INTERNET,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogRequestsThenSettingsDialogOpensAppSettings() {
        // With a rationale due, ask shows an explanatory dialog and must not request anything
        // until its positive button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(INTERNET[0], true);
        PermissionActivity first = ask();
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_dialog_title), shadowOf(rationale).getTitle().toString());
        // The message is the app name and the permission message joined by one space.
        assertEquals(app.getString(R.string.app_name) + " " + app.getString(R.string.permission_dialog_message),
                shadowOf(rationale).getMessage().toString());
        assertNull(shadowOf(first).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(INTERNET, shadowOf(first).getLastRequestedPermission().requestedPermissions);

        // This ask follows the request made above; with rationale now false the test expects the
        // settings dialog, whereas a first ask with false rationale requests directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(INTERNET[0], false);
        PermissionActivity second = ask();
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.goto_setting), settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(second).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The settings screen opens for this app's own package through a package: URI, and the
        // activity finishes afterwards.
        assertEquals("package:com.veltanex.siddharth.inviteme", opened.getDataString());
        assertTrue(second.isFinishing());
    }
}
