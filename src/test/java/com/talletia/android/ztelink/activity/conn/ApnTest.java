/*
 * Exercises the APN screens reached from Settings, Mobile network: switching between automatic and
 * manual mode, creating, editing and deleting profiles, and the refusals for a connected link, an
 * empty name and a full profile table. Profiles are checked in device keys such as APN_config1 and
 * APN_config2, whose fields are joined by "($)" in the order name, APN, authentication, user name,
 * password and further fields. Helpers open the screens, wait for the expected activity and drive
 * list rows and text dialogs.
 */
package com.talletia.android.ztelink.activity.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** APN settings (Settings, Mobile network, APN) against the device stand-in. */
public class ApnTest extends PhoneTest {
    /**
     * A profile named Work with APN work.apn and authentication none, in the stored
     * "($)"-separated form, preloaded where a test needs an existing profile.
     */
    private static final String WORK = "Work($)work.apn($)none($)($)($)IP($)auto($)($)";

    private void openApn() {
        ConnControlTest.open(phone);
        phone.click(R.id.conncontrol_layout_apn_setting);
        assertTrue(phone.waitFor(() -> phone.top() instanceof ConnControlAPNActivity, 5000));
        // The 300 ms run lets the freshly shown screen finish loading before the first tap.
        phone.run(300);
    }

    private <T extends android.app.Activity> void waitTop(Class<T> type) {
        // The class's simple name is the failure message, so a timeout names the screen that never
        // came up.
        assertTrue(type.getSimpleName(), phone.waitFor(() -> type.isInstance(phone.top()), 5000));
        phone.run(300);
    }

    /** Taps a row of the APN list on the top screen (its row layout, or the row's radio button). */
    private void row(int position, int id) {
        // getChildAt counts laid-out rows, so position matches the adapter position only while the
        // list is not scrolled, which holds for the few profiles used here.
        ListView list = phone.view(R.id.listView);
        list.getChildAt(position).findViewById(id).performClick();
        phone.run(0);
    }

    /** Types into the text dialog a row opened and confirms it. */
    private void type(int rowId, String text) {
        phone.click(rowId);
        // The EditText that Phone.find locates under the dialog's decor view receives the text,
        // and the negative button confirms it.
        Phone.find(phone.dialog().getWindow().getDecorView(), EditText.class).setText(text);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void profilesAreCreatedEditedAndDeleted() {
        openApn();
        assertEquals(phone.app().getString(R.string.auto_select), phone.text(R.id.conn_apn_mode));
        // Choice 1 of the mode list opens manual setup; choice 0, used in other tests, opens
        // automatic setup.
        phone.click(R.id.apn_mode_layout);
        phone.choose(1);
        waitTop(ConnControlAPNManualSetActivity.class);

        for (String name : new String[]{"Work", "Home"}) {
            phone.click(R.id.apn_button_newfile);
            waitTop(ConnControlAPNSettingfileActivity.class);
            type(R.id.conn_mfile, name);
            type(R.id.ipv4conncontrol_layout_apn, name.toLowerCase() + ".apn");
            // Choosing entry 1 for authentication stores chap, as the stored profile below shows.
            phone.click(R.id.ipv4conncontrol_layout_rrc);
            phone.choose(1);
            type(R.id.ipv4conncontrol_layout_username, "u-" + name);
            type(R.id.ipv4conncontrol_layout_pwd, "p-" + name);
            phone.clickText(phone.app().getString(R.string.save));
            waitTop(ConnControlAPNManualSetActivity.class);
        }
        // Work lands in slot 1 as name, APN, chap, user and password, Current_index becomes "2"
        // after Home is saved, and the list holds three rows: a first row followed by the two new
        // profiles.
        assertEquals("Work($)work.apn($)chap($)u-Work($)p-Work($)IP($)auto($)($)", phone.device().get("APN_config1"));
        assertEquals("2", phone.device().get("Current_index"));
        assertEquals(3, ((ListView) phone.view(R.id.listView)).getCount());

        // Row 0 opens with its button layout hidden.
        row(0, R.id.itemLayout);
        waitTop(ConnControlAPNSettingfileActivity.class);
        assertFalse(phone.view(R.id.apn_button_layout).isShown());
        phone.back();
        waitTop(ConnControlAPNManualSetActivity.class);

        // Row 1 is Work; its detail shows the stored APN and chap, and saving a new APN rewrites
        // APN_config1 in place.
        row(1, R.id.itemLayout);
        waitTop(ConnControlAPNSettingfileActivity.class);
        assertEquals("work.apn", phone.text(R.id.ipv4conn_textview_currentapn));
        assertEquals(phone.app().getString(R.string.apn_chap), phone.text(R.id.ipv4conn_textview_rrcmode));
        type(R.id.ipv4conncontrol_layout_apn, "work2.apn");
        phone.clickText(phone.app().getString(R.string.save));
        waitTop(ConnControlAPNManualSetActivity.class);
        assertTrue(phone.device().get("APN_config1").startsWith("Work($)work2.apn($)chap"));

        // Deleting row 2, Home, empties APN_config2 and drops the list to two rows.
        row(2, R.id.itemLayout);
        waitTop(ConnControlAPNSettingfileActivity.class);
        phone.click(R.id.apn_button_delfile);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        waitTop(ConnControlAPNManualSetActivity.class);
        assertEquals("", phone.device().get("APN_config2"));
        assertEquals(2, ((ListView) phone.view(R.id.listView)).getCount());
    }

    @Test
    public void defaultProfileAndApnMode() {
        // Work is preloaded in both the IPv4 and IPv6 slots, and data is switched off before the
        // APN screen opens, since the refusal test below shows a connected link blocking a mode
        // change.
        phone.device().put("APN_config1", WORK);
        phone.device().put("ipv6_APN_config1", WORK);
        ConnControlTest.open(phone);
        phone.click(R.id.toggle_mobile_data);
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().isPPPDisConnected(), 10000));
        phone.click(R.id.conncontrol_layout_apn_setting);
        waitTop(ConnControlAPNActivity.class);

        phone.click(R.id.apn_mode_layout);
        phone.choose(1);
        waitTop(ConnControlAPNManualSetActivity.class);
        ListView list = phone.view(R.id.listView);
        // The first row's radio starts checked; selecting row 1 and confirming saves manual mode
        // with Current_index "1" and shows Work as the current profile.
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.apn_radioButton_automobile1)).isChecked());
        row(1, R.id.apn_radioButton_automobile1);
        phone.click(R.id.apn_button_confirm);
        waitTop(ConnControlAPNActivity.class);
        assertEquals("manual", phone.device().get("apn_mode"));
        assertEquals("1", phone.device().get("Current_index"));
        assertEquals("Work", phone.text(R.id.conn_apn_currentSettingfile));

        phone.click(R.id.apn_mode_layout);
        phone.choose(0);
        // In automatic mode the first row names the device's automatic profile, and confirming
        // writes apn_mode auto.
        waitTop(ConnControlAPNAutoSetActivity.class);
        assertEquals("Standin", ((TextView) ((ListView) phone.view(R.id.listView)).getChildAt(0)
                .findViewById(R.id.apn_textview)).getText().toString());
        phone.click(R.id.apn_button_confirm);
        waitTop(ConnControlAPNActivity.class);
        assertEquals("auto", phone.device().get("apn_mode"));
        assertEquals(phone.app().getString(R.string.auto_select), phone.text(R.id.conn_apn_mode));
    }

    @Test
    public void autoApnIsRefusedWhileConnected() {
        openApn();
        assertTrue(phone.waitFor(() -> HomeBiz.getInstance().isPPPConnected(), 10000));
        // apn_mode is set to manual on the device and the manual screen is opened and left, so the
        // following confirm asks to go from manual to auto while the link is up.
        phone.device().put("apn_mode", "manual");
        phone.click(R.id.apn_mode_layout);
        phone.choose(1);
        phone.back();
        phone.click(R.id.apn_mode_layout);
        phone.choose(0);
        waitTop(ConnControlAPNAutoSetActivity.class);
        // Confirming auto while connected shows the refusal toast and leaves apn_mode at manual.
        phone.click(R.id.apn_button_confirm);
        String refused = phone.app().getString(R.string.apn_cant_delete_current);
        assertTrue(phone.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("manual", phone.device().get("apn_mode"));
    }

    @Test
    public void emptyNameAndTooManyProfilesAreRefused() {
        // The device allows only two profiles, a limit the list reaches once Work is added.
        phone.device().put("apn_attr_max_apn_size", "2");
        openApn();
        phone.click(R.id.apn_mode_layout);
        phone.choose(1);
        waitTop(ConnControlAPNManualSetActivity.class);
        phone.click(R.id.apn_button_newfile);
        waitTop(ConnControlAPNSettingfileActivity.class);
        type(R.id.ipv4conncontrol_layout_apn, "work.apn");
        // Saving without a name shows the profile_notnull toast.
        phone.clickText(phone.app().getString(R.string.save));
        assertEquals(phone.app().getString(R.string.profile_notnull), ShadowToast.getTextOfLatestToast());
        // A name of one space is not accepted either: the dialog stays open and after 1000 ms
        // nothing is stored in APN_config1.
        type(R.id.conn_mfile, " ");
        assertTrue(phone.dialog() != null);
        phone.run(1000);
        assertEquals("", phone.device().get("APN_config1"));
        // Work is written straight to the device and the screen is left, so the manual list
        // reloads with two rows, the maximum; New file then shows the no_more_apn toast and the
        // screen stays on top.
        phone.dialog().dismiss();
        phone.device().put("APN_config1", WORK);
        phone.back();
        waitTop(ConnControlAPNManualSetActivity.class);
        assertEquals(2, ((ListView) phone.view(R.id.listView)).getCount());
        phone.click(R.id.apn_button_newfile);
        assertEquals(phone.app().getString(R.string.no_more_apn), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof ConnControlAPNManualSetActivity);
    }
}
