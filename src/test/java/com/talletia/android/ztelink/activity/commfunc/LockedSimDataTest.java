/*
 * Checks that mobile data on a device whose SIM waits for its PIN stays off until the PIN is
 * entered, after which the link comes up. The class runs under Robolectric with its own Phone
 * rule, built with the pin_enabled=1 option, and reaches the screen through
 * CommonFunctionTest.open.
 */
package com.talletia.android.ztelink.activity.commfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.testing.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Mobile data on a device whose SIM waits for its PIN. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockedSimDataTest {
    @Rule
    public final Phone phone = new Phone("pin_enabled=1");

    @Test
    public void mobileDataAsksForThePinFirst() {
        CommonFunctionTest.open(phone);
        ToggleButton data = phone.view(R.id.toggle_mobile_data);
        assertFalse(data.isChecked());

        // The tap leaves the toggle off and opens the PIN dialog instead.
        phone.click(R.id.toggle_mobile_data);
        assertFalse(data.isChecked());
        assertTrue(phone.waitFor(() -> phone.dialog() != null, 5000));
        ((TextView) phone.view(R.id.pinpuk_start_enterkey)).setText(phone.device().options.get("pin"));
        // The device's configured PIN is typed and the negative button confirms it; the modem must
        // reach modem_init_complete before data connects, which gets the longer 15000 ms wait.
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> phone.device().get("modem_main_state").equals("modem_init_complete"), 5000));
        assertTrue(phone.waitFor(() -> data.isChecked() && phone.device().get("ppp_status").equals("ppp_connected"), 15000));
        assertEquals("2", phone.device().get("data_switch_state"));
    }
}
