/*
 * Exercises the WiFi settings hub and its per-SSID screens with the device's guest SSID turned on.
 * Each test checks both what the screens show and what the device holds after a save. The static
 * hub helper navigates from home through the side menu and is reused by HotSpotQueryVariantTest;
 * the ssid helper opens one hub row. Most tests reach the hub, open an SSID, change a field,
 * confirm the dialog, then wait for the device value to change.
 */
package com.talletia.android.ztelink.activity.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.commfunc.CommonFunctionActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.component.CircleMenuLayout;
import com.talletia.android.ztelink.testing.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** The WiFi settings hub and one SSID: switch, edit, QR code, WPS (classic keys, guest SSID on). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotSpotWifiSettingTest {
    /**
     * With guest_ssid=1 the hub lists two rows, and row 1 is the guest SSID, which several tests
     * rely on.
     */
    @Rule
    public final Phone phone = new Phone("guest_ssid=1");

    /** Home, side menu, settings, WiFi settings, once the hotspot data are loaded. */
    public static void hub(Phone phone) {
        phone.homeLoaded();
        // Waits up to 30 seconds for the WiFi module data as well as home, so the hub opens with
        // that data in place.
        assertTrue(phone.waitFor(() -> HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess(), 30000));
        phone.menu(R.string.setting);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 5000));
        phone.clickText(phone.app().getString(R.string.wifi_setting));
        assertTrue(phone.waitFor(() -> phone.top() instanceof HotSpotWifiSettingActivity, 5000));
    }

    /** Taps the hub's SSID row `position` and returns that SSID's name on the screen it opens. */
    private String ssid(int position) {
        ListView list = phone.view(R.id.ssidlist);
        // The click goes to the row's inner layout, not to the list item. After 300 of run time,
        // the SSID screen must be on top.
        list.getAdapter().getView(position, null, list).findViewById(R.id.wifisetting_item_layout).performClick();
        phone.run(300);
        assertTrue(phone.top() instanceof HotSpotSSIDActivity);
        return phone.text(R.id.hotspot_ssid_networkname);
    }

    @Test
    public void eachSsidRowAndButtonOpensThatSsid() {
        hub(phone);
        assertEquals(2, ((ListView) phone.view(R.id.ssidlist)).getCount());
        assertEquals("Standin-Guest", ssid(1));
        phone.back();
        // the older primary and secondary SSID rows, kept hidden in the layout under the list
        ((HotSpotWifiSettingActivity) phone.top()).onClickPrimarySsid(null);
        phone.run(300);
        // The primary handler opens the 2.4G SSID, and the secondary one opens the guest SSID, the
        // same one as row 1.
        assertEquals("Standin-2.4G", phone.text(R.id.hotspot_ssid_networkname));
        phone.back();
        ((HotSpotWifiSettingActivity) phone.top()).onClickSecondarySsid(null);
        phone.run(300);
        assertEquals("Standin-Guest", phone.text(R.id.hotspot_ssid_networkname));
    }

    @Test
    public void wifiOffIsRefusedWhileWpsRunsAndThenSwitchesTheWifiOff() {
        // This test reaches the hub by its own steps, because it first starts push-button WPS from
        // the fourth pie entry on home.
        phone.homeLoaded();
        assertTrue(phone.waitFor(() -> HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess(), 30000));
        phone.click(R.id.roundButton);
        ((CircleMenuLayout) phone.view(R.id.pie)).getChildAt(3).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof CommonFunctionActivity, 5000));
        phone.click(R.id.use_pbc_wps);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        // WscModeOption reads 1 once push-button WPS is on.
        assertTrue(phone.waitFor(() -> "1".equals(phone.query("WscModeOption")), 5000));
        phone.back();
        phone.waitFor(() -> phone.top() instanceof HomeActivity_, 3000);
        phone.menu(R.string.setting);
        phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 5000);
        phone.clickText(phone.app().getString(R.string.wifi_setting));
        phone.waitFor(() -> phone.top() instanceof HotSpotWifiSettingActivity, 5000);

        // While WPS runs, switching WiFi off is refused with the WPS toast. The switch stays
        // checked and the laptop stays in the station list.
        phone.click(R.id.toggle_hotspot_wifi_switch);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.wps_on_info).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(((ToggleButton) phone.view(R.id.toggle_hotspot_wifi_switch)).isChecked());
        assertTrue(phone.query("station_list").contains("work-laptop"));

        phone.device().pass(6);  // the WPS session ends with a client joined
        phone.click(R.id.toggle_hotspot_wifi_switch);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        // After the pass, the same switch-off goes through and the station list empties.
        assertTrue(phone.waitFor(() -> "[]".equals(phone.query("station_list")), 5000));
    }

    @Test
    public void guestSsidSwitchesOff() {
        hub(phone);
        ssid(1);
        phone.click(R.id.toggle_hotspot_ssid_switch);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        // Switching off the guest SSID sets m_ssid_enable to 0 on the device.
        assertTrue(phone.waitFor(() -> "0".equals(phone.query("m_ssid_enable")), 5000));
        phone.back();
        // switched-off SSIDs are left out of the list
        assertTrue(phone.waitFor(() -> ((ListView) phone.view(R.id.ssidlist)).getCount() == 1, 5000));
    }

    @Test
    public void aLockedSecurityModeIsKeptWhenTheSsidIsRenamed() {
        // A one-element array lets the handler lambda record the value, because a lambda can only
        // capture effectively final locals.
        String[] sent = new String[1];
        // The device reports WPAPSK as the auth mode. The save handler records the security_mode
        // the app sends and answers success.
        phone.device().onGet("AuthMode", q -> "WPAPSK");
        phone.device().onSet("SET_WIFI_SSID1_SETTINGS", p -> {
            sent[0] = p.get("security_mode");
            return "success";
        });
        hub(phone);
        ssid(0);
        phone.click(R.id.hotspot_networkname);
        ((EditText) phone.view(R.id.hotspot_ssidset_ssidname)).setText("Home-Net");
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.hotspot_save_wifi);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> sent[0] != null, 5000));
        // Renaming keeps the reported mode rather than sending another one.
        assertEquals("WPAPSK", sent[0]);
    }

    @Test
    public void ssidEditIsCheckedSavedAndHidesTheSsidFromWps() {
        hub(phone);
        ssid(0);
        phone.click(R.id.hotspot_networkname);
        assertTrue(phone.top() instanceof HotSpotSSIDSetActivity);
        // The password field starts with the value the device holds.
        assertEquals("standin-wifi", ((EditText) phone.view(R.id.hotspot_ssidset_password)).getText().toString());
        ((EditText) phone.view(R.id.hotspot_ssidset_ssidname)).setText("Home-Net");
        ((EditText) phone.view(R.id.hotspot_ssidset_password)).setText("short");
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.hotspot_save_wifi);
        // The five-character password is refused with a toast, and SSID1 keeps its old name, so
        // nothing was sent.
        assertEquals(phone.app().getString(R.string.passworddigiterr), ShadowToast.getTextOfLatestToast());
        assertEquals("Standin-2.4G", phone.query("SSID1"));

        ((EditText) phone.view(R.id.hotspot_ssidset_password)).setText("longer-pass");
        ((CheckBox) phone.view(R.id.hotspot_ssidset_ssidswitch)).setChecked(false);
        ((Spinner) phone.view(R.id.hotspot_ssidset_maxconndevice)).setSelection(4);
        // Unchecking the SSID box hides the SSID. Spinner position 4 is sent as MAX_Access_num 5,
        // one above the index.
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.hotspot_save_wifi);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> "Home-Net".equals(phone.query("SSID1")), 5000));
        assertEquals("longer-pass", phone.query("WPAPSK1"));
        assertEquals("1", phone.query("HideSSID"));
        assertEquals("5", phone.query("MAX_Access_num"));
        // Waits until the set screen is no longer busy, so the back press comes after the save has
        // finished.
        assertTrue(phone.waitFor(() -> !((HotSpotSSIDSetActivity) phone.top()).isBusy(), 3000));

        phone.back();
        assertEquals("Home-Net", phone.text(R.id.hotspot_ssid_networkname));
        phone.click(R.id.hotspot_ssid_WPS);
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.menu_right_btn);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        // With the SSID hidden, WPS is refused with the broadcast-disabled message, and
        // WscModeOption stays 0.
        assertEquals(phone.app().getString(R.string.wps_ssid_broadcast_disable), phone.text(R.id.dialog_message));
        assertEquals("0", phone.query("WscModeOption"));
    }

    @Test
    public void qrCodeShowsTheImageTheDeviceServes() throws Exception {
        hub(phone);
        ssid(1);
        // The QR button is shown for the guest SSID.
        assertTrue(phone.view(R.id.hotspot_ssid_qrcode).isShown());
        phone.click(R.id.hotspot_ssid_qrcode);
        assertTrue(phone.top() instanceof HotSpotQrCodeActivity);
        Bitmap qr = ((BitmapDrawable) ((ImageView) phone.view(R.id.hotspot_qrcode)).getDrawable()).getBitmap();
        // Copies the bitmap's pixels into one array, with the width as the row stride. ZXing then
        // decodes them, so the check runs on the text the image holds.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded WiFi QR text must carry the guest SSID and its password.
        assertTrue(text, text.contains("S:Standin-Guest;P:guest-wifi;"));
    }

    @Test
    public void wpsPinIsCheckedThenWpsStarts() {
        hub(phone);
        ssid(0);
        phone.click(R.id.hotspot_ssid_WPS);
        ((Spinner) phone.view(R.id.cpe_spinner_showwps)).setSelection(0);
        phone.run(100);
        ((EditText) phone.view(R.id.cpe_input_showpin)).setText("123");
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.menu_right_btn);
        // The three-digit PIN is refused with the length toast before any confirm dialog opens, so
        // dialog() is null.
        assertEquals(phone.app().getString(R.string.wps_pin_length_check), ShadowToast.getTextOfLatestToast());
        assertEquals(null, phone.dialog());

        ((EditText) phone.view(R.id.cpe_input_showpin)).setText("1234");
        // Four digits pass the check. Confirming sets WscModeOption to 1 and then shows the saved
        // toast.
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.menu_right_btn);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> "1".equals(phone.query("WscModeOption")), 5000));
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.wps_on_save).equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
