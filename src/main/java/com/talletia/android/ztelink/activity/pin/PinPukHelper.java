/*
 * Runs a SIM PIN/PUK unlock flow against the device. processPinPuk stores the activity and result
 * handler and queries the SIM status; dispatchPinPukStatus then opens a PIN dialog or a PUK
 * dialog, or ends the flow with a toast and failure, or reports success. A submitted dialog calls
 * unlockPinPuk, and the status that comes back is dispatched again, so the dialogs repeat until
 * the SIM is ready, missing, or in another state. _unlockHandler marks a running flow and is set
 * to null once it has been told the outcome. handled records that an unlock call has answered, so
 * later dialogs put an error string before the attempt count.
 */
package com.talletia.android.ztelink.activity.pin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.component.ShowPasswdEditText;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.SimCardStatus;
import com.talletia.ztelink.reserved.manager.DeviceManager;

public class PinPukHelper {
    private static final int MAX_DEPTH_CALL_CHECK_PINPUK = 100;

    /**
     * Used to inflate the dialogs, show toasts and load strings; it is replaced each time a new
     * flow starts.
     */
    private AbstractActivity _activity = null;


    /**
     * Non-null only while a flow runs. It gets at most one onSuccess or onFailure before it is set
     * to null.
     */
    private PinPukUnlockHandler _unlockHandler = null;
    private int _callCheckPinPukDepth = 0;
    /**
     * Seconds before the second device-info read in onPinPukSuccess; it is multiplied by 1000 for
     * postDelayed, so 15 becomes 15000 ms.
     */
    private int DELAYED = 15;
    /**
     * False at flow start and set true by each unlock response, so the first dialog shows only the
     * attempt count and later ones put the PIN or PUK error text before it.
     */
    private boolean handled = false;

    public void processPinPuk(AbstractActivity activity, PinPukUnlockHandler handler) {
        // Only one flow runs at a time. _unlockHandler is cleared by onPinPukFailure,
        // onPinPukSuccess, a failed status query or an unknown status, and until then further
        // calls return here.
        if (_unlockHandler != null) {
            return;
        }

        // Without a caller handler, a PinPukUnlockHandler for the same activity receives the
        // result.
        if (handler == null) {
            _unlockHandler = new PinPukUnlockHandler(activity);
        } else {
            _unlockHandler = handler;
        }
        _activity = activity;
        _callCheckPinPukDepth = 0;

        // Cleared so that the first dialog of this flow shows no error prefix, even if an earlier
        // flow had set it.
        handled = false;
        doCheckPinPuk();
    }

    private void doCheckPinPuk() {
        // A failed status query clears _unlockHandler without calling it, so the handler never
        // hears of it. This differs from a failed unlock, which goes through onPinPukFailure.
        ZTECallback<SimCardStatus> callback = new ZTECallback<SimCardStatus>() {
            @Override
            public void onSuccess(SimCardStatus statu) {
                dispatchPinPukStatus(statu);
            }

            @Override
            public void onFailure(int error) {
                _unlockHandler = null;
                return;
            }
        };

        DeviceManager.getInstance().getSimCardStatus(callback);
    }

    /**
     * Builds the PIN dialog from the status that was just received. The negative button is the one
     * that submits.
     */
    private void waitPin(final SimCardStatus statu) {
        final View view = LayoutInflater.from(_activity).inflate(
                R.layout.pinpuk_start_dialog, null);

        showPinInfo(statu, view);

        final AlertDialog pinDialog = ZteAlertDialog.showConfirmDialog(_activity,
                R.string.pin, view, null);
        ((ZteAlertDialog) pinDialog).setParentActivityNeedLogin(true);
        // The positive button cancels: it reports -3 and ends the flow. BACK does not close the
        // dialog, which would leave the flow running.
        pinDialog.setCancelable(false);
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pinDialog.dismiss();
                        onPinPukFailure(-3);
                    }

                }
        );

        // The dialog stays open on bad input, because dismiss runs only after validation passes;
        // checkPinInput has already shown the toast.
        pinDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pin = ((ShowPasswdEditText) view.findViewById(R.id.pinpuk_start_enterkey))
                                .getText().toString();

                        boolean checkResult = checkPinInput(pin);
                        if (checkResult) {
                            // PIN unlock sends no PUK, so an empty string fills that argument.
                            unlockPinPuk(UNLOCK_TYPE.pin, pin, "");
                            // The dialog closes as soon as the request starts. If the SIM is still
                            // locked, the response opens a fresh dialog through
                            // dispatchPinPukStatus.
                            pinDialog.dismiss();
                        }
                    }

                }
        );
    }

    /**
     * Only the length is checked, 4 to 8 characters inclusive. "123" and "123456789" fail with a
     * toast; "1234" and "12345678" pass.
     */
    private boolean checkPinInput(String pin) {
        if (pin.length() < 4 || pin.length() > 8) {
            Toast.makeText(_activity,
                    R.string.pin_check,
                    Toast.LENGTH_LONG).show();

            return false;
        }

        return true;
    }

    private void waitPuk(final SimCardStatus statu) {
        final View view = LayoutInflater.from(_activity).inflate(
                R.layout.pinpuk_start_dialog, null);

        // These fields are held for the submit listener, which reads them after showPukInfo has
        // reset them.
        final ShowPasswdEditText enterKey = (ShowPasswdEditText) view
                .findViewById(R.id.pinpuk_start_enterkey);

        final ShowPasswdEditText newPin = (ShowPasswdEditText) view
                .findViewById(R.id.pinpuk_start_newpin);

        showPukInfo(statu, view);

        final AlertDialog pukDialog = ZteAlertDialog.showConfirmDialog(_activity,
                R.string.pin, view, null);
        ((ZteAlertDialog) pukDialog).setParentActivityNeedLogin(true);
        pukDialog.setCancelable(false);

        // The negative button is the submit button here, and it is set enabled before its listener
        // is attached.
        final Button confirmBtn = pukDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        confirmBtn.setEnabled(true);

        pukDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pukDialog.dismiss();
                        onPinPukFailure(-3);
                    }

                }
        );

        pukDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String puk = enterKey.getText().toString();
                        String newPinStr = newPin.getText()
                                .toString();

                        boolean checkResult = checkPukInput(puk, newPinStr, view);
                        if (checkResult) {
                            // The new PIN goes in as pin and the PUK as puk; unlockPinPuk then
                            // calls unlockPuk(puk, pin), so DeviceManager receives the PUK first.
                            unlockPinPuk(UNLOCK_TYPE.puk, newPinStr, puk);
                            pukDialog.dismiss();
                        }
                    }

                });

    }

    /**
     * Checks run in order, and the first failure toasts and returns false: PUK length 4 to 8, then
     * new PIN equal to its confirmation, then new PIN length through checkPinInput. Example: PUK
     * "12345678", new "1234", confirm "1235" fails the match, and the confirmation field is
     * emptied.
     */
    private boolean checkPukInput(String puk, String newPin, View view) {
        ShowPasswdEditText newPin1 = (ShowPasswdEditText) view
                .findViewById(R.id.pinpuk_start_confirmpin);

        String newPin2 = newPin1.getText().toString();

        if (puk.length() < 4 || puk.length() > 8) {
            Toast.makeText(_activity,
                    R.string.puk_check,
                    Toast.LENGTH_LONG).show();

            return false;
        }

        if (!newPin.equals(newPin2)) {
            Toast.makeText(_activity,
                    R.string.pin_inconsistent,
                    Toast.LENGTH_LONG).show();
            newPin1.setText("");
            return false;
        }

        return checkPinInput(newPin);
    }

    private void onPinPukFailure(int error) {
        // The null check keeps a late result from reaching a handler that is already done.
        // Clearing it lets processPinPuk accept a new flow.
        if (null != _unlockHandler) {
            _unlockHandler.onFailure(error);
            _unlockHandler = null;
        }
    }

    private void onPinPukSuccess() {

        // Device info is read right away and read again after DELAYED seconds, so it is refreshed
        // twice after an unlock.
        DeviceBiz.getInstance().readBasicDeviceInfo();
        DeviceBiz.getInstance().readExtendDeviceInfo(null);

        // new Handler() attaches to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceBiz.getInstance().readBasicDeviceInfo();
                DeviceBiz.getInstance().readExtendDeviceInfo(null);
            }
        }, DELAYED * 1000);

        // The handler is told of success only after both refreshes have been started.
        if (null != _unlockHandler) {
            _unlockHandler.onSuccess(new Result(true));
            _unlockHandler = null;
        }
    }

    private void unlockPinPuk
            (final UNLOCK_TYPE type, String pin, String puk) {
        // Success sets handled before dispatching, so a dialog shown again for a wrong code
        // carries the error prefix. Failure ends the flow through onPinPukFailure.
        ZTECallback<SimCardStatus> callback = new ZTECallback<SimCardStatus>() {
            @Override
            public void onSuccess(SimCardStatus statu) {
                handled = true;
                dispatchPinPukStatus(statu);
            }

            @Override
            public void onFailure(int error) {
                onPinPukFailure(error);
            }
        };

        if (type == UNLOCK_TYPE.pin) {
            DeviceManager.getInstance().unlockPin(pin, callback);
        } else if (type == UNLOCK_TYPE.puk) {
            DeviceManager.getInstance().unlockPuk(puk, pin, callback);
        }
    }

    /**
     * The alert text follows the remaining PIN attempts. A count of 1 shows the last-try text, and
     * a count of 3 shows attempts_left followed by "3". A count of 0 or below leaves the alert
     * text as the layout set it. When handled is true, pin_error goes in front.
     */
    private void showPinInfo(SimCardStatus statu, View view) {

        String pinErrorStr = _activity.getResources().getString(R.string.pin_error);

        String attemptsLeftStr = _activity.getResources().getString(R.string.attempts_left);

        String lastTimeStr = _activity.getResources().getString(R.string.pin_lasttime);

        TextView msg = (TextView) view.findViewById(R.id.pinpuk_start_msg);
        TextView alertMsg = (TextView) view.findViewById(R.id.pinpuk_start_alertmsg);

        TextView enterKeyMsg = (TextView) view.findViewById(R.id.pinpuk_start_enterkeymsg);
        ShowPasswdEditText enterKeyEt = (ShowPasswdEditText) view.findViewById(R.id.pinpuk_start_enterkey);

        //change message
        msg.setText(R.string.enter_pin);

        enterKeyMsg.setText(R.string.pin);
        enterKeyEt.setText("");
        enterKeyEt.setEnabled(true);

        if (statu.getLeftInputPinTimes() == 1) {
            if (handled) {
                alertMsg.setText(pinErrorStr + lastTimeStr);
            } else {
                alertMsg.setText(lastTimeStr);
            }
        } else if (statu.getLeftInputPinTimes() > 0) {
            if (handled) {
                alertMsg.setText(pinErrorStr + attemptsLeftStr + statu.getLeftInputPinTimes());
            } else {
                alertMsg.setText(attemptsLeftStr + statu.getLeftInputPinTimes());

            }
        }
    }

    private void showPukInfo(SimCardStatus statu, View view) {

        String attemptsLeftStr = _activity.getResources().getString(R.string.attempts_left);
        String pukErrorStr = _activity.getResources().getString(R.string.puk_error);
        String lastTimeStr = _activity.getResources().getString(R.string.last_enter_puk);
        String pukLockStr = _activity.getResources().getString(R.string.puk_locked);

        TextView msg = (TextView) view.findViewById(R.id.pinpuk_start_msg);
        TextView alertMsg = (TextView) view.findViewById(R.id.pinpuk_start_alertmsg);

        TextView enterKeyMsg = (TextView) view.findViewById(R.id.pinpuk_start_enterkeymsg);
        ShowPasswdEditText enterKeyEt = (ShowPasswdEditText) view.findViewById(R.id.pinpuk_start_enterkey);

        TextView newPinMsg = (TextView) view.findViewById(R.id.pinpuk_start_newpinmsg);
        ShowPasswdEditText newPinEt = (ShowPasswdEditText) view.findViewById(R.id.pinpuk_start_newpin);

        TextView confirmPinMsg = (TextView) view.findViewById(R.id.pinpuk_start_confirmpinmsg);
        ShowPasswdEditText confirmPinEt = (ShowPasswdEditText) view.findViewById(R.id.pinpuk_start_confirmpin);

        //change message
        msg.setText(R.string.enter_puk);

        enterKeyEt.setText("");
        enterKeyEt.setEnabled(true);

        //The number of unlocking entries, depending on the situation showing out
        switch (statu.getLeftInputPukTimes()) {
            case 1:
                if (handled) {
                    alertMsg.setText(pukErrorStr + lastTimeStr);
                } else {
                    alertMsg.setText(lastTimeStr);
                }
                break;
            case 0:
                alertMsg.setText(pukLockStr);
                break;
            // At a count of 10 the error prefix is never shown, and handled is cleared.
            case 10:
                handled = false;
                alertMsg.setText(attemptsLeftStr + statu.getLeftInputPukTimes());
                break;
            default:
                if (handled) {
                    alertMsg.setText(pukErrorStr + attemptsLeftStr + statu.getLeftInputPukTimes());
                } else {
                    alertMsg.setText(attemptsLeftStr + statu.getLeftInputPukTimes());
                }
                break;
        }

        enterKeyMsg.setText(R.string.puk_old);
        enterKeyEt.setHint(R.string.puk_check);

        // Only PUK mode reveals the new-PIN and confirmation fields and empties them; showPinInfo
        // does not touch them.
        newPinMsg.setVisibility(View.VISIBLE);
        newPinEt.setVisibility(View.VISIBLE);
        newPinEt.setText("");
        newPinEt.setEnabled(true);

        confirmPinMsg.setVisibility(View.VISIBLE);
        confirmPinEt.setVisibility(View.VISIBLE);
        confirmPinEt.setText("");
        confirmPinEt.setEnabled(true);
    }

    /**
     * Returns true for the statuses it acts on. Any other status ends the flow without a callback,
     * as a failed status query does.
     */
    private boolean dispatchPinPukStatus(SimCardStatus status) {
        boolean doCallback = false;

        switch (status.getStatus()) {
            case modem_waitpin:
                waitPin(status);
                doCallback = true;
                break;
            case modem_waitpuk:
                waitPuk(status);
                doCallback = true;
                break;
            // A destroyed or undetected SIM shows its own toast, then reports -1000 to the handler
            // and ends the flow.
            case modem_sim_destroy:
                Toast.makeText(_activity, R.string.no_sim_card_message,
                        Toast.LENGTH_LONG).show();
                onPinPukFailure(-1000);
                doCallback = true;
                break;
            case modem_sim_undetected:
                Toast.makeText(_activity, R.string.nosim,
                        Toast.LENGTH_LONG).show();
                onPinPukFailure(-1000);
                doCallback = true;
                break;
            // When the SIM is ready, the flow reports success, which refreshes device info and
            // notifies the handler.
            case modem_init_complete:
                doCallback = true;
                onPinPukSuccess();
                break;
            default:
                _unlockHandler = null;
                break;
        }

        return doCallback;
    }

    /**
     * A null dialog is ignored; any other dialog is dismissed.
     */
    private void dismissDialog(AlertDialog dialog) {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Chooses whether unlockPinPuk calls unlockPin or unlockPuk.
     */
    private enum UNLOCK_TYPE {
        pin, puk,
    }
}
