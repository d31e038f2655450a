/*
 * Checks three things callers of ZteAlertDialog.showConfirmDialog rely on. The first is which
 * button carries which listener. The second is that the view form returns a dialog already shown.
 * The third is that a dialog marked as belonging to a login-only screen closes on the logout
 * broadcast. Each test gets a fresh blank Activity to host the dialogs, and record() builds
 * listeners that append their name and the button code to calls.
 */
package com.talletia.android.ztelink.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.talletia.android.ztelink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZteAlertDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<String>();

    /**
     * Each entry is the name followed by the button code, for example "ok-2" when the ok listener
     * is called for BUTTON_NEGATIVE.
     */
    private DialogInterface.OnClickListener record(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add(name + which);
            }
        };
    }

    /** Confirm sits on BUTTON_NEGATIVE and cancel on BUTTON_POSITIVE, as the callers expect. */
    @Test
    public void buttonsReachTheCallersListeners() {
        AlertDialog dialog = ZteAlertDialog.showConfirmDialog(activity, R.string.prompt, "msg",
                record("ok"), record("cancel"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog delivers a button's listener call through a posted message, so the looper is
        // idled before the next dialog.
        ShadowLooper.idleMainLooper();
        dialog = ZteAlertDialog.showConfirmDialog(activity, R.string.prompt, "msg", record("ok"), record("cancel"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With BUTTON_NEGATIVE = -2 and BUTTON_POSITIVE = -1, the expected text is "[ok-2,
        // cancel-1]".
        assertEquals("[ok" + DialogInterface.BUTTON_NEGATIVE + ", cancel" + DialogInterface.BUTTON_POSITIVE + "]",
                calls.toString());
    }

    /** Callers replace the confirm button's listener at once, so the dialog must come back shown. */
    @Test
    public void viewFormReturnsShownDialog() {
        EditText input = new EditText(activity);
        // A null listener is passed; the dialog must still come back showing, with its confirm
        // button and the caller's view laid out.
        AlertDialog dialog = ZteAlertDialog.showConfirmDialog(activity, R.string.prompt, input, null);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertTrue(dialog.findViewById(R.id.parentPanel) != null && input.isShown());
    }

    /** A dialog of a login-only screen closes when the app logs out. */
    @Test
    public void loginDialogClosesOnLogout() {
        AlertDialog dialog = ZteAlertDialog.showConfirmDialog(activity, R.string.prompt, new EditText(activity), null);
        ((ZteAlertDialog) dialog).setParentActivityNeedLogin(true);
        // The logout reaches the dialog as a broadcast, which is delivered on the next idle of the
        // main looper.
        activity.sendBroadcast(new Intent("HomeBiz Has Logout"));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
