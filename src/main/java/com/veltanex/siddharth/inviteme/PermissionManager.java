/*
 * Checks and requests the runtime permissions declared in the app's manifest through a single
 * shared instance. getPermissionsList reads the requested permissions from the package info, and
 * hasRequiredPermissions tests them; its Activity overload also redirects to PermissionActivity
 * with the caller's intent. requestAppPermissions is called from PermissionActivity to ask for
 * whatever is missing. A first-time flag kept in the default shared preferences decides between
 * showing the system prompt and showing a dialog that points to the app settings.
 */
package com.veltanex.siddharth.inviteme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;

public class PermissionManager {

    private static PermissionManager permissionManager;
    /**
     * Preference key. When absent it reads as true, and it is written false only after the
     * rationale dialog has been shown.
     */
    public static final String IS_PERMISSION_REQUEST_FIRST_TIME = "firsttime";
    public static final int REQUEST_CODE = 111;


    /**
     * Reassigned on every requestAppPermissions call, from that activity's default preferences.
     */
    private static SharedPreferences sharedPreferences;

    private PermissionManager() {

    }

    /**
     * checkSelfPermission returns 0 for granted and -1 for denied, so the sum stays 0 only when
     * all permissions are granted. For example, three permissions with one denied sum to -1 and
     * return false. A null list, as when the manifest requests none or the package lookup fails,
     * returns true.
     */
    public boolean hasRequiredPermissions(@NonNull Context context) {
        String[] permissionList = getPermissionsList(context);
        boolean result = true;
        if (permissionList != null) {
            int sum = 0;
            for (String permission : permissionList) {
                sum = sum + ContextCompat.checkSelfPermission(context, permission);
            }
            if (sum != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }

        }

        return result;
    }

    /**
     * Uses the same sum test as the Context overload; Java picks this overload whenever the
     * argument is an Activity. On a miss it also starts PermissionActivity wrapping the caller's
     * current intent, so that screen can be reopened after the permissions are granted.
     */
    public boolean hasRequiredPermissions(@NonNull Activity activity) {
        String[] permissionList = getPermissionsList(activity);
        boolean result = true;
        if (permissionList != null) {
            int sum = 0;
            for (String permission : permissionList) {
                sum = sum + ContextCompat.checkSelfPermission(activity, permission);
            }
            if (sum != PackageManager.PERMISSION_GRANTED) {
                Intent intent = activity.getIntent();// store intent
                activity.startActivity(PermissionActivity.getIntent(activity, intent));
                result = false;
            }

        }

        return result;
    }



    /**
     * Returns true only when every given permission is already granted. Otherwise it shows a
     * prompt and returns false, leaving the outcome to the activity's onRequestPermissionsResult.
     */
    public boolean requestAppPermissions(@NonNull final Activity activity, @NonNull final String[] permissions, final int requestCode) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        ArrayList<String> requiredPermissionList = new ArrayList<>();
        int sum = 0;
        boolean showMessage = false;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            sum = sum + result;
            // Once any permission wants a rationale, showMessage stays true for the rest of the
            // loop, so the dialog is chosen if at least one permission wants it.
            if (showMessage || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showMessage = true;
            } else {
                showMessage = false;
            }
            // Only missing permissions are collected, so the system prompt asks for those alone.
            if (result != PackageManager.PERMISSION_GRANTED) {
                requiredPermissionList.add(permission);
            }
        }


        final String[] requiredPermissions = new String[requiredPermissionList.size()];
        requiredPermissionList.toArray(requiredPermissions);

        boolean result = true;

        if (sum != PackageManager.PERMISSION_GRANTED) {


            // The rationale dialog cannot be dismissed and has only a yes button, which opens the
            // system prompt for the missing permissions.
            if (showMessage) {

                AlertDialog.Builder alertBuilder = getRationaleDialog(activity);
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);

                    }
                });
                AlertDialog alert = alertBuilder.create();

                alert.show();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(IS_PERMISSION_REQUEST_FIRST_TIME, false);
                editor.commit();

            } else {

                // When no rationale is wanted and the flag is still true, the rationale dialog has
                // never been shown, so the system prompt appears directly. Otherwise the dialog
                // sends the user to the app settings and closes the calling activity.
                if (sharedPreferences.getBoolean(IS_PERMISSION_REQUEST_FIRST_TIME, true)) {
                    ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);
                } else {

                    AlertDialog.Builder alertBuilder = getRationaleDialog(activity);
                    alertBuilder.setPositiveButton(activity.getResources().getString(R.string.goto_setting), new AlertDialog.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(getSettingIntent(activity));
                            activity.finish();
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                }


            }


            result = false;
        }
        return result;
    }

    /**
     * Shared base for both dialogs: the title and message come from string resources, with the app
     * name placed before the message, and the dialog is not cancelable.
     */
    private AlertDialog.Builder getRationaleDialog(Context context) {
        // Alert Dialog Builder
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder
                .setCancelable(false);
        alertBuilder.setTitle(context.getResources().getString(R.string.permission_dialog_title));
        alertBuilder.setMessage(context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.permission_dialog_message));

        return alertBuilder;
    }

    /**
     * Reads the permissions requested in the manifest via GET_PERMISSIONS. The result is null when
     * the package lookup fails, in which case the error is logged, and can also be null when the
     * manifest requests no permissions.
     */
    public String[] getPermissionsList(Context context) {
        String[] permissionList = null;
        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo pi = pkgManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi != null) {
                permissionList = pi.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.e(PermissionManager.class.getName(), e.getMessage());
        }
        return permissionList;
    }

    /**
     * Creates the single instance on the first call and returns that same instance on later calls.
     */
    public static PermissionManager getInstance() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }

        return permissionManager;

    }

    public static Intent getSettingIntent(Context context) {
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The data URI is a string resource prefix followed by this package's name, which points
        // the details screen at this app.
        i.setData(Uri.parse(context.getResources().getString(R.string.package_key) + context.getPackageName()));
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recent-apps list once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return i;
    }
}
