/*
 * Drives AndPermission's request flow under Robolectric for the camera permission. start() either
 * reports a permission already held to the listener at once, or launches PermissionActivity. In
 * the second case the test builds that activity from the launched intent and feeds it the system's
 * answer by hand. The granted and denied lists are filled by the listener and keep growing across
 * requests within one test.
 */
package com.yanzhenjie.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<String> granted = new ArrayList<String>();
    private final List<String> denied = new ArrayList<String>();
    /**
     * Every callback checks that the request code 200 given to the builder comes back.
     */
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            assertEquals(200, requestCode);
            granted.addAll(grantPermissions);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            assertEquals(200, requestCode);
            denied.addAll(deniedPermissions);
        }
    };

    /** Asks the system and hands its answer to the listener. */
    private void request(Activity activity, int answer) {
        AndPermission.with(activity).requestCode(200).permission(CAMERA).callback(listener).start();
        // This is the intent start() launched for PermissionActivity; it is null if nothing was
        // started.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // setup() runs the activity up to resume, where it asks the system for the permission.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The answer is passed in directly instead of coming from a system dialog.
        screen.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{answer});
        // The screen finishes once it has the answer.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportsTheSystemsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        request(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.singletonList(CAMERA), denied);
        assertTrue(granted.isEmpty());

        request(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList(CAMERA), granted);
        // The earlier denial is still there, since the lists are never cleared between requests.
        assertEquals(1, denied.size());
    }

    @Test
    public void grantedPermissionIsReportedAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        AndPermission.with(activity).requestCode(200).permission(CAMERA).callback(listener).start();
        assertEquals(Collections.singletonList(CAMERA), granted);
        // No screen was started, since nothing had to be asked.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
