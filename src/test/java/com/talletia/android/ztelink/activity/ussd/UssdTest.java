package com.talletia.android.ztelink.activity.ussd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** USSD codes: the settings grid, auto dial, the bundle list and manual dial against the device's USSD service. */
public class UssdTest extends PhoneTest {

    @Test
    public void gridRowsDialTheirCodes() {
        ussdSettings();
        // Indexed by grid row. Row 3 has no code because it opens the bundle list, which is
        // checked after the loop, so the loop skips it. Row 1, for example, must show "*6363*4#"
        // in the code field.
        String[] codes = {"*6363*3#", "*6363*4#", "*6363*1#", null, "*6363*2#", "*6363*6#"};
        for (int row = 0; row < codes.length; row++) {
            if (codes[row] == null) continue;
            row(row);
            assertTrue(phone.top() instanceof UssdAutoDialActivity);
            assertEquals(codes[row], phone.text(R.id.ussd_input_code));
            if (row == 0) assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_content).equals("Your balance is 20.00."), 6000));
            phone.back();
            // Back must land on the settings grid before the next row is tapped, since row() looks
            // up the grid on whatever screen is on top.
            assertTrue(phone.waitFor(() -> phone.top() instanceof UssdSettingsActivity, 3000));
        }
        row(3);
        assertTrue(phone.top() instanceof UssdBundleListActivity);
        phone.back();
        // Row 6, past the end of the codes array, opens the manual dial screen instead of auto
        // dial.
        row(6);
        assertTrue(phone.top() instanceof UssdManualDialActivity);
    }

    @Test
    public void autoDialSendsTheReplyTheAnswerAsksForAndCancelEnds() {
        ussdSettings();
        row(5);
        // Row 5 dials "*6363*6#", whose answer is a numbered menu, so the reply panel must be
        // visible.
        assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_content).contains("1. Renew the bundle each month"), 6000));
        assertEquals(View.VISIBLE, phone.view(R.id.ussd_linear_reply).getVisibility());
        ((TextView) phone.view(R.id.ussd_input_reply)).setText("1");
        phone.clickText(phone.app().getString(R.string.ok));
        // The answer to reply "1" asks for nothing more, so the reply panel must hide again.
        assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_content).equals("Your bundle will renew each month."), 6000));
        assertEquals(View.GONE, phone.view(R.id.ussd_linear_reply).getVisibility());
        phone.clickText(phone.app().getString(R.string.cancel));
        assertTrue(phone.waitFor(() -> phone.top() instanceof UssdSettingsActivity, 3000));
        // Cancel returns to the grid and must leave the device's ussd_write_flag at "0".
        assertEquals("0", phone.device().get("ussd_write_flag"));
    }

    @Test
    public void eachBundleButtonDialsItsOwnCode() {
        ussdSettings();
        // Parallel arrays: labels[i] is the button text tapped and codes[i] the code it must dial,
        // so "100 GB" at i = 2 must dial "*117*36#".
        String[] codes = {"*117*71#", "*117*73#", "*117*36#", "*117*74#", "*117*15#", "*117*16#"};
        String[] labels = {"25 GB", "60 GB", "100 GB", "150 GB", "36 GB for 3 months", "75 GB for 6 months"};
        for (int i = 0; i < codes.length; i++) {
            // The bundle list is reopened from the grid on each pass, because back from auto dial
            // lands on the settings grid, not on the list.
            row(3);
            phone.clickText(labels[i]);
            assertTrue(phone.top() instanceof UssdAutoDialActivity);
            assertEquals(codes[i], phone.text(R.id.ussd_input_code));
            // Only the first purchase waits for its answer, in which 25 GB leaves the starting
            // balance of 20.00 at 10.00.
            if (i == 0) assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_content).equals("25 GB bought. Balance 10.00."), 6000));
            phone.back();
            assertTrue(phone.waitFor(() -> phone.top() instanceof UssdSettingsActivity, 3000));
        }
    }

    @Test
    public void returningAfterAFailedCancelDoesNotDialAgain() {
        AtomicBoolean refuse = new AtomicBoolean();
        phone.device().onSet("USSD_CANCEL", p -> {
            if (refuse.get()) return "failure";
            phone.device().put("ussd_write_flag", "0");
            return "success";
        });
        ussdSettings();
        row(3);
        phone.clickText("25 GB");
        assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_content).equals("25 GB bought. Balance 10.00."), 6000));
        // The manual dial screen cancels as it opens; with refuse set, that cancel fails, and the
        // test lets 1500 ms pass in that state.
        refuse.set(true);
        phone.start(new Intent(phone.app(), UssdManualDialActivity.class));
        phone.run(1500);
        // Cancels succeed again before back, so leaving the manual screen and dialling row 0 run
        // against a working cancel.
        refuse.set(false);
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof UssdSettingsActivity, 5000));
        row(0);
        // The balance reads 10.00, as the one 25 GB purchase left it, and row 0's query got its
        // answer after the failed cancel.
        assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_content).equals("Your balance is 10.00."), 6000));
    }

    @Test
    public void manualDialSendsRepliesAndCancels() {
        ussdSettings();
        // manual() waits 1500 ms after opening the screen, because typed input is taken only once
        // the screen's opening cancel is done.
        manual();
        ((TextView) phone.view(R.id.ussd_input_code)).setText("*101#");
        phone.clickText(phone.app().getString(R.string.ussd_dial));
        assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_content).contains("2. Buy 1 GB"), 6000));
        // The reply button must be enabled once the answer offers a menu.
        assertTrue(phone.view(R.id.ussd_send_reply).isEnabled());
        ((TextView) phone.view(R.id.ussd_input_reply)).setText("2");
        phone.click(R.id.ussd_send_reply);
        assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_content).equals("1 GB bought. Balance 15.00."), 6000));
        phone.clickText(phone.app().getString(R.string.cancel));
        // Unlike auto dial, cancel here stays on the manual screen and empties both the code field
        // and the answer.
        assertTrue(phone.waitFor(() -> phone.text(R.id.ussd_input_code).isEmpty() && phone.text(R.id.ussd_content).isEmpty(), 3000));
        assertTrue(phone.top() instanceof UssdManualDialActivity);
    }

    @Test
    public void manualDialShowsTheDevicesRefusalNoServiceAndFailure() {
        ussdSettings();
        manual();
        // The first dial runs with the code field as the screen opened it and must end in the
        // retry toast.
        phone.clickText(phone.app().getString(R.string.ussd_dial));
        // Each step waits for a different toast text, so the latest toast of an earlier step
        // cannot satisfy the next wait.
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.error_ussd_retry).equals(ShadowToast.getTextOfLatestToast()), 3000));
        phone.device().onGet("network_type", q -> "");
        ((TextView) phone.view(R.id.ussd_input_code)).setText("*100#");
        phone.clickText(phone.app().getString(R.string.ussd_dial));
        assertTrue(phone.waitFor(() -> "No network service".equals(ShadowToast.getTextOfLatestToast()), 6000));
        phone.device().onGet("ussd_write_flag", q -> {
            throw new IllegalStateException("the device's web server fails");
        });
        phone.clickText(phone.app().getString(R.string.ussd_dial));
        assertTrue(phone.waitFor(() -> "Error: 500".equals(ShadowToast.getTextOfLatestToast()), 6000));
    }

    /**
     * Uses homeLoaded because a tap that needs the login is dropped until the device's extended
     * info is read; the side menu then opens the settings grid.
     */
    private void ussdSettings() {
        phone.homeLoaded();
        phone.menu(R.string.ussd);
        assertTrue(phone.waitFor(() -> phone.top() instanceof UssdSettingsActivity, 5000));
    }

    /** The manual dial screen, once its opening cancel has let input in. */
    private void manual() {
        row(6);
        phone.run(1500);
    }

    /**
     * performItemClick needs an item view, so the adapter builds a fresh one, and position doubles
     * as the item id. run(100) lets the harness open any screen the click started.
     */
    private void row(int position) {
        GridView grid = phone.view(R.id.ussd_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        phone.run(100);
    }
}
