/*
 * Checks the hotspot's connected-device screens against the device model behind phone.device():
 * listing clients, opening one's detail, renaming it, blocking and unblocking it, and editing a
 * MAC white list. Each test reaches the list through the static devices helper, which
 * HotSpotQueryVariantTest also calls. The test then acts on the UI and checks both the screen and
 * the values the device reports back through query.
 */
package com.talletia.android.ztelink.activity.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.component.CircleMenuLayout;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The hotspot's connected devices, their detail, the MAC black list and white list (classic keys). */
public class HotSpotDevicesTest extends PhoneTest {

    /** Home, the "more" pie, connected devices: the list once the clients are loaded. */
    static ListView devices(Phone phone) {
        // Goes home, opens the round button's pie, and takes its first entry to reach the hotspot
        // screen.
        phone.homeLoaded();
        phone.click(R.id.roundButton);
        ((CircleMenuLayout) phone.view(R.id.pie)).getChildAt(0).performClick();
        // Waits up to 30 seconds for both conditions: the hotspot activity on top and the client
        // list loaded. The message prints the screens reached, so a timeout shows where navigation
        // went instead.
        assertTrue("reached " + phone.reached(), phone.waitFor(() -> phone.top() instanceof HotSpotWifiActivity
                && HotSpotNewBiz.getInstance().isClientsListLoadSuccess(), 30000));
        phone.run(300);
        return phone.view(R.id.hotspot_accessdevice_list);
    }

    /**
     * Reads one display name per row. Connected rows are ConnectedDeviceInfo and give their host
     * name. Other rows are string arrays whose first entry is used; in the white list that entry
     * is the MAC, as the lookup in the last test shows.
     */
    private List<String> names(int listId) {
        ListView list = phone.view(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            names.add(item instanceof ConnectedDeviceInfo ? ((ConnectedDeviceInfo) item).getHostname() : ((String[]) item)[0]);
        }
        return names;
    }

    /** The text field of the showing dialog. */
    private EditText edit() {
        // Finds the EditText in the current dialog's view tree, so a dialog must be showing.
        return Phone.find(phone.dialog().getWindow().getDecorView(), EditText.class);
    }

    @Test
    public void connectedDevicesAreListedByName() {
        devices(phone);
        List<String> names = names(R.id.hotspot_accessdevice_list);
        // Sorted so that only the three host names are checked, not the order the list shows them
        // in.
        Collections.sort(names);
        assertEquals("[android-phone, tablet, work-laptop]", names.toString());
    }

    @Test
    public void detailShowsTheClientAndRenameSetsItsHostName() {
        ListView list = devices(phone);
        // Finds the row by name rather than by a fixed position, so the test does not rely on the
        // list's order.
        int tablet = names(R.id.hotspot_accessdevice_list).indexOf("tablet");
        list.performItemClick(list.getAdapter().getView(tablet, null, list), tablet, tablet);
        assertTrue(phone.waitFor(() -> phone.top() instanceof HotSpotDeviceDetailActivity
                && !phone.text(R.id.connectedDuration_v).isEmpty(), 5000));
        assertEquals("00:07:AB:00:02:03", phone.text(R.id.macaddress_v));
        assertEquals("192.168.0.103", phone.text(R.id.ipaddress_v));
        assertEquals("Samsung", phone.text(R.id.deviceModel_v));
        String connected = phone.text(R.id.connectedDuration_v);
        // The duration text must differ after 1500 more, so the screen keeps counting instead of
        // showing a fixed value.
        phone.run(1500);
        assertNotEquals(connected, phone.text(R.id.connectedDuration_v));

        phone.click(R.id.update_hostname);
        edit().setText("kids-tablet");
        // In this app's dialogs the negative button is the one that confirms, as every test here
        // shows.
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> "kids-tablet".equals(phone.text(R.id.deviceType_v)), 8000));
        // Checks the device side too: the host name list the device reports must carry the new
        // name.
        assertTrue(String.valueOf(phone.device().query(Collections.singletonMap("cmd", "hostNameList")))
                .contains("hostname=kids-tablet"));
    }

    @Test
    public void blockPutsTheClientOnTheBlackListAndUnblockTakesItOff() {
        // ACL_mode is put before the list is loaded, so the screen sees it on its first load. With
        // this value the blocked client shows up in the black list.
        phone.device().put("ACL_mode", "2");
        devices(phone);
        int laptop = names(R.id.hotspot_accessdevice_list).indexOf("work-laptop");
        phone.swipeMenu(R.id.hotspot_accessdevice_list, laptop, phone.app().getString(R.string.block));
        assertTrue(phone.waitFor(() -> ((ListView) phone.view(R.id.hotspot_blackdevice_list)).getCount() == 1, 8000));
        // The device's black list then holds only the laptop's MAC, and the connected list drops
        // from three rows to two.
        assertEquals("02:00:00:00:02:02", phone.query("wifi_mac_black_list"));
        assertEquals(2, ((ListView) phone.view(R.id.hotspot_accessdevice_list)).getCount());

        phone.swipeMenu(R.id.hotspot_blackdevice_list, 0, phone.app().getString(R.string.unblock));
        assertTrue(phone.waitFor(() -> ((ListView) phone.view(R.id.hotspot_accessdevice_list)).getCount() == 3, 8000));
        // Unblocking empties the black list on the device and brings the laptop back, for three
        // connected rows.
        assertEquals("", phone.query("wifi_mac_black_list"));
    }

    @Test
    public void whiteListTakesACheckedMacAndDeletesOne() {
        // With this ACL_mode and a three-MAC white list set before loading, the white list view
        // shows one row per semicolon-separated entry.
        phone.device().put("ACL_mode", "1");
        String listed = "02:00:00:00:02:01;02:00:00:00:02:02;00:07:AB:00:02:03";
        phone.device().put("wifi_mac_white_list", listed);
        devices(phone);
        assertEquals(3, names(R.id.hotspot_white_list).size());
        Shadows.shadowOf(phone.top()).getOptionsMenu().findItem(R.id.default_add_btn).getActionView().performClick();
        EditText mac = edit();
        // Five groups instead of six: the save is refused with the invalid-MAC toast and the
        // stored list stays as it was.
        mac.setText("12:34:56:78:9A");
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(phone.app().getString(R.string.invalid_mac_address), ShadowToast.getTextOfLatestToast());
        assertEquals(listed, phone.query("wifi_mac_white_list"));

        Shadows.shadowOf(phone.top()).getOptionsMenu().findItem(R.id.default_add_btn).getActionView().performClick();
        // A full six-group MAC is appended after a semicolon at the end of the stored list, giving
        // four rows.
        mac.setText("12:34:56:78:9A:BC");
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> names(R.id.hotspot_white_list).size() == 4, 8000));
        assertEquals(listed + ";12:34:56:78:9A:BC", phone.query("wifi_mac_white_list"));

        // Row 3 is the MAC just added, so deleting it brings the stored list back to the first
        // three entries.
        phone.swipeMenu(R.id.hotspot_white_list, 3, phone.app().getString(R.string.delete_device));
        assertTrue(phone.waitFor(() -> names(R.id.hotspot_white_list).size() == 3, 8000));
        assertEquals(listed, phone.query("wifi_mac_white_list"));

        // a connected one, from its detail screen
        ListView list = phone.view(R.id.hotspot_white_list);
        // This white-listed MAC also belongs to a connected client, so its row opens the detail
        // screen. There the action button reads as delete instead of block.
        int tablet = names(R.id.hotspot_white_list).indexOf("00:07:AB:00:02:03");
        list.performItemClick(list.getAdapter().getView(tablet, null, list), tablet, tablet);
        assertTrue(phone.waitFor(() -> phone.top() instanceof HotSpotDeviceDetailActivity, 3000));
        assertEquals(phone.app().getString(R.string.delete_device), phone.text(R.id.add_to_blacklist));
        phone.click(R.id.add_to_blacklist);
        assertTrue(phone.waitFor(() -> phone.top() instanceof HotSpotWifiActivity, 8000));
        // Deleting from the detail screen returns to the hotspot list and removes only that MAC,
        // leaving the other two in their order.
        assertEquals("02:00:00:00:02:01;02:00:00:00:02:02", phone.query("wifi_mac_white_list"));
    }
}
