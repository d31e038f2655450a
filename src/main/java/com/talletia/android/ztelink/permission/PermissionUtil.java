/*
 * Two static helpers that build AlertDialogs on the given activity. createRationaleListener
 * returns a listener that the permission library calls with a Rationale: OK calls resume to ask
 * again, Cancel calls cancel. showDefineSettingDialog offers to open the system's details screen
 * for this package, where the user can grant permissions by hand. Neither helper keeps state
 * between calls.
 */
package com.talletia.android.ztelink.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.talletia.android.ztelink.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

/**
 * The dialogs around permission requests: why a denied permission is asked for again, and the way
 * to the app's system settings once it may no longer be asked for.
 */
public class PermissionUtil {

    /**
     * The activity is captured for the listener's whole life. Each rationale shows a new dialog.
     */
    public static RationaleListener createRationaleListener(final Activity activity) {
        return new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                // Not cancelable, so the request always ends in resume or cancel.
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.permission_rationale)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rationale.resume();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rationale.cancel();
                            }
                        })
                        .show();
            }
        };
    }

    public static void showDefineSettingDialog(final Activity activity) {
        // Unlike the rationale dialog, this one is cancelable, and its Cancel button has no
        // listener, so it only dismisses.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_setting_alert)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uri.fromParts builds "package:" plus this app's package name, the form
                        // ACTION_APPLICATION_DETAILS_SETTINGS takes. startActivity returns no
                        // result, so the caller learns nothing of what the user changed.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
