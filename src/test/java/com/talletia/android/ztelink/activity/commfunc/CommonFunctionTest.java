/*
 * Drives the Common functions screen through the Phone harness and checks each switch against both
 * the widget and the device's settings read through phone.device(). Every test starts from open,
 * which loads the logged-in home screen and reaches the screen through the round button's menu;
 * LockedSimDataTest reuses it. Asserts also consult the HomeBiz, ApStationBiz and
 * ApplicationConfiguration state the app keeps. Waits carry timeouts because the device answers
 * after the tap returns.
 */
package com.talletia.android.ztelink.activity.commfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Common functions (home, "more", Common functions) against the device stand-in. */
public class CommonFunctionTest extends PhoneTest {

    /** Opens Common functions from the home screen's pie, logged in. */
    static CommonFunctionActivity open(Phone phone) {
        // The round button is on the home screen, so the home screen must be loaded before it is
        // clicked.
        phone.homeLoaded();
        phone.click(R.id.roundButton);
        phone.clickText(phone.app().getString(R.string.useful_switch));
        // The new screen appears asynchronously; waiting up to 5000 ms before the cast turns a
        // slow or failed navigation into a failed assert rather than a ClassCastException.
        assertTrue(phone.waitFor(() -> phone.top() instanceof CommonFunctionActivity, 5000));
        return (CommonFunctionActivity) phone.top();
    }

    /**
     * The link counts as up only when the device reports ppp_connected and HomeBiz also reports it
     * connected, so the test cannot pass before the app has caught up with the device.
     */
    private boolean linkUp() {
        return phone.device().get("ppp_status").equals("ppp_connected") && HomeBiz.getInstance().isPPPConnected();
    }

    @Test
    public void mobileDataTurnsTheDeviceLinkOffAndOn() {
        open(phone);
        assertTrue(phone.waitFor(this::linkUp, 10000));
        ToggleButton data = phone.view(R.id.toggle_mobile_data);
        assertTrue(data.isChecked());

        // Turning data off shows first on the device as ppp_disconnected, with data_switch_state
        // then reading "1".
        phone.click(R.id.toggle_mobile_data);
        assertTrue(phone.waitFor(() -> phone.device().get("ppp_status").equals("ppp_disconnected"), 10000));
        assertEquals("1", phone.device().get("data_switch_state"));
        // The toggle is read only after 3000 ms, giving the screen time to refresh from the
        // device.
        phone.run(3000);
        assertFalse(data.isChecked());

        phone.click(R.id.toggle_mobile_data);
        assertTrue(phone.waitFor(this::linkUp, 10000));
        // Turning data back on reconnects the link and data_switch_state reads "2".
        assertEquals("2", phone.device().get("data_switch_state"));
        assertTrue(data.isChecked());
    }

    @Test
    public void mobileDataIsRefusedWhileTheApStationRuns() {
        // wifi_sta_connection is set to "1" before opening, and the wait below confirms that
        // ApStationBiz then reports its switch on.
        phone.device().put("wifi_sta_connection", "1");
        open(phone);
        assertTrue(phone.waitFor(() -> ApStationBiz.getInstance().getSwitch(), 10000));
        ToggleButton data = phone.view(R.id.toggle_mobile_data);
        assertTrue(data.isChecked());

        // With the AP station on, the tap is refused: the toggle stays checked, a toast explains
        // why, and after 3000 ms the device still holds "2".
        phone.click(R.id.toggle_mobile_data);
        assertTrue(data.isChecked());
        assertEquals(phone.app().getString(R.string.apstation_start_dataswitch_alert), ShadowToast.getTextOfLatestToast());
        phone.run(3000);
        assertEquals("2", phone.device().get("data_switch_state"));
    }

    @Test
    public void mobileDataOnAsksFirstWhenTheLimitIsExceeded() {
        open(phone);
        // Data is turned off first and only then is the traffic limit switched on, so the next tap
        // is a request to connect.
        phone.click(R.id.toggle_mobile_data);
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().isPPPDisConnected(), 10000));
        phone.device().put("data_volume_limit_switch", "1");
        phone.device().put("data_volume_limit_size", "10_1");
        // 20L << 20 is 20 * 1048576 = 20971520 bytes of monthly received traffic; tick makes the
        // app pick up the new values, and the wait confirms HomeBiz has read the limit switch.
        phone.device().put("monthly_rx_bytes", 20L << 20);
        phone.tick();
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().getCurrStatus().getPppInfo().getTrafficLimitSwitch(), 5000));

        // Turning data on now shows a confirmation dialog and changes nothing yet:
        // data_switch_state stays "1" until the negative button, which confirms here, is pressed.
        phone.click(R.id.toggle_mobile_data);
        assertEquals(phone.app().getString(R.string.traffic_beyond_connect_msg), phone.text(R.id.dialog_message));
        assertEquals("1", phone.device().get("data_switch_state"));
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(this::linkUp, 10000));
        assertEquals("2", phone.device().get("data_switch_state"));
    }

    @Test
    public void roamingIsSentWithTheDialMode() {
        open(phone);
        ToggleButton roam = phone.view(R.id.toggle_data_roam);
        // The switch starts off and the screen reads the device's flag as it opens: the user taps once it is shown.
        phone.run(1000);
        assertTrue(phone.waitFor(() -> phone.device().get("roam_setting_option").equals("off") && !roam.isChecked(), 5000));

        phone.click(R.id.toggle_data_roam);
        // Each roaming change is written as roam_setting_option, and dial_mode is asserted
        // alongside it as auto_dial.
        assertTrue(phone.waitFor(() -> phone.device().get("roam_setting_option").equals("on"), 5000));
        assertEquals("auto_dial", phone.device().get("dial_mode"));
        phone.click(R.id.toggle_data_roam);
        assertTrue(phone.waitFor(() -> phone.device().get("roam_setting_option").equals("off"), 5000));
        assertFalse(roam.isChecked());
    }

    @Test
    public void notificationSwitchClearStatisticsAndShutDown() {
        open(phone);
        // Notices start enabled; turning them off applies at once, but turning them on again waits
        // for the prompt to be confirmed.
        assertTrue(ApplicationConfiguration.is_deviceAttachingNotificationEnabled());
        phone.click(R.id.toggle_guest_join_inform);
        assertFalse(ApplicationConfiguration.is_deviceAttachingNotificationEnabled());
        phone.click(R.id.toggle_guest_join_inform);
        assertFalse(ApplicationConfiguration.is_deviceAttachingNotificationEnabled());
        assertEquals("Turn on notices about newly connected devices?", phone.text(R.id.dialog_message));
        phone.shot("common-functions-notice-prompt");
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ApplicationConfiguration.is_deviceAttachingNotificationEnabled());

        // Before any reset the label shows the no-record text.
        assertEquals(phone.app().getString(R.string.no_traffic_clear_record), phone.text(R.id.textView_last_ClearTime));
        // Waiting for received bytes above zero makes sure the reset has something to clear.
        assertTrue(phone.waitFor(() -> phone.device().num("total_rx_bytes") > 0, 10000));
        phone.click(R.id.layout_traffic_clear);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        String cleared = phone.app().getString(R.string.traffic_clear_success);
        assertTrue(phone.waitFor(() -> cleared.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The count is compared with 1000000 rather than zero, since traffic may build up again
        // between the reset and this check.
        assertTrue(phone.device().num("total_rx_bytes") < 1000000);
        assertTrue(phone.text(R.id.textView_last_ClearTime).startsWith("Last reset: "));

        // Shutting down is confirmed with the negative button; the test waits only for the screen
        // to report busy, not for the device itself.
        phone.click(R.id.Layout_shut_down);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> ((CommonFunctionActivity) phone.top()).isBusy(), 5000));
    }
}
