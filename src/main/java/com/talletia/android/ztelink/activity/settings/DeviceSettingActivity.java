/*
 * Settings menu screen offering factory reset, reboot, web server account, PIN management and
 * device upgrade actions. Reset and reboot go through a confirm dialog before calling
 * DeviceManager. PIN management opens the PIN screen at once when checkPinPukStatus reports it
 * unlocked; otherwise the handler given to that check opens it on success.
 */
package com.talletia.android.ztelink.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.pin.PinPukUnlockHandler;
import com.talletia.android.ztelink.activity.pin.PinRepairManager;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.reserved.manager.DeviceManager;

public class DeviceSettingActivity extends AbstractActivity {


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.device_setting);
        setTitle(R.string.device_setting);
    }

    public void restoreFactorySettingClickHandler(View view) {
        // The factory reset request is sent only from this listener, that is, only when the dialog
        // calls it back.
        ZteAlertDialog.showConfirmDialog(DeviceSettingActivity.this, R.string.restore_title, R.string.restore_note_info, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceManager.getInstance().restoreFactorySettings();
            }
        });
    }

    public void webserverAccountClickHandler(View view) {
        Intent intent = new Intent(this, MenuLoginpassword.class);
        startActivity(intent);
    }

    public void pinManageClickHandler(View view) {
        // A true result opens the screen here at once; the onSuccess callback is the second route
        // to the same screen, after the PIN/PUK unlock finishes.
        boolean isUnlock = checkPinPukStatus(new PinPukUnlockHandler(this) {
            @Override
            public void onSuccess(Result result) {
                Intent intent = new Intent(DeviceSettingActivity.this, PinRepairManager.class);
                DeviceSettingActivity.this.startActivity(intent);
            }
        });
        if (isUnlock) {
            Intent intent = new Intent(this, PinRepairManager.class);
            startActivity(intent);
        }
    }

    public void rebootDeviceClickHandler(View view) {
        // Like the reset, the reboot request is sent only when the confirm dialog calls this
        // listener.
        ZteAlertDialog.showConfirmDialog(DeviceSettingActivity.this, R.string.menu_reboot, R.string.confirm_reboot, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceManager.getInstance().rebootDevice();
            }
        });
    }
    public void deviceUpgradeClickHandler(View view) {

    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
