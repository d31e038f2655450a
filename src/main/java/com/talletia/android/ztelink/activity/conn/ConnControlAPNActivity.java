/*
 * Shows the router's APN mode and the name of the profile in use, and opens the auto or manual
 * profile screen. Each onResume fetches the extra APN settings first; their forbidden-auto flag
 * hides or shows the mode row, and either outcome then requests the profile info that fills both
 * text views and _currentApnMode. The mode dialog and the profile row both read _currentApnMode:
 * the dialog uses its ordinal as the checked index and updates it on a change, and the row opens
 * the screen matching it.
 */
package com.talletia.android.ztelink.activity.conn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.ppp.ApnConfigExtraParameter;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.data.ApnModeType;
import com.talletia.ztelink.reserved.manager.PppManager;

/**
 * apn mode setting activity. user can set the apn mode.
 */
public class ConnControlAPNActivity extends AbstractActivity
{

    /**
     * Declaration order must match _apnModeOptions, since ordinals serve as dialog indices: auto
     * is 0, manul is 1.
     */
    private enum ApnModeEnum
    {
        auto,
        manul
    }

    private TextView _profileFileNameTextView;

    private TextView _apnModeTextView;

    /**
     * Starts as auto and is replaced once profile info arrives or the user picks a mode.
     */
    private ApnModeEnum _currentApnMode = ApnModeEnum.auto;

    private LinearLayout _apnModeLayout;

    private int[] _apnModeOptions = new int[]
    {
            R.string.auto_select, R.string.manual_select
    };

    private DialogInterface.OnClickListener _apnModeDialogListener = new ApnModeDialogListener();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conn_apn_setting);
        bindControl();
        setTitle(R.string.apn_setting);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loadDefaultApnValue();
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }

    public void chooseAPNModeHandler(View v)
    {
        ZteAlertDialog.showSingleChoiceDialog(this, R.string.change_mode, _apnModeOptions,
                _currentApnMode.ordinal(), _apnModeDialogListener);
    }

    private class ApnModeDialogListener implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Picking the already checked item does nothing, and the dialog is dismissed only
            // after a real change.
            if (_currentApnMode.ordinal() != which){
                if (which == 0){
                    _apnModeTextView.setText(R.string.auto_select);
                    _currentApnMode = ApnModeEnum.auto;
                    jumpToAutoApnSetting();
                }else if (which == 1){
                    _apnModeTextView.setText(R.string.manual_select);
                    _currentApnMode = ApnModeEnum.manul;
                    jumpToManulApnSetting();
                }
                dialog.dismiss();
            }
        }

        private void jumpToAutoApnSetting()
        {
            Intent intent = new Intent();
            // pass parameter when jump to setting file activity
            intent.putExtra("check", "dialog");
            intent.setClass(ConnControlAPNActivity.this, ConnControlAPNAutoSetActivity.class);
            ConnControlAPNActivity.this.startActivity(intent);
        }

        private void jumpToManulApnSetting()
        {
            Intent intent = new Intent();
            intent.setClass(ConnControlAPNActivity.this, ConnControlAPNManualSetActivity.class);
            ConnControlAPNActivity.this.startActivity(intent);
        }

    }

    public void chooseApnSettingFileHandler(View v)
    {
        Intent intent = new Intent();

        // The enum has just these two values, so a target class is always set.
        if (_currentApnMode == ApnModeEnum.manul)
        {
            intent.setClass(this, ConnControlAPNManualSetActivity.class);
        }
        else if (_currentApnMode == ApnModeEnum.auto)
        {
            intent.setClass(this, ConnControlAPNAutoSetActivity.class);
        }
        startActivity(intent);
    }

    public void loadDefaultApnValue()
    {
        SdkCallback<ApnConfigExtraParameter> callback = new SdkCallback<ApnConfigExtraParameter>()
        {

            @Override
            public void onSuccess(ApnConfigExtraParameter data)
            {
                changeApnModeLayout(data.isForbiddenAutoApn());
                doLoadDefaultApnValue(data.getMaxApnSize());
            }

            @Override
            public void onFailure(int errorCode)
            {
                // On failure the mode row is shown and 10 is passed as the size.
                changeApnModeLayout(false);
                doLoadDefaultApnValue(10);
            }

        };
        PppManager.getInstance().getApnExtraSettings(callback);

    }

    private void changeApnModeLayout(boolean isForbiddenAutoApn)
    {
        // A true flag hides the mode row; false shows it again, which matters when the flag
        // changes between resumes.
        _apnModeLayout.setVisibility(isForbiddenAutoApn ? View.GONE : View.VISIBLE);
    }

    private void doLoadDefaultApnValue(int maxApnSize)
    {
        SdkCallback<ApnProfile> callback = new SdkCallback<ApnProfile>()
        {

            @Override
            public void onSuccess(ApnProfile data)
            {
                bindDataToView(data);
            }

            // A failed profile request leaves the previous texts and mode in place.
            @Override
            public void onFailure(int errorCode)
            {

            }

        };
        PppManager.getInstance().getApnProfileInfo(callback);

    }
    
    private void bindDataToView(ApnProfile data){
    	// settingFileName starts empty so every path that finds no name clears the field,
    	// including a mode other than MANUAL or AUTO, which also leaves the mode text and
    	// _currentApnMode unchanged.
    	String settingFileName = "";
    	// In manual mode currentIndex is parsed as a position in the manual list, e.g. "2" gives
    	// the third profile's name; a non-number or out-of-range index is caught and the name
    	// stays empty.
    	if (data.getApnMode() == ApnModeType.MANUAL)
        {
            _apnModeTextView.setText(getResources().getString(R.string.manual_select));
            _currentApnMode = ApnModeEnum.manul;

            try
            {
                int selectFileIndex = Integer.parseInt(data.getCurrentIndex());
                settingFileName = data.getApnManualProfileList().get(selectFileIndex)
                        .getProfileName();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else if (data.getApnMode() == ApnModeType.AUTO)
        {
            _apnModeTextView.setText(getResources().getString(R.string.auto_select));
            _currentApnMode = ApnModeEnum.auto;

            // In auto mode a name is shown only when exactly one auto profile exists; with none or
            // several the field is empty.
            if (data.getApnAutoProfileList().size() == 1)
            {
                settingFileName = data.getApnAutoProfileList().get(0).getProfileName();
            }
        }

        // show the setting file name
        _profileFileNameTextView.setText(settingFileName);
    }

    private void bindControl()
    {
        _apnModeTextView = (TextView) findViewById(R.id.conn_apn_mode);
        _profileFileNameTextView = (TextView) findViewById(R.id.conn_apn_currentSettingfile);
        _apnModeLayout = (LinearLayout) findViewById(R.id.apn_mode_layout);
    }

}
