/*
 * Walks the settings hub and the device screens under it, always starting from the home side menu.
 * openSettingsOf() and the static clickText() take the Phone as a parameter, so they do not need a
 * test instance. The tests set values on phone.device() before or during a flow and read them back
 * after the screens act: shown text, a marker key that survives a reboot and is cleared by a
 * factory reset, the login password, and the engineering switches in ApplicationConfiguration.
 * Dialogs are answered through answer(), which knows that confirm is on the negative button.
 */
package com.talletia.android.ztelink.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.conn.ConnControlActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.hotspot.HotSpotWifiSettingActivity;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.activity.update.DeviceUpdate;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The settings hub (MenuSettingActivity) and the device screens under it, against the device stand-in. */
public class SettingsTest extends PhoneTest {

    @Test
    public void hubRowsOpenTheirScreens() {
        openSettings();
        // Only the WiFi label comes from resources. The other rows are found by their literal
        // English text.
        Object[][] rows = {{"Device information", DeviceInfomationActivity.class},
                {phone.app().getString(R.string.wifi_setting), HotSpotWifiSettingActivity.class},
                {"Mobile network", ConnControlActivity.class}, {"Device settings", DeviceSettingActivity.class},
                {"Network diagnostics", NetworkDiagnosticsActivity.class},
                {"Bluetooth", BluetoothSettingActivity.class}, {"FM radio", FrequencyModulationActivity.class}};
        for (Object[] row : rows) {
            clickText((String) row[0]);
            // The row's text is the failure message, so a failing assertion names the row that did
            // not open.
            assertTrue((String) row[0], phone.waitFor(() -> ((Class<?>) row[1]).isInstance(phone.top()), 5000));
            // Each screen is finished directly, and the loop waits until the hub is on top again
            // before it taps the next row.
            phone.top().finish();
            assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 5000));
        }
        // The clear-cache row may appear late, so the wait runs up to 15 s. Tapping it must end
        // with the fileshare_complete toast.
        assertTrue(phone.waitFor(() -> phone.view(R.id.linearLayoutClearCache).getVisibility() == View.VISIBLE, 15000));
        clickText("Clear image cache");
        assertEquals(phone.app().getString(R.string.fileshare_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubHidesWhatTheDeviceLacks() {
        // With both support flags at "0", the hub is expected to hide the Bluetooth and FM rows.
        phone.device().put("bt_attr_support", "0");
        phone.device().put("fm_attr_support", "0");
        openSettings();
        // Three seconds give the hub time to read the device before the visibility is checked.
        phone.run(3000);
        assertEquals(View.GONE, phone.view(R.id.linearLayoutBluetooth).getVisibility());
        assertEquals(View.GONE, phone.view(R.id.linearLayoutFM).getVisibility());
    }

    @Test
    public void deviceInformation() {
        phone.device().put("pdp_type", "IPv4v6");
        openSettings();
        // Both the IPv6 address and the WiFi module must be ready, so the info screen has the
        // address and the SSID when it opens.
        assertTrue(phone.waitFor(() -> !phone.device().get("ipv6_wan_ipaddr").isEmpty()
                && HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess(), 20000));
        clickText("Device information");
        assertEquals(phone.device().get("msisdn"), phone.text(R.id.info_textview_simnumber));
        assertEquals(phone.device().get("imei"), phone.text(R.id.info_textview_imei));
        assertEquals(phone.device().get("sim_imsi"), phone.text(R.id.info_textview_imsi));
        // The IPv4 and IPv6 addresses are shown together, joined by two spaces.
        assertEquals(phone.device().get("wan_ipaddr") + "  " + phone.device().get("ipv6_wan_ipaddr"),
                phone.text(R.id.info_textview_ipAddress));
        assertEquals(phone.device().get("wa_version"), phone.text(R.id.info_textview_firmwareVersion));
        assertEquals(phone.device().get("hardware_version"), phone.text(R.id.info_textview_hardwareVersion));
        assertEquals(phone.app().getString(R.string.wifi_long_mode), phone.text(R.id.info_textview_HotspotCoverage));
        assertEquals(phone.device().get("MAX_Access_num"), phone.text(R.id.info_textview_maxStationNumber));
        ListView ssids = phone.view(R.id.device_info_ssid);
        assertEquals(1, ssids.getCount());
        // The first row is built through the adapter, so its SSID text can be read.
        View item = ssids.getAdapter().getView(0, null, ssids);
        assertEquals(phone.device().get("SSID1"), ((TextView) item.findViewById(R.id.device_info_ssid_item_content)).getText().toString());
    }

    @Test
    public void restoreFactorySettingsAfterConfirm() {
        openSettings();
        clickText("Device settings");
        // The marker key is a value the reset should clear and the reboot should keep.
        phone.device().put("marker", "set by the user");
        clickText(phone.app().getString(R.string.restore_title));
        // Cancelling the dialog must leave the marker in place a second later.
        answer(false);
        phone.run(1000);
        assertEquals("set by the user", phone.device().get("marker"));
        clickText(phone.app().getString(R.string.restore_title));
        answer(true);
        assertTrue(phone.waitFor(() -> phone.device().get("marker").isEmpty(), 10000));
    }

    @Test
    public void rebootAfterConfirm() {
        openSettings();
        clickText("Device settings");
        phone.device().put("marker", "set by the user");
        clickText(phone.app().getString(R.string.menu_reboot));
        answer(true);
        // A reboot shows up as the device's session being logged out, and the marker must still be
        // there afterwards.
        assertTrue(phone.waitFor(() -> !phone.device().isLoggedIn(), 10000));
        assertEquals("set by the user", phone.device().get("marker"));
    }

    @Test
    public void adminPasswordChangedAndNeededAtNextLogin() {
        openSettings();
        clickText("Device settings");
        clickText(phone.app().getString(R.string.login_passwrd_login));
        Activity screen = phone.top();
        assertTrue(screen instanceof MenuLoginpassword);
        // A screen that finishes is the sign that the change was accepted.
        changePassword("admin", "secret9", "secret9");
        assertTrue(phone.waitFor(screen::isFinishing, 10000));
        while (!(phone.top() instanceof HomeActivity_)) phone.back();
        // Logging out through the side menu and then logging in with the new password shows that
        // the device stored it.
        menu(phone, R.string.exit_login);
        answer(true);
        assertTrue(phone.waitFor(() -> !phone.loggedIn(), 10000));
        assertTrue(phone.login("secret9", false));
    }

    @Test
    public void adminPasswordRefusals() {
        openSettings();
        clickText("Device settings");
        clickText(phone.app().getString(R.string.login_passwrd_login));
        Activity screen = phone.top();
        // A three-letter new password must be refused on the screen itself: the pwdlong2 warning
        // shows, the screen stays open and no toast appears.
        changePassword("admin", "abc", "abc");
        phone.run(2000);
        assertEquals(View.VISIBLE, phone.view(R.id.pwdlong2).getVisibility());
        assertFalse(screen.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A wrong current password must be refused with the current_password_error toast, and the
        // screen again stays open.
        changePassword("wrong1", "secret9", "secret9");
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.current_password_error)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void engineeringSwitches() {
        // The result is unused. The call only makes sure the app exists before the static flags
        // are set.
        phone.app();
        ApplicationConfiguration.setEnableHttpShare(true);
        ApplicationConfiguration.setEnableInternetWiFi(false);
        openSettings();
        clickText("Device information");
        // Nine taps on the firmware row leave the command row hidden. The tenth reveals it.
        for (int i = 0; i < 9; i++) clickText("Firmware version");
        assertEquals(View.GONE, phone.view(R.id.projectCommond).getVisibility());
        clickText("Firmware version");
        phone.click(R.id.projectCommond);
        assertTrue(phone.top() instanceof ProjectCommandActivity);
        // the internet-WiFi box shows its own flag, not the SD-share one
        assertFalse(((CheckBox) phone.view(R.id.internetWiFiSwitch)).isChecked());
        assertFalse(ApplicationConfiguration.isEnabledInternetWiFi());
        ((EditText) phone.view(R.id.command)).setText("#*2620051211");
        assertEquals(View.GONE, phone.view(R.id.switchesContainer).getVisibility());
        ((EditText) phone.view(R.id.command)).setText("#*2620051211#");
        assertEquals(View.VISIBLE, phone.view(R.id.switchesContainer).getVisibility());
        // Each box in this list maps to one ApplicationConfiguration flag asserted below.
        int[] boxes = {R.id.printLogSwitch, R.id.selectNetworkSwitch, R.id.searchNetworkSwitch, R.id.ussdSwitch,
                R.id.httpshareSwitch, R.id.internetWiFiSwitch, R.id.fotaSwitch, R.id.gpsSwitch,
                R.id.checkbox_feedback_chat_enable};
        for (int id : boxes) {
            // A box is clicked only when it is not in its wanted state. Every box should end up
            // checked except httpshareSwitch. For example, httpshareSwitch starts checked (set
            // above), isChecked() gives true and the right side gives false, so it is clicked and
            // ends unchecked.
            if (((CheckBox) phone.view(id)).isChecked() == (id != R.id.httpshareSwitch)) continue;
            phone.click(id);
        }
        assertTrue(ApplicationConfiguration.isEnableDiskLog());
        assertTrue(ApplicationConfiguration.isEnableSelectNetwork());
        assertTrue(ApplicationConfiguration.isEnableSearchNetwork());
        assertTrue(ApplicationConfiguration.isEnableUssd());
        assertFalse(ApplicationConfiguration.isEnabledHttpshare());
        assertTrue(ApplicationConfiguration.isEnabledInternetWiFi());
        assertTrue(ApplicationConfiguration.isEnableFota());
        assertTrue(ApplicationConfiguration.isEnableGps());
        assertTrue(ApplicationConfiguration.is_enableFeedbackChat());
        phone.click(R.id.httpshareSwitch);
        // the settings hub now offers the firmware update and GPS rows
        phone.back();
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity
                && phone.view(R.id.linearLayoutUpdate).getVisibility() == View.VISIBLE
                && phone.view(R.id.gps_setting).getVisibility() == View.VISIBLE, 10000));
        phone.click(R.id.linearLayoutUpdate);
        assertTrue(phone.top() instanceof DeviceUpdate);
        phone.back();
        phone.click(R.id.gps_setting);
        assertTrue(phone.top() instanceof GpsActivity);
    }

    private void changePassword(String current, String neu, String confirm) {
        ((EditText) phone.view(R.id.login_password)).setText(current);
        ((EditText) phone.view(R.id.login_newpassword)).setText(neu);
        ((EditText) phone.view(R.id.login_confirm_password)).setText(confirm);
        // The save action is the menu item menu_right_btn, so it is clicked through the activity's
        // shadow.
        shadowOf(phone.top()).clickMenuItem(R.id.menu_right_btn);
        phone.run(0);
    }

    static void openSettingsOf(Phone phone) {
        phone.homeLoaded();
        menu(phone, R.string.setting);
        // An AssertionError is thrown directly, so this helper works without JUnit's assert calls.
        if (!phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 10000)) throw new AssertionError("settings");
    }

    private void openSettings() {
        openSettingsOf(phone);
    }

    /** Taps the home side menu's row with this text, and lets it open. */
    private static void menu(Phone phone, int text) {
        phone.menu(text);
        // The short run lets the side menu open the chosen screen.
        phone.run(100);
    }

    /** Confirm sits on BUTTON_NEGATIVE, cancel on BUTTON_POSITIVE (ZteAlertDialog). */
    private void answer(boolean confirm) {
        // The wait allows up to 5 s for the dialog to appear.
        assertTrue(phone.waitFor(() -> phone.dialog() != null, 5000));
        ((AlertDialog) phone.dialog()).getButton(confirm ? DialogInterface.BUTTON_NEGATIVE
                : DialogInterface.BUTTON_POSITIVE).performClick();
        // After the click, 300 ms let the dialog's action run.
        phone.run(300);
    }

    private void clickText(String text) {
        clickText(phone, text);
    }

    /** Taps the nearest clickable view holding this text, as the user taps a row, and lets it act. */
    static void clickText(Phone phone, String text) {
        phone.clickText(text);
        phone.run(300);
    }
}
