/*
 * Drives the SIM PIN and PUK flows through the app's dialogs on a simulated phone, then checks
 * both the on-screen messages and the keys the device records. lockedHome and pinManagement set up
 * the two starting points: a home screen whose SIM waits for its PIN, or the PIN management screen
 * reached through the menus. Each test then types through enter, which waits until the field is
 * shown and enabled, confirms with the dialog's negative button and advances simulated time so the
 * request and its reply can finish. shown looks only inside the current dialog, so a view with the
 * same id in the activity underneath never counts.
 */
package com.talletia.android.ztelink.activity.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.message.MessageSessionActivity;
import com.talletia.android.ztelink.activity.settings.DeviceSettingActivity;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The SIM's PIN and PUK: unlock dialogs (PinPukHelper), PIN management (PinRepairManager), PinSimBad. */
public class PinPukTest extends PhoneTest {

    @Test
    public void smsWaitsForThePinThenOpens() {
        // Child index 2 of the pie is the entry under test; its screen must not open until the PIN
        // dialog has been answered.
        lockedHome();
        ((ViewGroup) phone.view(R.id.pie)).getChildAt(2).performClick();
        assertTrue(phone.waitFor(() -> shown(R.id.pinpuk_start_enterkey), 5000));
        // "12" is too short for a PIN, so it is rejected locally with a toast, and the device's
        // attempt counter stays at 3, which shows nothing was sent.
        enter(R.id.pinpuk_start_enterkey, "12");
        assertEquals(phone.app().getString(R.string.pin_check), ShadowToast.getTextOfLatestToast());
        assertEquals("3", phone.device().get("pinnumber"));
        // A wrong four-digit PIN is sent and costs one attempt, so the dialog stays open and its
        // message ends with 3 - 1 = 2 attempts left.
        enter(R.id.pinpuk_start_enterkey, "0000");
        assertTrue(phone.waitFor(() -> shown(R.id.pinpuk_start_enterkey) && phone.text(R.id.pinpuk_start_alertmsg)
                .equals(phone.app().getString(R.string.pin_error) + phone.app().getString(R.string.attempts_left) + "2"), 5000));
        // The right PIN from lockedHome unlocks the SIM, the requested screen opens and the modem
        // reaches its initialised state.
        enter(R.id.pinpuk_start_enterkey, "1234");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MessageSessionActivity, 5000));
        assertEquals("modem_init_complete", phone.device().get("modem_main_state"));
    }

    @Test
    public void pukAfterTheLastPinSetsANewPin() {
        lockedHome();
        phone.click(R.id.simLock);
        // Three wrong PINs use up every attempt, so the same dialog then asks for the PUK together
        // with a new PIN.
        for (int i = 0; i < 3; i++) {
            assertTrue(phone.waitFor(() -> shown(R.id.pinpuk_start_enterkey), 5000));
            enter(R.id.pinpuk_start_enterkey, "0000");
        }
        assertTrue(phone.waitFor(() -> shown(R.id.pinpuk_start_newpin), 5000));
        ((TextView) phone.view(R.id.pinpuk_start_newpin)).setText("4321");
        ((TextView) phone.view(R.id.pinpuk_start_confirmpin)).setText("4321");
        // The PUK from lockedHome, with a matching new PIN and confirmation, unlocks the SIM and
        // closes the dialog.
        enter(R.id.pinpuk_start_enterkey, "12345678");
        assertTrue(phone.waitFor(() -> "modem_init_complete".equals(phone.device().get("modem_main_state")), 5000));
        assertFalse(shown(R.id.pinpuk_start_enterkey));
    }

    @Test
    public void unknownModemStateEndsTheFlowSoTheLockCanStartItAgain() {
        lockedHome();
        AtomicReference<String> modem = new AtomicReference<>("modem_handover");
        // Every query of the modem state reads this reference, so the test can change the answer
        // while the flow runs.
        phone.device().onGet("modem_main_state", q -> modem.get());
        phone.click(R.id.simLock);
        // While the modem reports a state the flow does not handle, no dialog opens and the flow
        // ends.
        phone.run(1500);
        assertFalse(shown(R.id.pinpuk_start_enterkey));
        modem.set("modem_waitpin");
        phone.run(2500);
        assertTrue(HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isSimLocked());
        // The SIM is still locked, and this second click must start a new flow; a flow still held
        // from the first click would keep the dialog from appearing.
        phone.click(R.id.simLock);
        assertTrue(phone.waitFor(() -> shown(R.id.pinpuk_start_enterkey), 5000));
    }

    @Test
    public void backKeepsThePinDialogAndCancelLetsTheLockStartAgain() {
        lockedHome();
        phone.click(R.id.simLock);
        assertTrue(phone.waitFor(() -> shown(R.id.pinpuk_start_enterkey), 5000));
        // Back must leave the dialog open; the positive button is its cancel, since enter confirms
        // with the negative one.
        phone.back();
        assertTrue(shown(R.id.pinpuk_start_enterkey));
        phone.button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown(R.id.pinpuk_start_enterkey));
        phone.click(R.id.simLock);
        assertTrue(phone.waitFor(() -> shown(R.id.pinpuk_start_enterkey), 5000));
    }

    @Test
    public void pinProtectionOnThenChangeThenOff() {
        pinManagement();
        startPin();
        // Turning protection on asks for the current PIN; the device then records pin_status "1"
        // and the dialog closes.
        enter(R.id.pin_edittext_num, "1234");
        assertTrue(phone.waitFor(() -> "1".equals(phone.device().get("pin_status")) && phone.dialog() == null, 5000));
        assertTrue(((CheckBox) phone.view(R.id.pin_start_checkBox)).isChecked());

        phone.click(R.id.LinearLayout_repair_pin);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> shown(R.id.pin_edit_old), 5000));
        ((TextView) phone.view(R.id.pin_edit_old)).setText("1234");
        ((TextView) phone.view(R.id.pin_Edit_new)).setText("5678");
        // The confirmation differs from the new PIN by one digit, so the mismatch is reported in
        // the dialog and the PIN is not changed.
        enter(R.id.pin_Edit_confirm, "5679");
        assertEquals(phone.app().getString(R.string.pin_not_same), phone.text(R.id.old_textview_errorpin));
        enter(R.id.pin_Edit_confirm, "5678");
        assertTrue(phone.waitFor(() -> phone.dialog() == null, 5000));

        startPin();
        // After the change, the old PIN 1234 is wrong and costs one attempt, leaving 2 in the
        // message; the new PIN 5678 then turns protection off.
        enter(R.id.pin_edittext_num, "1234");
        assertTrue(phone.waitFor(() -> phone.text(R.id.pin_textview_text)
                .equals(phone.app().getString(R.string.pin_pwd_error4, 2)), 5000));
        enter(R.id.pin_edittext_num, "5678");
        assertTrue(phone.waitFor(() -> "0".equals(phone.device().get("pin_status")) && phone.dialog() == null, 5000));
        assertFalse(((CheckBox) phone.view(R.id.pin_start_checkBox)).isChecked());
    }

    @Test
    public void noPukAttemptLeftShowsTheSimUnusableAndOkGoesHome() {
        pinManagement();
        startPin();
        // Three wrong PINs bring up the PUK dialog, which also holds fields for a new PIN.
        for (int i = 0; i < 3; i++) enter(R.id.pin_edittext_num, "0000");
        assertTrue(phone.waitFor(() -> shown(R.id.pin_edittext_new), 5000));
        // Wrong PUKs are entered until the PIN screen is left, however many PUK attempts the
        // device allows, with 10 as the upper bound.
        for (int i = 0; i < 10 && phone.top() instanceof PinRepairManager; i++) {
            ((TextView) phone.view(R.id.pin_edittext_new)).setText("1111");
            ((TextView) phone.view(R.id.pin_edittext_confirm)).setText("1111");
            enter(R.id.pin_edittext_old, "00000000");
        }
        // With no PUK attempt left, the SIM-unusable screen opens and the modem is in its
        // destroyed state.
        assertTrue(phone.top() instanceof PinSimBad);
        assertEquals(phone.app().getString(R.string.sim_status_needreplace), phone.text(R.id.sim_isBad));
        assertEquals("modem_sim_destroy", phone.device().get("modem_main_state"));
        phone.clickText(phone.app().getString(R.string.ok));
        assertTrue(phone.top() instanceof HomeActivity_);
    }

    /** Home, logged in, with a SIM that waits for its PIN (1234; PUK 12345678). */
    private void lockedHome() {
        // The option is set before reset, so the reset device starts with its PIN enabled.
        phone.device().options.put("pin_enabled", "1");
        phone.device().reset();
        phone.homeLoggedIn();
        assertTrue(phone.waitFor(() -> DeviceBiz.getInstance().isLoadSuccess()
                && HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isSimLocked(), 15000));
    }

    /** Settings, device settings, PIN management. */
    private void pinManagement() {
        phone.homeLoggedIn();
        // Management needs the data link up, so login, the device load and the PPP connection are
        // awaited.
        phone.waitFor(() -> DeviceBiz.getInstance().isLoadSuccess() && HomeBiz.getInstance().isPPPConnected(), 15000);
        phone.menu(R.string.setting);
        assertTrue(phone.waitFor(() -> phone.reached().contains("MenuSettingActivity"), 5000));
        phone.clickText("Device settings");
        assertTrue(phone.top() instanceof DeviceSettingActivity);
        phone.clickText(phone.app().getString(R.string.pin_management));
        assertTrue(phone.waitFor(() -> phone.top() instanceof PinRepairManager, 5000));
        // Gives the screen time to load the current PIN state before a test acts on it.
        phone.run(1500);
    }

    /** The PIN protection switch, confirmed as the data link is up. */
    private void startPin() {
        phone.click(R.id.pin_start_checkBox);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
    }

    /** Types into a field of the showing dialog and confirms (the dialogs' BUTTON_NEGATIVE). */
    private void enter(int field, String text) {
        assertTrue(phone.waitFor(() -> shown(field) && phone.view(field).isEnabled(), 5000));
        ((TextView) phone.view(field)).setText(text);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        // 1500 ms of simulated time lets the request and the device's reply complete before the
        // next step.
        phone.run(1500);
    }

    private boolean shown(int id) {
        // With no dialog showing, every id counts as not shown.
        View v = phone.dialog() == null ? null : phone.dialog().findViewById(id);
        return v != null && v.isShown();
    }
}
