/*
 * Small replacement for the AndPermission 1.x library (com.yanzhenjie:permission), which no Maven
 * registry serves. Own code. Needs a manifest entry with a translucent theme:
 * <activity android:name="com.yanzhenjie.permission.PermissionActivity"
 *     android:theme="@android:style/Theme.Translucent.NoTitleBar"
 *     android:configChanges="orientation|screenSize|keyboardHidden"/>
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Bundle;

/** Invisible screen that asks the system for the permissions of one Request and hands back the answer. */
public final class PermissionActivity extends Activity {
    static final String KEY_PERMISSIONS = "permissions";
    static Request sRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sRequest == null) {
            finish();
            return;
        }
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request = sRequest;
        sRequest = null;
        finish();
        if (request != null) {
            request.onResult(permissions, grantResults);
        }
    }
}
