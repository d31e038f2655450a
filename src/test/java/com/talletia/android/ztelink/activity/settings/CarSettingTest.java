/*
 * Tests the device's Bluetooth, FM transmitter and GPS screens under Settings, and connecting the
 * car kit through the phone's own Bluetooth adapter. Each test acts through the UI, then waits for
 * the device's keys (such as bt_enable, fm_freq or gps_enable) and the screen to agree. name and
 * status build a row's view straight from the list's adapter, longPressItem calls the list's
 * long-click listener and picks an item from the newest dialog, and busy asks the top activity
 * whether a request is still running.
 */
package com.talletia.android.ztelink.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.commfunc.CommonFunctionActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.btfm.BtFmBiz;
import com.talletia.android.ztelink.business.gps.GpsBiz;
import com.talletia.android.ztelink.component.CircleMenuLayout;
import com.talletia.android.ztelink.component.ObservableHorizontalScrollView;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The device's Bluetooth, FM transmitter and GPS screens under Settings, against the device stand-in. */
public class CarSettingTest extends PhoneTest {

    @Test
    public void bluetooth() {
        SettingsTest.openSettingsOf(phone);
        phone.click(R.id.linearLayoutBluetooth);
        // The Bluetooth and FM data must have loaded before the switch is used.
        assertTrue(phone.waitFor(() -> BtFmBiz.getInstance().isLoaded(), 10000));
        phone.click(R.id.toggle_bluetooth_switch);
        assertTrue(phone.waitFor(() -> phone.view(R.id.layout_bluetooth_content).getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", phone.device().get("bt_enable"));
        phone.click(R.id.toggle_bluetooth_discover);
        assertTrue(phone.waitFor(() -> "1".equals(phone.device().get("bt_discoverable")), 5000));
        SettingsTest.clickText(phone, "Search for devices");
        ListView scanned = phone.view(R.id.listView_bluetooth_scaned);
        // The search lists three devices, and the first is "Car Kit".
        assertTrue(phone.waitFor(() -> scanned.getCount() == 3, 10000));
        assertEquals("Car Kit", name(scanned, 0));
        // Clicking a found device pairs it, so it becomes the only paired row.
        scanned.performItemClick(scanned.getAdapter().getView(0, null, scanned), 0, 0);
        ListView paired = phone.view(R.id.listView_bluetooth_paired);
        assertTrue(phone.waitFor(() -> paired.getCount() == 1 && "Car Kit".equals(name(paired, 0)), 10000));
        // Clicking the paired row connects it; the device records connected=1 and the row's status
        // view becomes visible.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        assertTrue(phone.waitFor(() -> phone.device().get("bt_paired_list").contains("connected=1"), 10000));
        assertTrue(phone.waitFor(() -> status(paired).getVisibility() == View.VISIBLE, 10000));
        // For a connected row, item 1 of the long-press dialog disconnects it.
        longPressItem(paired, 1);  // disconnect
        assertTrue(phone.waitFor(() -> phone.device().get("bt_paired_list").contains("connected=0"), 10000));
        phone.run(3000);
        longPressItem(paired, 0);  // unpair
        // Unpairing the only device leaves the paired list as "[]".
        assertTrue(phone.waitFor(() -> phone.device().get("bt_paired_list").equals("[]"), 10000));
        phone.click(R.id.toggle_bluetooth_switch);
        assertTrue(phone.waitFor(() -> "0".equals(phone.device().get("bt_enable")), 5000));
    }

    @Test
    public void carKitConnectThroughThePhonesBluetooth() {
        phone.homeLoggedIn();
        assertTrue(phone.waitFor(() -> BtFmBiz.getInstance().isLoaded(), 20000));
        phone.click(R.id.roundButton);
        ((CircleMenuLayout) phone.view(R.id.pie)).getChildAt(3).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof CommonFunctionActivity, 5000));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        phone.click(R.id.connect_bluetooth);
        // the device's Bluetooth is switched on and made discoverable, then the phone's is switched on
        assertTrue(phone.waitFor(adapter::isEnabled, 10000));
        assertEquals(phone.app().getString(R.string.apstation_connecting), phone.text(R.id.connect_bluetooth_status));
        assertEquals("1", phone.device().get("bt_enable"));
        assertEquals("1", phone.device().get("bt_discoverable"));
        // the host's part: the adapter reports on, the app starts discovery, finds the device's
        // Bluetooth and bonds, and the link comes up
        phone.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Once the adapter reports it is on, the app starts discovery.
        assertTrue(phone.waitFor(adapter::isDiscovering, 5000));
        BluetoothDevice kit = adapter.getRemoteDevice(phone.device().get("bt_mac"));
        // Lets a bond request to this device succeed in Robolectric, so the app's request ends as
        // BOND_BONDED.
        shadowOf(kit).setCreatedBond(true);
        // The found device has the MAC the device reports as bt_mac, so the app stops discovery
        // and bonds with it.
        phone.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, kit));
        phone.run(200);
        assertFalse(adapter.isDiscovering());
        assertEquals(BluetoothDevice.BOND_BONDED, kit.getBondState());
        // The ACL link coming up is what turns the status to connected.
        phone.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, kit));
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.apstation_connected)
                .equals(phone.text(R.id.connect_bluetooth_status)), 5000));
    }

    @Test
    public void fmTransmitter() {
        SettingsTest.openSettingsOf(phone);
        phone.click(R.id.linearLayoutFM);
        assertTrue(phone.waitFor(() -> BtFmBiz.getInstance().isLoaded(), 10000));
        phone.run(300);
        // on alone is saved
        phone.click(R.id.toggle_fm_switch);
        assertTrue(phone.waitFor(() -> "1".equals(phone.device().get("fm_enable")), 5000));
        assertEquals("87.5", phone.text(R.id.current_freq));
        phone.run(1000);
        // the dial: moved, then saved 5 s after it stops
        SettingsTest.clickText(phone, "87.5");
        ObservableHorizontalScrollView dial = phone.view(R.id.freq_scroll);
        // it opens at the device's frequency
        assertTrue(phone.waitFor(() -> dial.getScrollX() > 0, 1000));
        // 500 pixels further moves the frequency to between 90 and 91.
        dial.scrollTo(dial.getScrollX() + 500, 0);
        phone.run(300);
        String moved = phone.text(R.id.current_freq);
        assertTrue(Float.parseFloat(moved) > 90 && Float.parseFloat(moved) < 91);
        // The value is saved about 5 seconds after the dial stops, so up to 15 seconds are
        // allowed.
        assertTrue(phone.waitFor(() -> moved.equals(phone.device().get("fm_freq")), 15000));
        assertEquals("1", phone.device().get("fm_enable"));
        phone.run(1000);
        // off alone is saved, the frequency kept
        phone.click(R.id.toggle_fm_switch);
        // Switching off is saved alone, while the moved frequency stays on the device.
        assertTrue(phone.waitFor(() -> "0".equals(phone.device().get("fm_enable")), 5000));
        assertEquals(moved, phone.device().get("fm_freq"));
    }

    @Test
    public void gps() {
        // The app is created first, so GPS is enabled in its configuration before the settings
        // open.
        phone.app();
        ApplicationConfiguration.setEnableGps(true);
        SettingsTest.openSettingsOf(phone);
        phone.click(R.id.gps_setting);
        assertTrue(phone.waitFor(() -> GpsBiz.getInstance().isLoadSuccess()
                && phone.view(R.id.gps_function).getVisibility() == View.VISIBLE, 10000));
        phone.click(R.id.gps_is_work);
        assertTrue(phone.waitFor(() -> "1".equals(phone.device().get("gps_enable")), 5000));
        // Three seconds of device time bring a fix, which the screen must show with the same
        // non-empty coordinates.
        phone.device().pass(3);
        assertTrue(phone.waitFor(() -> phone.device().get("gps_latitude").equals(phone.text(R.id.gps_latitude))
                && phone.device().get("gps_longitude").equals(phone.text(R.id.gps_longitude))
                && !phone.text(R.id.gps_latitude).isEmpty(), 10000));
        // Each change waits for the screen to be idle before the next click.
        assertTrue(phone.waitFor(() -> !busy(), 5000));
        phone.click(R.id.gps_work_type);
        // The work type click switches the device to "periodic".
        assertTrue(phone.waitFor(() -> "periodic".equals(phone.device().get("gps_work_type")), 5000));
        assertTrue(phone.waitFor(() -> !busy(), 5000));
        phone.click(R.id.gps_clear);
        // Clearing empties both the stored and the shown latitude.
        assertTrue(phone.waitFor(() -> phone.device().get("gps_latitude").isEmpty()
                && phone.text(R.id.gps_latitude).isEmpty(), 5000));
    }

    private boolean busy() {
        return ((com.talletia.android.ztelink.activity.AbstractActivity) phone.top()).isBusy();
    }

    private static String name(ListView list, int i) {
        // A fresh view from the adapter gives the row's text even when the list has not been laid
        // out.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.device_name)).getText().toString();
    }

    private static View status(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(R.id.connect_status);
    }

    /** Long-presses the first paired row and picks this item of its dialog (0 unpair, 1 connect/disconnect). */
    private void longPressItem(ListView list, int item) {
        // The listener is called directly with row 0, as a long press on that row would call it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's item index serves as both position and id of the click.
        d.getListView().performItemClick(d.getListView().getAdapter().getView(item, null, d.getListView()), item, item);
        phone.run(300);
    }
}
