/*
 * Tests the power saving screen, which shows the device's battery and lets the user set WiFi
 * coverage and sleep time, including how the screen behaves when the device refuses a setting. The
 * static power helper, also used by WeekWakeSleepTest, reaches the screen through the WiFi
 * settings hub and returns it for busy checks. circle reads the battery circle's target percentage
 * by reflection, and pick chooses a wheel row, confirms it and, for coverage, also confirms the
 * restart warning.
 */
package com.talletia.android.ztelink.activity.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.hotspot.HotSpotWifiSettingTest;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Battery, WiFi coverage and sleep time (a UFI with the classic keys). */
public class PowerSetTest extends PhoneTest {

    /** Home, side menu, settings, WiFi settings, power saving. */
    static PowerSetActivity power(Phone phone) {
        HotSpotWifiSettingTest.hub(phone);
        phone.clickText("Power saving");
        assertTrue(phone.waitFor(() -> phone.top() instanceof PowerSetActivity, 5000));
        // A short run lets the screen show its first values before callers read them.
        phone.run(100);
        return (PowerSetActivity) phone.top();
    }

    private int circle() {
        // Reads the circle's private destPercent field, which the tests compare with the device's
        // battery_vol_percent.
        return ReflectionHelpers.getField(phone.view(R.id.power_circle), "destPercent");
    }

    /** The wheel dialog's row, then OK, then OK on the restart warning when one follows. */
    private void pick(int row, boolean warning) {
        phone.wheel(row);
        phone.click(R.id.but_confirm);
        // Only coverage changes bring a restart warning, so callers pass true for coverage and
        // false for sleep time.
        if (warning) phone.button(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void batteryCircleShowsTheDevicesBatteryAndFollowsIt() {
        power(phone);
        assertEquals(phone.query("battery_vol_percent"), String.valueOf(circle()));
        phone.shot("battery");
        // An hour of device time drains the battery, and the screen must show the new value within
        // 8 seconds.
        phone.device().pass(3600);
        String drained = phone.query("battery_vol_percent");
        assertTrue(phone.waitFor(() -> drained.equals(String.valueOf(circle())), 8000));
    }

    @Test
    public void coverageAndSleepTimeAreSetAndShown() {
        PowerSetActivity screen = power(phone);
        assertEquals(phone.app().getString(R.string.wifi_long_mode), phone.text(R.id.textvVew_wifiCoverageSetting));
        phone.clickText(phone.text(R.id.textvVew_wifiCoverageSetting));
        // From long mode, row 1 selects medium mode, which the device stores as "medium_mode".
        pick(1, true);
        assertTrue(phone.waitFor(() -> "medium_mode".equals(phone.query("wifi_coverage")), 5000));
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.wifi_medium_mode)
                .equals(phone.text(R.id.textvVew_wifiCoverageSetting)), 3000));

        phone.clickText(phone.text(R.id.textView_wifiSleepSetting));
        // Row 5 of the sleep wheel is 60 minutes, stored as sysIdleTimeToSleep "60".
        pick(5, false);
        assertTrue(phone.waitFor(() -> "60".equals(phone.query("sysIdleTimeToSleep")), 5000));
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.sleep_mode_60)
                .equals(phone.text(R.id.textView_wifiSleepSetting)), 3000));
        assertTrue(phone.waitFor(() -> !screen.isBusy(), 2000));
    }

    @Test
    public void settingsTheDeviceRefusesLeaveTheScreenUsable() {
        // Both set commands now answer "failure", so each change is refused by the device.
        phone.device().onSet("SET_WIFI_COVERAGE", p -> "failure");
        phone.device().onSet("SET_WIFI_SLEEP_INFO", p -> "failure");
        PowerSetActivity screen = power(phone);
        phone.clickText(phone.text(R.id.textvVew_wifiCoverageSetting));
        pick(0, true);
        // After the refusal the screen must be idle again, its label still long mode and the WiFi
        // module still loaded.
        assertTrue(phone.waitFor(() -> !screen.isBusy(), 5000));
        assertEquals(phone.app().getString(R.string.wifi_long_mode), phone.text(R.id.textvVew_wifiCoverageSetting));
        assertTrue(HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess());

        phone.clickText(phone.text(R.id.textView_wifiSleepSetting));
        pick(5, false);
        assertTrue(phone.waitFor(() -> !screen.isBusy(), 5000));
        // The sleep label keeps the device's unchanged 10-minute value.
        assertEquals(phone.app().getString(R.string.sleep_mode_10), phone.text(R.id.textView_wifiSleepSetting));
    }
}
