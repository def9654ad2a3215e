/*
 * Asks the user for every permission the app's manifest requests and, once all are granted,
 * relaunches the screen that sent it here. The wrapped intent arrives as an extra built by
 * getIntent(Context, Intent). onCreate starts the request through PermissionManager, and
 * onRequestPermissionsResult decides whether to forward to that intent or just close.
 */
package com.veltanex.siddharth.inviteme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class PermissionActivity extends Activity {

    private static final String EXTRA_INTENT = "extra_intent";
    /**
     * Must match the code passed to requestAppPermissions in onCreate, so that the result is
     * recognised in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 111;
    private Intent launchIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        launchIntent = getIntent().getParcelableExtra(EXTRA_INTENT);
        // A true return means no permission is missing, so the activity closes at once without
        // starting the wrapped intent.
        if (PermissionManager.getInstance().requestAppPermissions(this, PermissionManager.getInstance().getPermissionsList(this), REQUEST_PERMISSIONS)) {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // refusal, and so does any single denied entry.
                if ((grantResults.length > 0) && checkResult(grantResults)) {
                    finish();
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    }

                } else {
                    finish();
                }
            }
            break;
            default: {
            }
        }
    }

    private boolean checkResult(@NonNull int[] grantResults) {

        for (int result : grantResults) {

            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void startActivity(Context context){
        Intent intent=new Intent(context,PermissionActivity.class);
        // NEW_TASK lets a non-activity context, such as the application, start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {

        return new Intent(context, PermissionActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent getIntent(Context context, Class activity) {
        return getIntent(context, new Intent(context, activity));
    }

    public static Intent getIntent(Context context, Intent intent) {
        Intent i = new Intent(context, PermissionActivity.class);
        // Unlike the one-argument overload, no NEW_TASK flag is added here.
        i.putExtra(EXTRA_INTENT, intent);
        return i;
    }
}
