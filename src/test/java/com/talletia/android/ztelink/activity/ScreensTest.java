package com.talletia.android.ztelink.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.talletia.android.ztelink.testing.PhoneTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Every screen of the app opens its layout through its own activity, with every resource found.
 * The screens that need what their caller hands them are opened through their callers in their
 * job tests (hotspot device detail and SSID edit, the chat, the weekly schedule entry).
 */
public class ScreensTest extends PhoneTest {
    private static final List<String> OPENED_BY_CALLERS = Arrays.asList("HotSpotDeviceDetailActivity",
            "HotSpotSSIDSetActivity", "MessageChatActivity", "WeekWakeAndSleepSet");

    @Test
    public void everyScreenOpensItsLayout() throws Exception {
        phone.homeLoggedIn();
        ActivityInfo[] screens = phone.app().getPackageManager()
                .getPackageInfo(phone.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : screens) {
            String name = screen.name.substring(screen.name.lastIndexOf('.') + 1);
            if (!screen.name.startsWith("com.talletia.android.ztelink.activity.") || OPENED_BY_CALLERS.contains(name)) {
                continue;
            }
            phone.start(new Intent().setClassName(phone.app(), screen.name));
            phone.run(300);
            assertTrue(name, phone.reached().contains(name));
        }
    }
}
