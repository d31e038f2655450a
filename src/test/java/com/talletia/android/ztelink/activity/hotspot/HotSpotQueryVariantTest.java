/*
 * Reruns hotspot flows on a device model set up with wifi_nv_api_version=2 and guest_ssid=1, and
 * checks the results through named device commands such as queryDeviceAccessControlList,
 * queryAccessPointInfo and queryWpsStatus. Navigation comes from the static helpers of
 * HotSpotDevicesTest and HotSpotWifiSettingTest, so a change to their paths changes these tests as
 * well.
 */
package com.talletia.android.ztelink.activity.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

/** The hotspot jobs whose requests differ on a device with the query/set commands (two chips). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotSpotQueryVariantTest {
    /**
     * Unlike HotSpotWifiSettingTest, whose rule passes only guest_ssid=1, this rule adds
     * wifi_nv_api_version=2 for every test in the class.
     */
    @Rule
    public final Phone phone = new Phone("wifi_nv_api_version=2", "guest_ssid=1");

    /**
     * Sends one command to the device and turns the reply into text, so the checks can search its
     * printed fields.
     */
    private String device(String cmd) {
        return String.valueOf(phone.device().query(Collections.singletonMap("cmd", cmd)));
    }

    @Test
    public void blockAndUnblockSetTheAccessControlList() {
        ListView list = HotSpotDevicesTest.devices(phone);
        // Walks the rows until it reaches the laptop's host name, so the laptop must be listed.
        int laptop = 0;
        while (!"work-laptop".equals(((ConnectedDeviceInfo) list.getItemAtPosition(laptop)).getHostname())) laptop++;
        phone.swipeMenu(R.id.hotspot_accessdevice_list, laptop, phone.app().getString(R.string.block));
        assertTrue(phone.waitFor(() -> ((ListView) phone.view(R.id.hotspot_blackdevice_list)).getCount() == 1, 8000));
        // The message repeats the reply, so a failure shows what the device held. The block must
        // set both the laptop's MAC and its name.
        assertTrue(device("queryDeviceAccessControlList"), device("queryDeviceAccessControlList")
                .contains("BlackMacList=02:00:00:00:02:02, BlackNameList=work-laptop"));

        phone.swipeMenu(R.id.hotspot_blackdevice_list, 0, phone.app().getString(R.string.unblock));
        // After unblocking, the black MAC list is empty, which prints as nothing between the
        // equals sign and the comma.
        assertTrue(phone.waitFor(() -> device("queryDeviceAccessControlList").contains("BlackMacList=,"), 8000));
    }

    @Test
    public void ssidsOfBothChipsAreEditedSwitchedAndStartWps() {
        HotSpotWifiSettingTest.hub(phone);
        ListView ssids = phone.view(R.id.ssidlist);
        // This device setup gives four SSID rows in the hub.
        assertEquals(4, ssids.getCount());

        // Row 1 is the guest SSID. Switching it off is confirmed through the dialog and read back
        // as chip 0, access point 1 with switch status 0.
        ssids.getAdapter().getView(1, null, ssids).findViewById(R.id.wifisetting_item_layout).performClick();
        phone.run(0);
        assertEquals("Standin-Guest", phone.text(R.id.hotspot_ssid_networkname));
        phone.click(R.id.toggle_hotspot_ssid_switch);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> device("queryAccessPointInfo").contains(
                "ChipIndex=0, AccessPointIndex=1, AccessPointSwitchStatus=0"), 5000));
        phone.back();

        ssids = phone.view(R.id.ssidlist);
        // Back on the hub, the switched-off SSID is left out, so the rows drop to three and row 1
        // is now the 5G SSID.
        assertTrue(phone.waitFor(() -> ((ListView) phone.view(R.id.ssidlist)).getCount() == 3, 5000));
        ssids.getAdapter().getView(1, null, ssids).findViewById(R.id.wifisetting_item_layout).performClick();
        phone.run(0);
        assertEquals("Standin-5G", phone.text(R.id.hotspot_ssid_networkname));
        phone.click(R.id.hotspot_networkname);
        ((EditText) phone.view(R.id.hotspot_ssidset_ssidname)).setText("Home-5G");
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.hotspot_save_wifi);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        // The rename must reach the device record for chip 1, access point 0, together with its QR
        // image path and the new SSID.
        assertTrue(phone.waitFor(() -> device("queryAccessPointInfo").contains("ChipIndex=1, AccessPointIndex=0, "
                + "AccessPointSwitchStatus=1, QrImageUrl=/img/qrcode_5g_ssid_wifikey.png, SSID=Home-5G"), 5000));

        phone.back();
        phone.click(R.id.hotspot_ssid_WPS);
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.menu_right_btn);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        // Starting WPS from the SSID screen sets the device's WPS status to 1.
        assertTrue(phone.waitFor(() -> device("queryWpsStatus").contains("WpsStatus=1"), 5000));
    }
}
