/*
 * Runs the SIM PIN settings screen: it shows whether PIN protection is on, and lets the user turn
 * it on or off, change the PIN, or unlock with the PUK once PIN tries run out. Each flow first
 * asks DeviceManager for the SIM card status asynchronously, and the callback picks the dialog to
 * show. While PIN tries remain, the toggle dialog or the change-PIN dialog opens; at zero tries,
 * otherDialog asks for the PUK. checked(SimCardStatus) sets pinMode, which firstDialog and isOpen
 * read. When the PUK count reaches 0 or -1, control passes to PinSimBad with a "check" extra.
 */
package com.talletia.android.ztelink.activity.pin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.device.SimCardStatus;
import com.talletia.ztelink.reserved.manager.DeviceManager;

public class PinRepairManager extends AbstractActivity {

    // 0 while PIN protection is on, 1 while it is off
    private int pinMode = 0;
    
	/**
	 * Starts at 10 until a status arrives. otherDialog and each failed PUK unlock overwrite it,
	 * and validInput reads it only for its mismatch message.
	 */
	private int pukNumber = 10;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_num_main);
        
        setTitle(R.string.pin_management);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Reloaded on every resume, so the switch matches the SIM's current state after returning
    	// from another screen such as PinSimBad.
    	loadDefaultValue();
    	
    }

	@Override
	public void loadDefaultValue() {
		
		// Only starts an asynchronous status query; the views change later, inside
		// checked(SimCardStatus).
		checked();
		
		
	}
	
    /**
     * With a PPP data connection up, the user must confirm before going on. On both paths the
     * local mobile switch is set to "off" before the change-PIN dialog is built.
     */
    public void onClickRepairLayout(View v){
        if (HomeBiz.getInstance().isPPPConnected()) {
            ((ZteAlertDialog) ZteAlertDialog.showConfirmDialog(this, R.string.disconnected_to_setting,
                new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApplicationConfiguration.set_localMobileSwitch("off");
                    repairFirstDialog();
                } 
            })).setParentActivityNeedLogin(true);
        }else{
            ApplicationConfiguration.set_localMobileSwitch("off");
            repairFirstDialog();
        }   
    }
    
    
    public void onClickStartPin(View v){
        
        // Same confirm-first pattern as onClickRepairLayout, with the dialog title picked by
        // ConfigUtil.isOpSmartone5g(). Here the confirm path only starts the status query, while
        // the unconnected path also sets the local switch to "off" first.
        if (HomeBiz.getInstance().isPPPConnected()) {
            
            ((ZteAlertDialog) ZteAlertDialog.showConfirmDialog(this, 
                    ConfigUtil.isOpSmartone5g()? R.string.pin_enable : R.string.confirm, 
                    getString(R.string.disconnected_to_setting), 
                    getString(R.string.disconnected_network), 
                    new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startPinGetSimCardStatus();
                } 
            })).setParentActivityNeedLogin(true);
        }else{
            ApplicationConfiguration.set_localMobileSwitch("off");
            startPinGetSimCardStatus();
        }
    }
    
    
    /**
     * Picks the dialog from the remaining PIN tries: for example, 3 tries opens the on/off dialog,
     * while 0 opens the PUK dialog instead.
     */
    private void startPinGetSimCardStatus(){
        ZTECallback<SimCardStatus> callback = new ZTECallback<SimCardStatus>() {
            
            @Override
            public void onSuccess(SimCardStatus result){
                   
                ApplicationConfiguration.set_localMobileSwitch("off");
                if (result.getLeftInputPinTimes() > 0) {
                    firstDialog(result);
                } else {
                    
                    otherDialog(result);
                }
                
            }
        };
        DeviceManager.getInstance().getSimCardStatus(callback);
    }
    
    
    /**
     * The change-PIN dialog is built and shown before the remaining-tries check, so at 0 tries it
     * appears and is dismissed at once in favour of the PUK dialog.
     */
    public void repairFirstDialog() {
        ZTECallback<SimCardStatus> callback = new ZTECallback<SimCardStatus>() {
            
            @Override
            public void onSuccess(SimCardStatus result){
               
                LayoutInflater factory = LayoutInflater.from(PinRepairManager.this);
                final View viewLay = factory.inflate(R.layout.pin_change_puk, null);
                final AlertDialog dialog =
                        ZteAlertDialog.showConfirmDialog(PinRepairManager.this, R.string.modify_pin, viewLay, null);
                
                ((ZteAlertDialog)dialog).setParentActivityNeedLogin(true);
                
                final EditText oldPinn = (EditText) viewLay.findViewById(R.id.pin_edit_old);
                final EditText newPinn = (EditText) viewLay.findViewById(R.id.pin_Edit_new);
                final EditText confirmPinn = (EditText) viewLay.findViewById(R.id.pin_Edit_confirm);
                final TextView errorMsg = (TextView) viewLay.findViewById(R.id.old_textview_errorpin);
                
                // The negative button acts as submit. Giving it its own View.OnClickListener
                // replaces the default handler, so a click no longer closes the dialog, and it
                // stays open to show errors.
                Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        
                        String oldpin = oldPinn.getText().toString();
                        String newpin = newPinn.getText().toString();
                        String confirmpin = confirmPinn.getText().toString();
                        // Each of the three entries needs at least 4 characters. For example,
                        // "123" shows the pin_check error, while "1234" against a confirmation of
                        // "1235" passes the length check but shows pin_not_same inside the dialog.
                        if (oldpin.length() > 3 && newpin.length() > 3 && confirmpin.length() > 3) {
                            if (!newpin.equals(confirmpin)) {
                                errorMsg.setText(getString(R.string.pin_not_same));
                                return;
                            }
                        } else {
                            
                            UIUtils.showErrorMessage(R.string.pin_check, PinRepairManager.this);
                            return;
                            
                        }
                        
                        
                        // The fields and the button stay locked while modifyPin is in flight,
                        // which stops a second submission; only the failure paths unlock them.
                        oldPinn.setEnabled(false);
                        newPinn.setEnabled(false);
                        confirmPinn.setEnabled(false);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setClickable(false);
                        
                        
                        
                        ZTECallback<SimCardStatus> callback = new ZTECallback<SimCardStatus>() {
                            
                            @Override
                            public void onSuccess(SimCardStatus result){
                               
                                if (result.isOperateSuccess()) {
                                    dialog.dismiss();
                                    
                                } else {
                                    // On failure, 1 try left shows the last-time warning, and more
                                    // than 1 shows the wrong-PIN text plus the count; 0 dismisses
                                    // this dialog and opens the PUK dialog.
                                    if (result.getLeftInputPinTimes() > 0) {
                                        
                                        if (result.getLeftInputPinTimes() == 1) {
                                            
                                            errorMsg.setText(getResources().getString(R.string.pin_lasttime));
                                            
                                        } else {
                                            
                                            errorMsg
                                                    .setText(getResources().getString(R.string.pin_old_error)
                                                            + getString(R.string.puk_leftt_time, result
                                                                    .getLeftInputPinTimes()));
                                            
                                        }
                                        oldPinn.setEnabled(true);
                                        newPinn.setEnabled(true);
                                        confirmPinn.setEnabled(true);
                                    } else {
                                        dialog.dismiss();
                                        otherDialog(result);
                                    }
                                    // The button becomes clickable again on every failure,
                                    // including the branch that has already dismissed the dialog.
                                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                            .setClickable(true);
                                }
                                
                                
                            }
                        };
                        DeviceManager.getInstance().modifyPin(oldpin, newpin, callback);
                        
                    }
                });
                
            
                // Sets the opening hint; for example, 3 tries fills puk_leftt_time with 3, since
                // that format string also serves for PIN counts.
                if (result.getLeftInputPinTimes() > 0 ) {
                    
                    if (result.getLeftInputPinTimes() == 1) {
                        errorMsg.setText(getString(R.string.pin_lasttime));
                    } else {
                        errorMsg.setText(getString(R.string.puk_leftt_time, result
                                .getLeftInputPinTimes()));
                    }
                    
                } else {
                    dialog.dismiss();
                    otherDialog(result);
                }
                     
            }
        };
        DeviceManager.getInstance().getSimCardStatus(callback);
    }
    
    /**
     * Turns PIN protection on or off. The title is pin_disable while protection is on (pinMode 0)
     * and pin_enable otherwise, and enablePin receives pinMode == 1, so true asks the device to
     * turn protection on. Cancel calls isOpen to restore the switch.
     */
    public void firstDialog(SimCardStatus result) {
        LayoutInflater factory = LayoutInflater.from(this);
        final View viewLay = factory.inflate(R.layout.pin_start_left_time, null);
        final EditText et = (EditText) viewLay.findViewById(R.id.pin_edittext_num);
        final TextView pin_textview_text = (TextView) viewLay.findViewById(R.id.pin_textview_text);
        final AlertDialog dialog =
                ZteAlertDialog.showConfirmDialog(this, 
                        (pinMode != 1) ? R.string.pin_disable : R.string.pin_enable,
                        viewLay, null,
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	isOpen();
                            	
                            }
                        });
        
        ((ZteAlertDialog)dialog).setParentActivityNeedLogin(true);
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                String password = et.getText().toString();
                // A PIN of 3 characters or fewer is rejected before any device call.
                if (password.length() <= 3) {
                	UIUtils.showErrorMessage(R.string.pin_check, PinRepairManager.this);
                	return;
                }
                et.setEnabled(false);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setClickable(false);
                
                ZTECallback<SimCardStatus> callback = new ZTECallback<SimCardStatus>() {
                    
                    @Override
                    public void onSuccess(SimCardStatus result){
                       
                        // pinMode and the switch are updated from the response before branching,
                        // so a success flips the state shown on the main screen.
                        checked(result);
                        
                        if (result.isOperateSuccess()) {
                            dialog.dismiss();
                        } else {
                            et.setEnabled(true);
                            // On failure, 1 try left shows the last-time warning, and 2 fills
                            // pin_pwd_error4 with 2. Any other count, 0 included, dismisses this
                            // dialog and opens the PUK dialog.
                            if (result.getLeftInputPinTimes() == 1) {
                                
                                pin_textview_text.setText(
                                        getResources().getString(R.string.pin_lasttime));
                                
                            } else if (result.getLeftInputPinTimes() == 2) {
                                pin_textview_text
                                        .setText(getString(R.string.pin_pwd_error4,
                                                result.getLeftInputPinTimes()));
                            } else {
                                dialog.dismiss();
                                otherDialog(result);
                            }
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setClickable(true);
                        }
                    }
                };

                DeviceManager.getInstance().enablePin(password, (pinMode == 1),
                        callback);
                
            }
        });
        
        if (result.getLeftInputPinTimes() == 1) {
            pin_textview_text.setText(getResources().getString(R.string.pin_lasttime));
        } else if (result.getLeftInputPinTimes() > 0) {
            pin_textview_text.setText(getString(R.string.puk_leftt_time,
                    result.getLeftInputPinTimes()));
        } else {
            dialog.dismiss();
            otherDialog(result);
        }
           
        
        
    }
    
    /**
     * Redraws the switch from the stored pinMode without asking the device. The cancel buttons use
     * it so the switch shows the last known state again; pinMode itself stays unchanged.
     */
    public void isOpen(){
        CheckBox checkbox = (CheckBox) findViewById(R.id.pin_start_checkBox);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_repair_pin);
        TextView textViewOPEN = (TextView) findViewById(R.id.TextView_repair_pinOPEN);
        TextView textViewCLOSE = (TextView) findViewById(R.id.TextView_repair_pinCLOSE);
        if(pinMode==1){
            checkbox.setChecked(false);
            linearLayout.setClickable(false);
            textViewCLOSE.setVisibility(View.VISIBLE);
            textViewOPEN.setVisibility(View.GONE);
        }else{
            checkbox.setChecked(true);
            linearLayout.setClickable(true);
            textViewCLOSE.setVisibility(View.GONE);
            textViewOPEN.setVisibility(View.VISIBLE);
        }
    }
    
    
    /**
     * Submit handler for the PUK dialog. It validates the three fields, locks them, and sends the
     * PUK and the new PIN to unlockPuk; the confirmation field is only compared locally.
     */
    private class ButtonNegativeHandler implements View.OnClickListener{
        
        private View viewLay;
        
        private TextView pin_pinleft;
        
        private AlertDialog dialog;
        
        public ButtonNegativeHandler(View viewLay, TextView pin_pinleft,AlertDialog dialog){
            this.viewLay = viewLay;
            this.pin_pinleft = pin_pinleft;
            this.dialog = dialog;
        }

        
        @Override
        public void onClick(View view) {
            final EditText p = (EditText) viewLay.findViewById(R.id.pin_edittext_old);
            final EditText pNew = (EditText) viewLay.findViewById(R.id.pin_edittext_new);
            final EditText pNewFill = (EditText) viewLay.findViewById(R.id.pin_edittext_confirm);
            
            int validCode = validInput(p, pNew, pNewFill);
            
            if(validCode == 0){
                setDialogEnabled(p, pNew, pNewFill,false);
                
                    ZTECallback<SimCardStatus> callback = new ZTECallback<SimCardStatus>() {
                    
                    @Override
                    public void onSuccess(SimCardStatus result){
                       
                        // Reloads the main switch from a fresh status query after every PUK
                        // attempt, whatever its result.
                        checked();
                        
                        if (result.isOperateSuccess()) {
                            dialog.dismiss();
                        } else {
                            // Saving the new count makes a later mismatch message show it, and
                            // initFlag 0 picks the error wording for counts 2 to 9.
                            pukNumber = result.getLeftInputPukTimes();  
                            stateChangeByPUKnumber(result, dialog, pin_pinleft, 0);
                            setDialogEnabled(p, pNew, pNewFill,true);
                        }
                    }
                    
                    
                    
                };

                DeviceManager.getInstance().unlockPuk(p.getText().toString(), pNew.getText().toString(),
                        callback);
                
               
                   
            }          
        }
        
        private void setDialogEnabled(final EditText p, final EditText pNew, final EditText pNewFill,boolean isEnabled){
           p.setEnabled(isEnabled);
           pNew.setEnabled(isEnabled);
           pNewFill.setEnabled(isEnabled);
           dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setClickable(isEnabled);
            
        }
        
        // returns 0 when the PUK and the new PIN are acceptable, -1 otherwise
        private int validInput(final EditText p, final EditText pNew, final EditText pNewFill){     
            int validCode = -1;
            String pValue = p.getText().toString();
            String pNewValue = pNew.getText().toString();
            String pNewFillValue = pNewFill.getText().toString();
            
            // The PUK must have exactly 8 characters, and this is checked first; a 7-character
            // entry shows puk_check and the PIN fields are never looked at.
            if (pValue.length() != 8) {
                
                UIUtils.showErrorMessage(R.string.puk_check, PinRepairManager.this);
                return validCode;
            }
            
            // The new PIN and its confirmation each need at least 4 characters. A mismatch writes
            // pin_left_time2 with the stored pukNumber into the dialog's pin_pinleft text instead
            // of raising a popup error.
            if (pValue.length() != 0 && pNewValue.length() > 3 && pNewFillValue.length() > 3) {
                if (!pNewValue.equals(pNewFillValue)) {
                    TextView errorMsg = (TextView)viewLay.findViewById(R.id.pin_pinleft);
                    errorMsg.setText(getString(R.string.pin_left_time2, pukNumber));
                    return validCode;
                }
                else{
                    validCode = 0;
                }
            } 
            else {
                UIUtils.showErrorMessage(R.string.pin_check, PinRepairManager.this);
                return validCode;
            }
            
            return validCode;
        }
        
        
    }
    
    /**
     * -1 sends "noSIM" and 0 sends "badSIM"; any other value would open PinSimBad with no extra,
     * though the only callers pass -1 or 0.
     */
    private void prepareIntentForPUK(int status){
        Intent intent = new Intent();
        if(status == -1){
            intent.putExtra("check", "noSIM");
        }else if(status == 0){
            intent.putExtra("check", "badSIM");
        }      
        intent.setClass(this, PinSimBad.class);
        startActivity(intent);
    }
    
    /**
     * initFlag 0, used after a failed unlock, gives puk_error_time; 1, used when the dialog first
     * opens, gives puk_leftt_time; any other flag leaves the text as it is.
     */
    private void prepareWordingForPUK(SimCardStatus result, TextView errorMsg, int initFlag){
        
            if (initFlag == 0) {
                errorMsg.setText(getString(R.string.puk_error_time,
                        result.getLeftInputPukTimes()));
            } else if (initFlag == 1) {
                errorMsg.setText(getString(R.string.puk_leftt_time,
                        result.getLeftInputPukTimes()));
            }

    }
    
    /**
     * Blocks the calling thread for one second. An interruption only prints its stack trace and is
     * not rethrown.
     */
    private void threadSleep(){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        
    }
    
    /**
     * Maps the remaining PUK tries to a result. -1 (no SIM) and 0 (bad SIM) open PinSimBad and
     * close the dialog, 1 shows the lock warning, 2 to 9 defer to prepareWordingForPUK, and 10
     * shows the count. Any other value closes the dialog and sleeps one second. For example, 5
     * tries after a failed unlock shows puk_error_time with 5.
     */
    private void stateChangeByPUKnumber(SimCardStatus result, AlertDialog dialog, TextView errorMsg, int initFlag){
        
        switch (result.getLeftInputPukTimes()) {
            
            case -1:
                prepareIntentForPUK(-1);
                dialog.dismiss();
                break;
                
            case 1:
                errorMsg.setText(R.string.puk_lock_error);
                break;
                
            case 0:
                prepareIntentForPUK(0);
                dialog.dismiss();
                break;
                
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                prepareWordingForPUK(result, errorMsg , initFlag);
                break;
            
            case 10:
                errorMsg.setText(getString(R.string.puk_leftt_time,
                            result.getLeftInputPukTimes()));
                break;
       
            default:
                dialog.dismiss();
                threadSleep();
                
                break;
        }
     
    }
    
    
    /**
     * Shows the PUK dialog. Cancel restores the switch through isOpen, submit goes to
     * ButtonNegativeHandler, and initFlag 1 sets the opening text.
     */
    private void otherDialog(SimCardStatus result) {
        pukNumber = result.getLeftInputPukTimes();
        LayoutInflater factory = LayoutInflater.from(this);
        final View viewLay = factory.inflate(R.layout.pin_not_lock, null);
        final TextView pin_pinleft = (TextView) viewLay.findViewById(R.id.pin_pinleft);
        
        final AlertDialog dialog =
                ZteAlertDialog.showConfirmDialog(this, R.string.pin_enable, viewLay, null,
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	isOpen();
                            }
                        });
        
        ((ZteAlertDialog)dialog).setParentActivityNeedLogin(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ButtonNegativeHandler(viewLay, pin_pinleft,dialog));
    
        stateChangeByPUKnumber(result, dialog, pin_pinleft, 1);
        
} 
    
    @Override
    public boolean isNeedLogin() {
        return true;
    }
    
    /**
     * Asynchronous refresh; checked(SimCardStatus) does the view changes once the status arrives.
     */
    public void checked() {
        
        ZTECallback<SimCardStatus> callback = new ZTECallback<SimCardStatus>() {
            @Override
            public void onSuccess(SimCardStatus result){
                checked(result);
                
            }
            
        };
        DeviceManager.getInstance().getSimCardStatus(callback);

    }
    
    /**
     * Protection on gives pinMode 0, a checked box, a clickable change-PIN row and the OPEN label.
     * Off gives pinMode 1, an unchecked box, a row that cannot be clicked and the CLOSE label, so
     * changing the PIN is only offered while protection is on.
     */
    public void checked(SimCardStatus result) {
        CheckBox checkbox = (CheckBox) findViewById(R.id.pin_start_checkBox);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_repair_pin);
        TextView textViewOPEN = (TextView) findViewById(R.id.TextView_repair_pinOPEN);
        TextView textViewCLOSE = (TextView) findViewById(R.id.TextView_repair_pinCLOSE);
        Log.i("data.getPin_status()", "" + result.isPinProtectedEnabled());
        if (result.isPinProtectedEnabled()) {
            checkbox.setChecked(true);
            pinMode = 0;
            linearLayout.setClickable(true);
            textViewCLOSE.setVisibility(View.GONE);
            textViewOPEN.setVisibility(View.VISIBLE);
        } else {
            checkbox.setChecked(false);
            pinMode = 1;
            linearLayout.setClickable(false);
            textViewCLOSE.setVisibility(View.VISIBLE);
            textViewOPEN.setVisibility(View.GONE);
        }
    }
    
    public void pppChecked() {
    }
}
