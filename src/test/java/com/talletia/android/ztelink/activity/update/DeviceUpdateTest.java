/*
 * Tests the device firmware update: checking for a package, downloading and installing it, the
 * once-a-day new-version prompt, and the FOTA progress notification. DeviceUpdate is opened either
 * from the settings hub or with a direct intent. check() waits for the data link and taps the
 * check button, and confirm() accepts the dialog on its negative button. Dialog text is read
 * through shown() and progress(). The FOTA flag and the static newVersionTime are app-wide, so
 * fotaOff() clears the flag after every test and two tests reset newVersionTime before they start.
 */
package com.talletia.android.ztelink.activity.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.testing.PhoneTest;
import com.talletia.android.ztelink.utils.AppInfoUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** Firmware update of the device: check, download and install, the new-version prompt, the FOTA notification. */
public class DeviceUpdateTest extends PhoneTest {
    /**
     * The package version the device offers unless the device already runs it.
     */
    private static final String NEW = "SI_MF_1.0.1B02";

    @After
    public void fotaOff() {
        // The FOTA flag is static configuration, so it is turned off after each test to keep it
        // from leaking into the next.
        ApplicationConfiguration.setEnableFota(false);
    }

    @Test
    public void checkFromSettingsShowsVersionAndOffersTheNewPackage() {
        // The clock is set to real time and the last prompt time is cleared, so an earlier test's
        // prompt cannot hold this one back.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ReflectionHelpers.setStaticField(AbstractActivity.class, "newVersionTime", null);
        openFromSettings();
        assertEquals("SI_MF_1.0.0", phone.text(R.id.textView_FirmVersion));
        check();
        assertTrue(phone.waitFor(() -> shown(NEW + "\nStability fixes."), 15000));
        // After 2.5 s, no new-version prompt may have joined the check's dialog.
        phone.run(2500);
        assertFalse(shown(phone.app().getString(R.string.ota_new_version)));
    }

    @Test
    public void checkOnTheLatestFirmwareFindsNoNewVersion() {
        // The device already runs NEW, so the check must report no new version.
        phone.device().put("wa_inner_version", NEW);
        openDirectly();
        check();
        assertTrue(phone.waitFor(() -> shown(phone.app().getString(R.string.update_nonewversion)), 15000));
    }

    @Test
    public void checkOffersACriticalPackage() {
        phone.device().options.put("fota_critical", "1");
        openDirectly();
        check();
        assertTrue(phone.waitFor(() -> shown(NEW), 15000));
    }

    @Test
    public void confirmDownloadsWithProgressOnEveryScreenThenInstalls() {
        openFromSettings();
        check();
        assertTrue(phone.waitFor(() -> shown(NEW), 15000));
        confirm();
        // The progress text ends in the downloaded size over the 8 MB package.
        assertTrue(phone.waitFor(() -> progress().endsWith("MB/8MB"), 6000));
        phone.back();
        phone.back();
        assertTrue(phone.top() instanceof MenuSettingActivity);
        // After going back to the hub, DeviceUpdate must come back on top with the download dialog
        // still showing progress.
        assertTrue(phone.waitFor(() -> phone.top() instanceof DeviceUpdate && progress().endsWith("MB/8MB"), 6000));
        assertTrue(phone.waitFor(() -> shown(phone.app().getString(R.string.update_installTip)), 15000));
        assertTrue(phone.waitFor(() -> shown(phone.app().getString(R.string.update_success)), 20000));
        assertEquals(NEW, phone.device().get("wa_inner_version"));
        // The feedback's firmware version follows once the app has read the device again.
        assertTrue(phone.waitFor(() -> "SI_MF_1.0.1".equals(AppInfoUtil.getFwVersion()), 30000));
    }

    @Test
    public void downloadFailureIsShown() {
        openDirectly();
        check();
        assertTrue(phone.waitFor(() -> shown(NEW), 15000));
        confirm();
        assertTrue(phone.waitFor(() -> progress().endsWith("MB/8MB"), 6000));
        // Turning mobile data off in the middle of the download must end in update_failed and the
        // device state download_failed.
        phone.device().put("mobile_data_switch", "off");
        assertTrue(phone.waitFor(() -> shown(phone.app().getString(R.string.update_failed)), 10000));
        assertEquals("download_failed", phone.device().get("current_upgrade_state"));
    }

    @Test
    public void newVersionFoundByTheDeviceIsOfferedOnceADay() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ReflectionHelpers.setStaticField(AbstractActivity.class, "newVersionTime", null);
        ApplicationConfiguration.setEnableFota(true);
        // The device's clock is moved on by eight days before login, and the prompt must then come
        // up.
        phone.device().pass(8 * 86400);
        phone.homeLoggedIn();
        String prompt = phone.app().getString(R.string.ota_new_version);
        assertTrue(phone.waitFor(() -> shown(prompt), 15000));
        confirm();
        phone.run(100);
        assertTrue(phone.top() instanceof DeviceUpdate);
        phone.back();
        // After going back, 4.5 s pass without the prompt showing again.
        phone.run(4500);
        assertTrue(phone.top() instanceof HomeActivity_);
        assertFalse(shown(prompt));
    }

    @Test
    public void fotaNotificationWhileDownloadingOpensDeviceUpdate() throws Exception {
        openDirectly();
        check();
        assertTrue(phone.waitFor(() -> shown(NEW), 15000));
        confirm();
        // The app is quit in the middle of the download. The progress notification must still
        // appear and open DeviceUpdate.
        phone.quit();
        assertTrue(phone.waitFor(() -> fota() != null, 6000));
        fota().contentIntent.send();
        phone.run(100);
        assertTrue(phone.top() instanceof DeviceUpdate);
        assertTrue(phone.waitFor(() -> progress().endsWith("MB/8MB"), 4000));
    }

    /** The FOTA download's progress notification, which opens DeviceUpdate. */
    private Notification fota() {
        Notification n = phone.notification(DeviceUpdate.class);
        // Only a notification with a progress maximum of 100 counts as the download's.
        return n != null && n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100 ? n : null;
    }

    private void openFromSettings() {
        ApplicationConfiguration.setEnableFota(true);
        phone.homeLoaded();
        phone.menu(R.string.setting);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 5000));
        phone.click(R.id.linearLayoutUpdate);
        assertTrue(phone.top() instanceof DeviceUpdate);
    }

    private void openDirectly() {
        phone.homeLoaded();
        phone.start(new Intent(phone.app(), DeviceUpdate.class));
    }

    /** The "check" button, once the device's data link is up. */
    private void check() {
        // The result of the wait is not checked. The 2.5 s run follows either way.
        phone.waitFor(() -> phone.device().get("ppp_status").equals("ppp_connected"), 6000);
        phone.run(2500);
        phone.clickText(phone.app().getString(R.string.menu_update));
        phone.run(100);
    }

    private void confirm() {
        phone.button(DialogInterface.BUTTON_NEGATIVE);
    }

    private String progress() {
        // When there is no dialog or no progress view, the text is empty, so endsWith() is false.
        View v = phone.dialog() == null ? null : phone.dialog().findViewById(R.id.download_update_percentsize);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Whether a showing dialog's message contains text. */
    private static boolean shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are searched, and only their dialog_message view.
            TextView m = d.isShowing() ? (TextView) d.findViewById(R.id.dialog_message) : null;
            if (m != null && m.getText().toString().contains(text)) return true;
        }
        return false;
    }
}
