/*
 * Small replacement for the AndPermission 1.x library (com.yanzhenjie:permission), which no Maven
 * registry serves. Own code, written from this app's callers: only the members they use.
 */
package com.yanzhenjie.permission;

/** Called before asking again for a permission the user has denied once. */
public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
