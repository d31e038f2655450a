/*
 * Small replacement for the AndPermission 1.x library (com.yanzhenjie:permission), which no Maven
 * registry serves. Own code, written from this app's callers: only the members they use.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
