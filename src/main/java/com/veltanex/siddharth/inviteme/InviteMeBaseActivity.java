/*
 * Gates every subclass on permissions: if any is missing, the Activity overload hands the current
 * intent to PermissionActivity and this activity finishes.
 */
package com.veltanex.siddharth.inviteme;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;

public class InviteMeBaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        if(!PermissionManager.getInstance().hasRequiredPermissions(this)) {
            finish();
        }
        super.onCreate(savedInstanceState);

    }
}
