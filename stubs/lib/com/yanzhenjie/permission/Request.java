/*
 * Small replacement for the AndPermission 1.x library (com.yanzhenjie:permission), which no Maven
 * registry serves. Own code, written from this app's callers: only the members they use.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One permission request. Permissions already granted (all of them below Android 6) are reported
 * at once; the others are asked for by PermissionActivity, which receives the system's answer, so
 * the calling activity needs no onRequestPermissionsResult of its own.
 */
public class Request implements Rationale {
    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions = new String[0];
    private PermissionListener mListener;
    private RationaleListener mRationaleListener;
    private String[] mDenied;

    Request(Activity activity) {
        mActivity = activity;
    }

    public Request requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public Request callback(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        mRationaleListener = listener;
        return this;
    }

    public void start() {
        List<String> denied = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (!AndPermission.hasPermission(mActivity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            mListener.onSucceed(mRequestCode, Arrays.asList(mPermissions));
            return;
        }
        mDenied = denied.toArray(new String[0]);
        if (mRationaleListener != null) {
            for (String permission : mDenied) {
                if (mActivity.shouldShowRequestPermissionRationale(permission)) {
                    mRationaleListener.showRequestPermissionRationale(mRequestCode, this);
                    return;
                }
            }
        }
        resume();
    }

    @Override
    public void resume() {
        PermissionActivity.sRequest = this;
        mActivity.startActivity(new Intent(mActivity, PermissionActivity.class)
                .putExtra(PermissionActivity.KEY_PERMISSIONS, mDenied));
    }

    @Override
    public void cancel() {
        mListener.onFailed(mRequestCode, Arrays.asList(mDenied));
    }

    /** An empty answer (the request was interrupted) leaves every asked permission denied. */
    void onResult(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<String>(Arrays.asList(mDenied));
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                denied.remove(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            mListener.onSucceed(mRequestCode, Arrays.asList(mPermissions));
        } else {
            mListener.onFailed(mRequestCode, denied);
        }
    }
}
