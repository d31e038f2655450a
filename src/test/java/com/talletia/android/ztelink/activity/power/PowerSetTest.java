package com.talletia.android.ztelink.activity.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.activity.hotspot.HotSpotWifiSettingActivity;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Battery, WiFi coverage and sleep time (a UFI with the classic keys). */
public class PowerSetTest extends PhoneTest {

    /** Home, side menu, settings, WiFi settings, power saving. */
    private PowerSetActivity power() {
        phone.homeLoggedIn();
        // a tap that needs the login is dropped while the device's extended info is still read
        assertTrue(phone.waitFor(() -> DeviceBiz.getInstance().isLoadSuccess(), 30000));
        assertTrue(phone.waitFor(() -> HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess(), 30000));
        phone.menu(R.string.setting);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 5000));
        phone.clickText(phone.app().getString(R.string.wifi_setting));
        assertTrue(phone.waitFor(() -> phone.top() instanceof HotSpotWifiSettingActivity, 5000));
        phone.clickText("Power saving");
        assertTrue(phone.waitFor(() -> phone.top() instanceof PowerSetActivity, 5000));
        phone.run(100);
        return (PowerSetActivity) phone.top();
    }

    private int circle() {
        return ReflectionHelpers.getField(phone.view(R.id.power_circle), "destPercent");
    }

    private String device(String key) {
        return String.valueOf(phone.device().query(Collections.singletonMap("cmd", key)).get(key));
    }

    /** The wheel dialog's row, then OK, then OK on the restart warning when one follows. */
    private void pick(int row, boolean warning) {
        phone.wheel(row);
        phone.click(R.id.but_confirm);
        if (warning) phone.button(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void batteryCircleShowsTheDevicesBatteryAndFollowsIt() {
        power();
        assertEquals(device("battery_vol_percent"), String.valueOf(circle()));
        phone.device().pass(3600);
        String drained = device("battery_vol_percent");
        assertTrue(phone.waitFor(() -> drained.equals(String.valueOf(circle())), 8000));
    }

    @Test
    public void coverageAndSleepTimeAreSetAndShown() {
        PowerSetActivity screen = power();
        assertEquals(phone.app().getString(R.string.wifi_long_mode), phone.text(R.id.textvVew_wifiCoverageSetting));
        phone.clickText(phone.text(R.id.textvVew_wifiCoverageSetting));
        pick(1, true);
        assertTrue(phone.waitFor(() -> "medium_mode".equals(device("wifi_coverage")), 5000));
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.wifi_medium_mode)
                .equals(phone.text(R.id.textvVew_wifiCoverageSetting)), 3000));

        phone.clickText(phone.text(R.id.textView_wifiSleepSetting));
        pick(5, false);
        assertTrue(phone.waitFor(() -> "60".equals(device("sysIdleTimeToSleep")), 5000));
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.sleep_mode_60)
                .equals(phone.text(R.id.textView_wifiSleepSetting)), 3000));
        assertTrue(phone.waitFor(() -> !screen.isBusy(), 2000));
    }

    @Test
    public void settingsTheDeviceRefusesLeaveTheScreenUsable() {
        phone.device().onSet("SET_WIFI_COVERAGE", p -> "failure");
        phone.device().onSet("SET_WIFI_SLEEP_INFO", p -> "failure");
        PowerSetActivity screen = power();
        phone.clickText(phone.text(R.id.textvVew_wifiCoverageSetting));
        pick(0, true);
        assertTrue(phone.waitFor(() -> !screen.isBusy(), 5000));
        assertEquals(phone.app().getString(R.string.wifi_long_mode), phone.text(R.id.textvVew_wifiCoverageSetting));
        assertTrue(HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess());

        phone.clickText(phone.text(R.id.textView_wifiSleepSetting));
        pick(5, false);
        assertTrue(phone.waitFor(() -> !screen.isBusy(), 5000));
        assertEquals(phone.app().getString(R.string.sleep_mode_10), phone.text(R.id.textView_wifiSleepSetting));
    }
}
