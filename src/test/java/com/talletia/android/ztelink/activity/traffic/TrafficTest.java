/*
 * Covers the data plan shown on the home traffic view, the Traffic management screen, its settings
 * form and the traffic alerts. plan() writes the limit keys into phone.device(), and
 * openFromHome() opens traffic management with a tap on the home traffic view. In these tests that
 * tap leads to the manager when a plan exists and to the settings form when none does. The
 * settings form is filled through type() and select() and saved with save(). The tests then check
 * the device keys that were written, the toasts, the dialogs, and the notifications that
 * notification() finds by title.
 */
package com.talletia.android.ztelink.activity.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The data plan (home traffic view, Traffic management, its settings) and the traffic alerts. */
public class TrafficTest extends PhoneTest {

    /** A data plan on the device: limit on, size as the device keeps it (MB), alert percentage. */
    private void plan(String size, String percent) {
        phone.device().put("data_volume_limit_switch", "1");
        phone.device().put("data_volume_limit_unit", "data");
        // In the tests below, "1_1024" is shown as 1 GB and "100_1" as a 100.0 MB plan.
        phone.device().put("data_volume_limit_size", size);
        phone.device().put("data_volume_alert_percent", percent);
    }

    /** Taps the middle of the home screen's traffic view, as the user opens traffic management. */
    private void openFromHome() {
        // The traffic view needs the device info loaded and the home screen on top.
        assertTrue(phone.waitFor(() -> DeviceBiz.getInstance().isLoadSuccess() && phone.top() instanceof HomeActivity_, 20000));
        View view = phone.view(R.id.trafficView);
        // The view is drawn once into an off-screen bitmap before it gets the touch.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The same value serves as both x and y of the touch point.
        float c = view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP at the same point makes a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c, c, 0));
        assertTrue(phone.waitFor(() -> phone.top() instanceof TrafficManagerActivity
                || phone.top() instanceof TrafficSettingActivity, 5000));
        phone.run(300);
    }

    private void type(int id, String text) {
        ((EditText) phone.view(id)).setText(text);
    }

    private void select(int spinner, int position) {
        ((Spinner) phone.view(spinner)).setSelection(position);
        phone.run(100);
    }

    private void save() {
        // The save menu item is passed straight to onOptionsItemSelected as a RoboMenuItem.
        phone.top().onOptionsItemSelected(new RoboMenuItem(R.id.menu_right_btn));
        phone.run(0);
    }

    private Notification notification(int title) {
        NotificationManager nm = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Notifications are matched by title. The result is null when none matches, which the
            // alert test uses to see that a notification was removed.
            if (phone.app().getString(title).contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    @Test
    public void managerShowsThePlanAndItsCharts() {
        plan("1_1024", "80");
        phone.homeLoggedIn();
        // The test waits until the device has counted at least 2 of total_time, then turns mobile
        // data off and waits until the app sees the PPP link down.
        assertTrue(phone.waitFor(() -> phone.device().num("total_time") >= 2, 10000));
        phone.device().put("mobile_data_switch", "off");
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().isPPPDisConnected(), 10000));
        // 300L << 20 is 300 MB, so the 1 GB (1024 MB) plan shows 300 MB used and 1024 - 300 = 724
        // left.
        phone.device().put("monthly_rx_bytes", 300L << 20);
        phone.device().put("monthly_tx_bytes", 0);
        phone.tick();
        openFromHome();
        assertTrue(phone.top() instanceof TrafficManagerActivity);
        assertEquals("1", phone.text(R.id.textView_traffic_meals));
        assertEquals("GB", phone.text(R.id.textView_traffic_meals_units));
        assertEquals("300", phone.text(R.id.textView_traffic_used));
        assertEquals("MB", phone.text(R.id.textView_traffic_used_units));
        assertEquals("724", phone.text(R.id.textView_traffic_left));
        assertTrue(phone.view(R.id.traffic_circle_chart).isShown());

        phone.click(R.id.button_chart_change);
        assertTrue(phone.view(R.id.traffic_bar_chart).isShown());
        // In the bar chart view, the per-day "not supported" layout must stay hidden.
        assertFalse(phone.view(R.id.layout_traffic_notSupport_perDay).isShown());
    }

    @Test
    public void planSettingsAreSavedAndReadBack() {
        phone.homeLoggedIn();
        openFromHome();
        assertTrue(phone.top() instanceof TrafficSettingActivity);
        type(R.id.editText_meals_value, "2");
        // Units position 1 gives the "_1024" form: a plan of 2 is saved as "2.00_1024".
        select(R.id.spinner_units_data, 1);
        type(R.id.ediTtext_traffic_alert, "60");
        type(R.id.ediText_used_value, "100");
        // Used units position 0 is MB, so 100 must give between 100 and 101 MB of monthly bytes.
        select(R.id.spinner_used_units_data, 0);
        // Clear-date position 14 is saved as day "15".
        select(R.id.spinner_clear_date, 14);
        android.app.Activity setting = phone.top();
        save();
        assertTrue(phone.waitFor(() -> phone.top() != setting, 10000));
        // The manager opens the settings again on a poll that comes before it is paused.
        if (phone.top() instanceof TrafficSettingActivity) phone.back();
        assertTrue(phone.top() instanceof HomeActivity_);
        assertEquals("1", phone.device().get("data_volume_limit_switch"));
        assertEquals("2.00_1024", phone.device().get("data_volume_limit_size"));
        assertEquals("60", phone.device().get("data_volume_alert_percent"));
        assertEquals("15", phone.device().get("traffic_clear_date"));
        long used = phone.device().num("monthly_rx_bytes") + phone.device().num("monthly_tx_bytes");
        assertTrue(used >= 100L << 20 && used < 101L << 20);

        openFromHome();
        assertEquals("2", phone.text(R.id.textView_traffic_meals));
        phone.clickText(phone.app().getString(R.string.traffic_setting));
        assertTrue(phone.waitFor(() -> phone.top() instanceof TrafficSettingActivity, 5000));
        phone.run(500);
        assertEquals("2", phone.text(R.id.editText_meals_value));
        assertEquals(1, ((Spinner) phone.view(R.id.spinner_units_data)).getSelectedItemPosition());
        assertEquals("60", phone.text(R.id.ediTtext_traffic_alert));
        assertEquals(14, ((Spinner) phone.view(R.id.spinner_clear_date)).getSelectedItemPosition());

        // Meals position 1 turns the plan into a time plan. The limit is saved with unit "time",
        // and a used value of 2 becomes about 7200 s of monthly_time.
        select(R.id.spinner_meals, 1);
        type(R.id.editText_meals_value, "10");
        type(R.id.ediTtext_traffic_alert, "50");
        type(R.id.ediText_used_value, "2");
        save();
        assertTrue(phone.waitFor(() -> phone.top() instanceof TrafficManagerActivity, 10000));
        assertEquals("time", phone.device().get("data_volume_limit_unit"));
        assertEquals(10, Double.parseDouble(phone.device().get("data_volume_limit_size")), 0.01);
        assertTrue(phone.device().num("monthly_time") >= 7200 && phone.device().num("monthly_time") < 7300);
    }

    @Test
    public void planInputTheScreenChecksIsRefused() {
        phone.homeLoggedIn();
        openFromHome();
        // Each row holds the plan size, the alert percentage and the used value. They give, in
        // order, an empty plan, a plan out of range, a 0 % alert and a used value out of range,
        // and each row is matched with the toast at the same index below.
        String[][] inputs = {{"", "80", "0"}, {"2000", "80", "0"}, {"100", "0", "0"}, {"100", "80", "2000"}};
        int[] messages = {R.string.traffic_null, R.string.traffic_range, R.string.traffic_alert_num, R.string.traffic_range};
        for (int i = 0; i < inputs.length; i++) {
            type(R.id.editText_meals_value, inputs[i][0]);
            type(R.id.ediTtext_traffic_alert, inputs[i][1]);
            type(R.id.ediText_used_value, inputs[i][2]);
            save();
            assertEquals(phone.app().getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        phone.run(1000);
        assertTrue(phone.top() instanceof TrafficSettingActivity);
        // The limit switch still reads "0", so none of the refused inputs reached the device.
        assertEquals("0", phone.device().get("data_volume_limit_switch"));
    }

    @Test
    public void alertsAtThePercentageAndPastTheLimit() throws Exception {
        // A 100 MB plan with a 50 % alert and 60 MB used passes the alert level but not the limit,
        // so the alert dialog names 50.
        plan("100_1", "50");
        phone.device().put("monthly_rx_bytes", 60L << 20);
        phone.homeLoggedIn();
        String reached = phone.app().getString(R.string.traffic_limit_disconnect_msg, 50);
        assertTrue(phone.waitFor(() -> phone.dialog() != null && reached.equals(phone.text(R.id.dialog_message)), 10000));
        phone.button(DialogInterface.BUTTON_POSITIVE);
        Notification usage = notification(R.string.trafic_management);
        // The usage notification must show the used amount as 6x.x MB against a 100.0 MB plan.
        assertTrue(usage.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches("Used : 6\\d\\.\\dMB  Plan: 100\\.0MB"));

        openFromHome();
        // Raising the used amount to 120 MB passes the limit while the manager is open, so the
        // "beyond" dialog comes up over it.
        phone.device().put("monthly_rx_bytes", 120L << 20);
        String exceeded = phone.app().getString(R.string.traffic_beyond_disconnect_msg);
        assertTrue(phone.waitFor(() -> phone.dialog() != null && exceeded.equals(phone.text(R.id.dialog_message)), 10000));
        assertTrue(phone.top() instanceof TrafficManagerActivity);
        // The negative button disconnects: the PPP link goes down and data_switch_state becomes
        // "1". Five seconds later the link must still be down.
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> phone.device().get("ppp_status").equals("ppp_disconnected"), 10000));
        assertEquals("1", phone.device().get("data_switch_state"));
        phone.run(5000);
        assertEquals("ppp_disconnected", phone.device().get("ppp_status"));

        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof HomeActivity_, 5000));
        // The usage notification opens the manager. The alert notification returns to home and is
        // removed.
        notification(R.string.trafic_management).contentIntent.send();
        assertTrue(phone.waitFor(() -> phone.top() instanceof TrafficManagerActivity, 5000));
        notification(R.string.alert).contentIntent.send();
        assertTrue(phone.waitFor(() -> phone.top() instanceof HomeActivity_ && notification(R.string.alert) == null, 5000));
    }
}
