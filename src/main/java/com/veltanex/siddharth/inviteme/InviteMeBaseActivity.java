package com.veltanex.siddharth.inviteme;

import android.app.Activity;
import android.os.Bundle;

public class InviteMeBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        if(!PermissionManager.getInstance().hasRequiredPermissions(this)) {
            finish();
        }
        super.onCreate(savedInstanceState);

    }
}
