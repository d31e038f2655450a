/*
 * Drives the network diagnostics screen from the home screen through the settings menu and checks
 * the result of each of its six checks. open() reaches the screen, a tap on the state button
 * starts a run, and done() tells when the run has ended. results() then reads every check row's
 * state icon as the drawable resource it was made from. The tests change the device's values or
 * stop the device first, and compare the icons once the run is over.
 */
package com.talletia.android.ztelink.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;

/** Settings, Network diagnostics, against the device stand-in. */
public class NetworkDiagnosticsTest extends PhoneTest {

    private void open() {
        phone.homeLoaded();
        phone.menu(R.string.setting);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 5000));
        phone.click(R.id.layout_net_diag);
        assertTrue(phone.top() instanceof NetworkDiagnosticsActivity);
    }

    /** The result icons of the checks done, R.drawable.diag_true or diag_false each. */
    private int[] results() {
        LinearLayout list = phone.view(R.id.layout_check_list);
        int[] icons = new int[list.getChildCount()];
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.imageView_item_state);
            // The Robolectric shadow gives back the resource id the drawable was created from, so
            // the tests compare R.drawable ids and not Drawable objects.
            icons[i] = shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        return icons;
    }

    private boolean done() {
        // The run counts as over once the state button reads the re-diagnose label again.
        return phone.text(R.id.textView_check_state).equals(phone.app().getString(R.string.net_diag_re_diag));
    }

    @Test
    public void theSixChecksRunInTurn() {
        // With this switch value the app reads the local mobile switch as "off" (awaited below),
        // and the fourth check, index 3, is expected to fail.
        phone.device().put("data_switch_state", "1");
        open();
        assertTrue(phone.waitFor(() -> "off".equals(ApplicationConfiguration.get_localMobileSwitch()), 5000));
        phone.click(R.id.textView_check_state);
        // Everything up to the last "(" is stripped, so only the counter is compared: the first of
        // six checks starts on the tap.
        assertEquals("(1/6)", phone.text(R.id.textView_check_num).replaceAll(".*\\(", "("));
        assertTrue(phone.waitFor(this::done, 10000));
        int t = R.drawable.diag_true, f = R.drawable.diag_false;
        // Comparing the Arrays.toString forms makes a failure print all six ids.
        assertEquals(java.util.Arrays.toString(new int[]{t, t, t, f, t, t}), java.util.Arrays.toString(results()));
    }

    @Test
    public void aCheckTheDeviceDoesNotAnswerFailsAndTheRunEnds() {
        open();
        phone.click(R.id.textView_check_state);
        // The device is stopped while the fifth check runs, so the sixth result (index 5) must
        // come out diag_false and the run must still end.
        assertTrue(phone.waitFor(() -> phone.text(R.id.textView_check_num).contains("(5/6)"), 10000));
        phone.device().stop();
        assertTrue(phone.waitFor(this::done, 5000));
        assertEquals(R.drawable.diag_false, results()[5]);
    }
}
