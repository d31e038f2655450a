/*
 * Robolectric tests of the AP station screen, driven through the phone helper while phone.device()
 * both answers the app and exposes the values the app wrote to it. open logs in, turns on the
 * engineering switch and reaches the screen through common functions; switchOn then turns the
 * station on. Helpers read the network list as text, read the device's saved profiles from its
 * three profile keys, and compare those with the profiles the app has loaded. Tests cover the
 * switch and its refusals, scanning, connecting with a password, the home banner, the saved-list
 * limit and a failed load.
 */
package com.talletia.android.ztelink.activity.apstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.commfunc.CommonFunctionActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.WpsPageData;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.testing.PhoneTest;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectStatus;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.reserved.manager.HotSpotManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The AP station (the device joining another WiFi for its internet), against the device stand-in. */
public class ApStationTest extends PhoneTest {
    /** A saved profile as the device lists it: name,agent,connected,signal,ssid,auth,cipher,password,key. */
    private static final String NEIGHBOUR = "Neighbour 5G,0,0,2,Neighbour 5G,WPAPSKWPA2PSK,TKIPCCMP,n5g-secret,0";

    @After
    public void engineeringSwitchOff() {
        // The switch is static configuration, so it is turned off after every test to keep it from
        // reaching the next one.
        ApplicationConfiguration.setEnableInternetWiFi(false);
    }

    /** Logged in, the engineering switch on, the station screen opened from common functions. */
    private ApStationMainActivity open() {
        phone.homeLoggedIn();
        ApplicationConfiguration.setEnableInternetWiFi(true);
        // The screen is entered only once the device has reported station support and its data has
        // loaded, which can take up to twenty seconds.
        assertTrue(phone.waitFor(() -> ApStationBiz.getInstance().isSupportAp() && DeviceBiz.getInstance().isLoadSuccess(), 20000));
        phone.click(R.id.roundButton);
        phone.clickText(phone.app().getString(R.string.useful_switch));
        assertTrue(phone.waitFor(() -> phone.top() instanceof CommonFunctionActivity, 5000));
        phone.click(R.id.go_to_apstation);
        assertTrue(phone.top() instanceof ApStationMainActivity);
        return (ApStationMainActivity) phone.top();
    }

    private void switchOn() {
        // Waits until the screen is idle before tapping, then waits for both the switch state and
        // the list to fill with three rows.
        assertTrue(phone.waitFor(() -> !((ApStationMainActivity) phone.top()).isBusy(), 10000));
        phone.click(R.id.apstation_switch);
        assertTrue(phone.waitFor(() -> ApStationBiz.getInstance().getSwitch() && rows().getCount() == 3, 10000));
    }

    private ListView rows() {
        // The pull-to-refresh widget wraps the real ListView that holds the adapter.
        return ((PullToRefreshListView) phone.view(R.id.apstation_wifi_list)).getRefreshableView();
    }

    /** The row of this network as the list shows it now. */
    private View row(String ssid) {
        ListView list = rows();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row from its
            // current data, so the text read is what the list holds now.
            View v = list.getAdapter().getView(i, null, list);
            if (ssid.equals(((TextView) v.findViewById(R.id.textView_wifi_ssid)).getText().toString())) {
                // Returns the inner info layout, which takes the clicks and long clicks; null when
                // the network is not listed.
                return v.findViewById(R.id.layout_wifi_info);
            }
        }
        return null;
    }

    private String ssids() {
        StringBuilder sb = new StringBuilder();
        ListView list = rows();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Each row becomes "ssid|auth;", for example "Cafe Guest|Open;".
            sb.append(((TextView) v.findViewById(R.id.textView_wifi_ssid)).getText()).append('|')
                    .append(((TextView) v.findViewById(R.id.textView_wifi_auth)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Saved profiles as the device holds them, in its order: "name:password;...". */
    private String profiles() {
        StringBuilder sb = new StringBuilder();
        // The device spreads its saved list over these three keys, read in this order.
        for (String k : new String[] {"wifi_profile", "wifi_profile1", "wifi_profile2"}) {
            for (String p : phone.device().get(k).split(";")) {
                // Field 0 is the name and field 7 the password, so NEIGHBOUR gives "Neighbour
                // 5G:n5g-secret;"; empty parts from an empty key are skipped.
                if (!p.isEmpty()) sb.append(p.split(",")[0]).append(':').append(p.split(",")[7]).append(';');
            }
        }
        return sb.toString();
    }

    private void password(String text) {
        ((EditText) phone.view(phone.view(R.id.edit_pwd).isShown() ? R.id.edit_pwd : R.id.edittext_editpwd)).setText(text);
        phone.click(R.id.but_confirm);
    }

    @Test
    public void switchTurnsTheStationOnAndOff() {
        open();
        assertEquals(View.GONE, phone.view(R.id.apstation_wifi_list).getVisibility());
        switchOn();
        // The device's wifi_sta_connection value is "1" once the station is on and "0" once it is
        // off again.
        assertEquals("1", phone.device().get("wifi_sta_connection"));
        assertEquals(View.VISIBLE, phone.view(R.id.apstation_wifi_list).getVisibility());
        phone.click(R.id.apstation_switch);
        assertTrue(phone.waitFor(() -> "0".equals(phone.device().get("wifi_sta_connection")), 10000));
        assertEquals(View.GONE, phone.view(R.id.apstation_wifi_list).getVisibility());
        assertFalse(((ApStationMainActivity) phone.top()).isBusy());
    }

    @Test
    public void switchIsRefusedWhileWpsRunsOrTheSecondSsidIsOn() {
        open();
        assertTrue(phone.waitFor(() -> !((ApStationMainActivity) phone.top()).isBusy(), 10000));
        // WPS is started through the business layer directly, not through the hotspot screen.
        assertTrue(HotSpotNewBiz.getInstance().startWps(new WpsPageData(0, 0).setWpsMode(true, "")));
        String started = phone.app().getString(R.string.wps_on_save);
        // Waits until the device is in WPS mode and the start toast has shown, so the switch tap
        // below meets a running WPS.
        assertTrue(phone.waitFor(() -> "1".equals(phone.device().get("WscModeOption")) && started.equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.click(R.id.apstation_switch);
        String refused = phone.app().getString(R.string.wps_on_info);
        assertTrue(phone.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refused tap leaves the switch unchecked.
        assertFalse(((ToggleButton) phone.view(R.id.apstation_switch)).isChecked());

        phone.device().pass(6);  // WPS ends when a client has joined
        // Turns on the access point given as AccessPointInfo(0, 1); the wait below sees the
        // device's m_ssid_enable become 1.
        HotSpotManager.getInstance().switchAccessPoint(new AccessPointInfo(0, 1).enableHotSpotSwitch(true), new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result r) {
            }
        });
        assertTrue(phone.waitFor(() -> "1".equals(phone.device().get("m_ssid_enable")), 5000));
        // The station screen checks the app's access point list, so it is reloaded until it holds
        // two entries.
        HotSpotNewBiz.getInstance().reloadBasicData();
        assertTrue(phone.waitFor(() -> HotSpotNewBiz.getInstance().getAccessPointList().getAccessPointList().size() == 2, 15000));
        phone.click(R.id.apstation_switch);
        // The dialog names that SSID between spaces; the negative button declines, leaving the
        // switch off and the station disconnected.
        assertEquals(phone.app().getString(R.string.apstation_open_alert_close_ssid) + " " + phone.device().get("m_SSID") + " ",
                ((TextView) phone.dialog().findViewById(R.id.dialog_message)).getText().toString());
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((ToggleButton) phone.view(R.id.apstation_switch)).isChecked());
        assertEquals("0", phone.device().get("wifi_sta_connection"));
    }

    @Test
    public void scanListsSavedNetworksFirstAndPullingScansAgain() {
        // Seeds one saved profile on the device before the screen opens, so it is listed with the
        // scan.
        phone.device().put("wifi_profile", NEIGHBOUR);
        phone.device().put("wifi_profile_num", "1");
        open();
        switchOn();
        // The saved network comes first with the saved label instead of its security, then the
        // scanned networks.
        assertEquals("Neighbour 5G|" + phone.app().getString(R.string.apstation_saved) + ";Cafe Guest|Open;Home Office|WPA2-PSK;", ssids());

        // The pull only rescans once the first scan has finished, so the test waits for that flag
        // first.
        assertTrue(phone.waitFor(() -> "1".equals(phone.device().get("EX_scan_finished")), 8000));
        PullToRefreshListView pull = phone.view(R.id.apstation_wifi_list);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}}) {
            // Builds each event as down time, event time, action, x, y and meta state: a drag from
            // y 10 down to 400 and a release there.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // The scan-finished flag dropping back to 0 shows the pull started a new scan.
        assertTrue(phone.waitFor(() -> "0".equals(phone.device().get("EX_scan_finished")), 5000));
    }

    @Test
    public void connectAsksThePasswordThenTheBannerShowsTheNetworkUntilDisconnect() {
        open();
        switchOn();
        // With the mobile data link up, connecting must first ask to bring it down.
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().isPPPConnected(), 10000));
        row("Home Office").performClick();
        // The password "short" is rejected with the password alert and no connection is attempted.
        password("short");
        assertEquals(phone.app().getString(R.string.apstation_password_alert), ShadowToast.getTextOfLatestToast());
        password("office-pass-1");
        // The mobile data link goes down first, once the user agrees.
        assertEquals(phone.app().getString(R.string.apstation_connect_alert),
                ((TextView) phone.dialog().findViewById(R.id.dialog_message)).getText().toString());
        // In this dialog the negative button goes ahead: the device then reports connecting.
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> "connecting".equals(phone.device().get("sta_ip_status")), 10000));
        phone.device().pass(3);
        // By now the device has taken the mobile data link down.
        assertEquals("ppp_disconnected", phone.device().get("ppp_status"));
        assertTrue(phone.waitFor(() -> ApStationBiz.getInstance().getConnectInfo().getConnectedStatus() == InternetWifiConnectStatus.connect, 10000));
        assertTrue(phone.waitFor(() -> ssids().startsWith("Home Office|" + phone.app().getString(R.string.apstation_connected)), 5000));
        // A successful connect leaves the network saved on the device with its password.
        assertEquals("Home Office:office-pass-1;", profiles());

        // Two backs leave the station screen and common functions, landing on home where the
        // banner appears.
        phone.back();
        phone.back();
        assertTrue(phone.top() instanceof HomeActivity_);
        assertTrue(phone.waitFor(() -> phone.view(R.id.apstation_banner_container).isShown(), 5000));
        phone.click(R.id.apstation_banner_close);
        // After the close button the banner still shows the network, its name cut to eight
        // characters plus "...": "Home Office" gives "Home Off...".
        assertEquals("Home Off...", phone.text(R.id.apstation_banner));

        // A long press on the banner reopens the station screen.
        phone.view(R.id.apstation_banner).performLongClick();
        phone.run(0);
        assertTrue(phone.top() instanceof ApStationMainActivity);
        row("Home Office").performLongClick();
        // The long-press menu's disconnect item makes the device report disconnect.
        phone.click(R.id.layout_disconnect);
        assertTrue(phone.waitFor(() -> "disconnect".equals(phone.device().get("sta_ip_status")), 10000));
    }

    @Test
    public void savedProfilesAreAddedEditedAndForgottenWithinTheDeviceLimit() {
        // The device allows only three saved profiles in this test.
        phone.device().config.put("AP_STATION_LIST_LENGTH", "3");
        open();
        switchOn();
        // An open network, security position 0 with no password, is stored with "0" in the
        // password field, as the next assert shows.
        add("Cafe Guest", 0, "");
        add("Home Office", 1, "office-pass-1");
        add("Neighbour 5G", 2, "n5g-secret");
        // The device keeps the newest profile first.
        assertEquals("Neighbour 5G:n5g-secret;Home Office:office-pass-1;Cafe Guest:0;", profiles());
        // A fourth add at the limit of three drops the oldest, Cafe Guest, and puts Attic first.
        add("Attic", 1, "attic-pass");
        assertEquals("Attic:attic-pass;Neighbour 5G:n5g-secret;Home Office:office-pass-1;", profiles());

        row("Neighbour 5G").performLongClick();
        phone.click(R.id.layout_edit);
        password("n5g-secret-2");
        // Compared sorted because editing may reorder the list; synced also waits until the app
        // has reloaded the changed list.
        assertTrue(phone.waitFor(() -> "[Attic:attic-pass, Home Office:office-pass-1, Neighbour 5G:n5g-secret-2]".equals(sorted(profiles()))
                && synced(), 10000));
        row("Home Office").performLongClick();
        // Forgetting Home Office removes its profile from the device.
        phone.click(R.id.layout_cancelSave);
        assertTrue(phone.waitFor(() -> "[Attic:attic-pass, Neighbour 5G:n5g-secret-2]".equals(sorted(profiles())), 10000));
    }

    /** The app holds the saved list the device holds, as it reloads it after each change. */
    private boolean synced() {
        StringBuilder sb = new StringBuilder();
        for (InternetWifiInfo p : ApStationBiz.getInstance().getProfileList()) sb.append(p.getProfileName()).append(':').append(p.getPassword()).append(';');
        // Both sides are sorted so only content, not order, is compared.
        return sorted(sb.toString()).equals(sorted(profiles()));
    }

    private static String sorted(String profiles) {
        // split drops the trailing empty part after the last ";", so only real profiles are
        // sorted.
        String[] p = profiles.split(";");
        java.util.Arrays.sort(p);
        return java.util.Arrays.toString(p);
    }

    /** Adds a network through ApStationAddActivity (security: the spinner's position). */
    private void add(String ssid, int security, String password) {
        // Taken before the add so the wait below knows when the device's list has changed.
        String before = profiles();
        phone.clickText(phone.app().getString(R.string.apstation_add_network));
        assertTrue(phone.top() instanceof ApStationAddActivity);
        ((EditText) phone.view(R.id.editText_add_ssid)).setText(ssid);
        ((Spinner) phone.view(R.id.spinner_apstation_security)).setSelection(security);
        phone.run(0);
        ((EditText) phone.view(R.id.editText_add_password)).setText(password);
        // The menu's right button saves the network and returns to the station screen.
        shadowOf(phone.top()).clickMenuItem(R.id.menu_right_btn);
        phone.run(0);
        assertTrue(phone.top() instanceof ApStationMainActivity);
        assertTrue(phone.waitFor(() -> !profiles().equals(before) && synced(), 10000));
    }

    @Test
    public void aFailedLoadIsToldAndTheNextTickLoadsAgain() {
        // Reading the saved profiles now throws on the device side, so the screen's load fails.
        phone.device().onGet("wifi_profile", q -> {
            throw new IllegalStateException("profiles unreadable");
        });
        open();
        assertTrue(phone.waitFor(() -> ApStationBiz.getInstance().getLoadStatus() == BaseBiz.LoadStatus.Failure, 10000));
        phone.run(200);
        // After the failure the screen is idle again and has shown the retry toast.
        assertFalse(((ApStationMainActivity) phone.top()).isBusy());
        assertEquals(phone.app().getString(R.string.error_ussd_retry), ShadowToast.getTextOfLatestToast());
        // Removing the failing handler lets the next periodic load succeed without any user
        // action.
        phone.device().onGet("wifi_profile", null);
        assertTrue(phone.waitFor(() -> ApStationBiz.getInstance().getLoadStatus() == BaseBiz.LoadStatus.Loaded, 10000));
    }
}
