/*
 * Tests the Mobile network settings screen and the screens it opens: mobile data and roaming,
 * operating mode, network type and manual operator search, and the wireless and wired WAN
 * connection modes. Each test opens the screen through the settings menu, drives views through the
 * Phone harness and checks device keys such as dial_mode and opms_wan_mode. Several settings are
 * refused while the link is up, so tests call mobileDataOff and wait for HomeBiz to report
 * disconnected before changing them. Device keys that shape the screen, such as the product type,
 * are set before open.
 */
package com.talletia.android.ztelink.activity.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.component.WheelView3D;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings, Mobile network (ConnControlActivity) and the screens it opens, against the stand-in. */
public class ConnControlTest extends PhoneTest {

    /** Opens Settings, Mobile network, logged in. */
    static void open(Phone phone) {
        // Settings is reached through the options menu once the home screen is loaded; the closing
        // 500 ms lets the screen finish its first refresh.
        phone.homeLoaded();
        phone.menu(R.string.setting);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 5000));
        phone.clickText("Mobile network");
        assertTrue(phone.waitFor(() -> phone.top() instanceof ConnControlActivity, 5000));
        phone.run(500);
    }

    /**
     * Clicks the data toggle, which must be on at that point, and waits until HomeBiz sees the
     * link down, as the later steps need.
     */
    private void mobileDataOff() {
        phone.click(R.id.toggle_mobile_data);
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().isPPPDisConnected(), 10000));
    }

    /**
     * Marks the device as a CPE with the given WAN mode; call it before open so the screen is
     * built from these values.
     */
    private void cpe(String wanMode) {
        phone.device().put("product_type", "CPE");
        phone.device().put("opms_wan_mode", wanMode);
    }

    @Test
    public void mobileDataAndRoaming() {
        open(phone);
        ToggleButton data = phone.view(R.id.toggle_mobile_data);
        assertTrue(phone.waitFor(() -> data.isChecked() && HomeBiz.getInstance().isPPPConnected(), 10000));
        // Switching data off stores data_switch_state "1"; roaming starts off and one tap turns
        // roam_setting_option on.
        mobileDataOff();
        assertEquals("1", phone.device().get("data_switch_state"));

        ToggleButton roam = phone.view(R.id.toggle_data_roam);
        assertFalse(roam.isChecked());
        phone.click(R.id.toggle_data_roam);
        assertTrue(phone.waitFor(() -> phone.device().get("roam_setting_option").equals("on"), 5000));
        assertTrue(roam.isChecked());
    }

    @Test
    public void operatingModeIsRefusedWhileConnectedThenChanged() {
        cpe("PPP");
        open(phone);
        // PPP mode is shown as the gateway operating mode.
        assertEquals(phone.app().getString(R.string.current_mode) + phone.app().getString(R.string.opmode_gateway),
                phone.text(R.id.conn_textview_currentmode));
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().isPPPConnected(), 10000));
        // While connected, the mode row only shows a toast and opens no dialog.
        phone.click(R.id.conn_layout_choosemode);
        assertEquals(phone.app().getString(R.string.disconnected_to_setting), ShadowToast.getTextOfLatestToast());
        assertEquals(null, phone.dialog());

        mobileDataOff();
        phone.click(R.id.conn_layout_choosemode);
        // After disconnecting, choice 0 confirmed with the negative button stores PPPOE and
        // returns the app to the home activity.
        phone.choose(0);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> phone.top() instanceof HomeActivity_, 5000));
        assertEquals("PPPOE", phone.device().get("opms_wan_mode"));
    }

    @Test
    public void networkTypeAndManualOperator() {
        // Network selection and search are enabled in the app configuration before the screen
        // opens.
        ApplicationConfiguration.setEnableSelectNetwork(true);
        ApplicationConfiguration.setEnableSearchNetwork(true);
        open(phone);
        assertEquals(phone.app().getString(R.string.network_auto), phone.text(R.id.conncontrol_textview_current_network_type));
        mobileDataOff();

        // The network type row first asks for confirmation; the wheel is then moved one row to the
        // value stored as Only_LTE, which the screen labels as 4G only.
        phone.click(R.id.conncontrol_layout_network_type_setting);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        wheelTo(1);
        phone.click(R.id.but_confirm);
        assertTrue(phone.waitFor(() -> phone.device().get("net_select").equals("Only_LTE"), 5000));
        phone.run(300);
        assertEquals(phone.app().getString(R.string.only_4g), phone.text(R.id.conncontrol_textview_current_network_type));

        // Searching sets m_netselect_status to manual_selecting; pass(5) then moves the device on
        // until the operator list shows four rows.
        phone.clickText("Search networks");
        assertTrue(phone.waitFor(() -> phone.device().get("m_netselect_status").equals("manual_selecting"), 5000));
        phone.device().pass(5);
        ListView operators = phone.view(R.id.operators_list);
        assertTrue(phone.waitFor(() -> operators.isShown() && operators.getChildCount() == 4, 8000));
        // Row 0 is the current operator, marked by its left arrow, and row 3 carries the forbidden
        // suffix in brackets.
        assertEquals("Standin Mobile", name(operators, 0));
        assertEquals(View.VISIBLE, operators.getChildAt(0).findViewById(R.id.operator_leftArrow).getVisibility());
        assertEquals("Closed Net(" + phone.app().getString(R.string.network_result_forbidden) + ")", name(operators, 3));

        // Picking row 2 starts a manual selection; after pass(4) the arrow moves to row 2 and the
        // device reports Testnet Two as provider.
        operators.performItemClick(operators.getChildAt(2), 2, 2);
        assertTrue(phone.waitFor(() -> phone.device().get("m_netselect_result").equals("manual_selecting"), 5000));
        phone.device().pass(4);
        assertTrue(phone.waitFor(() -> operators.getChildAt(2).findViewById(R.id.operator_leftArrow).isShown(), 8000));
        assertEquals("Testnet Two", phone.device().get("network_provider"));
    }

    /**
     * Reads the operator name text of a laid-out row.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.operator_name)).getText().toString();
    }

    /** Taps row `index` of the wheel in the showing wheel dialog and lets it settle there. */
    private void wheelTo(int index) {
        // The tap lands index fifths of the height below the centre: with a 500 px wheel and index
        // 1, y = 250 + 100 = 350.
        WheelView3D wheel = phone.view(R.id.wheelView);
        float y = wheel.getHeight() / 2f + index * wheel.getHeight() / 5f;
        // Down and up at the same time and point form a tap with no movement.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // Ten 50 ms steps, each followed by computeScroll, advance the wheel's scroller so it
        // comes to rest on the tapped row.
        for (int i = 0; i < 10; i++) {
            phone.run(50);
            wheel.computeScroll();
        }
    }

    @Test
    public void wanWirelessDialModeOnlyWhileDisconnected() {
        // Roaming is turned on before opening; the dial mode screen then shows its wireless
        // checkbox checked.
        phone.device().put("roam_setting_option", "on");
        open(phone);
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().isPPPConnected(), 10000));
        assertTrue(phone.view(R.id.conncontrol_layout_wanmode).isShown());
        phone.click(R.id.conncontrol_layout_wanmode);
        assertTrue(phone.waitFor(() -> ((RadioButton) phone.view(R.id.wan_radiobutton_auto)).isChecked(), 5000));
        assertTrue(((TextView) phone.view(R.id.conn_wireless_checkBox)).isShown());
        assertTrue(((android.widget.CheckBox) phone.view(R.id.conn_wireless_checkBox)).isChecked());
        // While connected, saving manual dial only shows a prompt and dial_mode stays auto_dial;
        // the prompt is closed and the screen left.
        phone.click(R.id.wan_radiobutton_manual);
        phone.clickText(phone.app().getString(R.string.save));
        assertEquals(phone.app().getString(R.string.promt_set_conn_mode), phone.text(R.id.dialog_message));
        assertEquals("auto_dial", phone.device().get("dial_mode"));
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        phone.back();

        // Once disconnected the same change saves at once, returns to the Mobile network screen
        // and writes manual_dial.
        mobileDataOff();
        phone.click(R.id.conncontrol_layout_wanmode);
        assertTrue(phone.waitFor(() -> ((RadioButton) phone.view(R.id.wan_radiobutton_auto)).isChecked(), 5000));
        phone.click(R.id.wan_radiobutton_manual);
        phone.run(500);
        phone.clickText(phone.app().getString(R.string.save));
        assertTrue(phone.waitFor(() -> phone.top() instanceof ConnControlActivity, 5000));
        assertEquals("manual_dial", phone.device().get("dial_mode"));
    }

    @Test
    public void wanWiredDhcpPppoeAndStatic() {
        cpe("DHCP");
        open(phone);
        assertEquals(phone.app().getString(R.string.conn_mode_dhcp), phone.text(R.id.conncontrol_textview_current_wan_wired_mode));
        phone.click(R.id.conncontrol_layout_wanmode);
        assertTrue(phone.waitFor(() -> ((RadioButton) phone.view(R.id.wan_radiobutton_dhcp)).isChecked(), 5000));

        // Choosing PPPoE with credentials and spinner entry 1 turns the save button into Connect;
        // saving stores manual_dial as pppoe_dial_mode and the link comes up.
        phone.click(R.id.wan_radiobutton_pppoe);
        ((EditText) phone.view(R.id.pppoe_username_edit)).setText("user1");
        ((EditText) phone.view(R.id.pppoe_password_edit)).setText("secret1");
        ((Spinner) phone.view(R.id.wanfragment_spinner_wanconnmode)).setSelection(1);
        phone.run(200);
        assertEquals(phone.app().getString(R.string.connect), phone.text(R.id.wan_button_save));
        phone.click(R.id.wan_button_save);
        assertTrue(phone.waitFor(() -> phone.top() instanceof ConnControlActivity, 5000));
        assertEquals("manual_dial", phone.device().get("pppoe_dial_mode"));
        assertTrue(phone.waitFor(() -> phone.device().get("ppp_status").equals("ppp_connected")
                && HomeBiz.getInstance().isPPPConnected(), 10000));

        // Reopening shows the saved user name, and the button now reads Disconnect and brings the
        // link down.
        phone.click(R.id.conncontrol_layout_wanmode);
        assertTrue(phone.waitFor(() -> phone.text(R.id.pppoe_username_edit).equals("user1"), 5000));
        assertEquals(phone.app().getString(R.string.disconnect), phone.text(R.id.wan_button_save));
        phone.click(R.id.wan_button_save);
        assertTrue(phone.waitFor(() -> phone.device().get("ppp_status").equals("ppp_disconnected"), 5000));

        phone.click(R.id.conncontrol_layout_wanmode);
        assertTrue(phone.waitFor(() -> ((RadioButton) phone.view(R.id.wan_radiobutton_pppoe)).isChecked(), 5000));
        phone.click(R.id.wan_radiobutton_static);
        // values and fields are paired by index: address, mask, gateway, primary DNS and secondary
        // DNS.
        String[] values = {"10.1.2.3", "255.255.255.0", "10.1.2.1", "10.1.2.53", "10.1.2.54"};
        int[] fields = {R.id.wanfragment_static_ipaddress, R.id.wanfragment_static_subnetmask,
                R.id.wanfragment_static_defaultgateway, R.id.wanfragment_static_primarydnssvr,
                R.id.wanfragment_static_secondarydnssvr};
        for (int i = 0; i < fields.length; i++) ((EditText) phone.view(fields[i])).setText(values[i]);
        // a gateway on another subnet whose masked octets run together the same way is refused
        ((EditText) phone.view(R.id.wanfragment_static_defaultgateway)).setText("1.0.12.1");
        phone.click(R.id.wan_button_save);
        assertEquals(phone.app().getString(R.string.gateway_check), ShadowToast.getTextOfLatestToast());
        assertEquals("PPPOE", phone.device().get("opms_wan_mode"));
        ((EditText) phone.view(R.id.wanfragment_static_defaultgateway)).setText(values[2]);
        // With the matching gateway back, saving stores STATIC, and reopening shows every field as
        // typed.
        phone.click(R.id.wan_button_save);
        assertTrue(phone.waitFor(() -> phone.top() instanceof ConnControlActivity, 5000));
        assertEquals("STATIC", phone.device().get("opms_wan_mode"));
        phone.click(R.id.conncontrol_layout_wanmode);
        assertTrue(phone.waitFor(() -> ((RadioButton) phone.view(R.id.wan_radiobutton_static)).isChecked(), 5000));
        for (int i = 0; i < fields.length; i++) assertEquals(values[i], phone.text(fields[i]));
        assertTrue(phone.view(R.id.wan_radiobutton_static).isShown());
    }
}
