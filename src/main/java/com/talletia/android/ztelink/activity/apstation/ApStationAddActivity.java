/*
 * Lets the user enter an SSID, pick a security option and type a password, then stores the network
 * through ApStationBiz. bindControl wires the views and the spinner listener, which shows the
 * password row only for a non-zero security item. A right-menu click runs saveNetwork: checkData
 * validates the fields and marks errors, then an InternetWifiInfo built from the inputs is sent as
 * a modify if ApStationBiz already has it, or as an add otherwise, and the screen returns to
 * ApStationMainActivity and closes. A touch-down hides the soft keyboard.
 */
package com.talletia.android.ztelink.activity.apstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.HotspotSecurityMode;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiModifyAction;

/**
 * Handle station addition and modification.
 */
public class ApStationAddActivity extends AbstractActivity
{
    private EditText _ssid;
    private EditText _password;
    private LinearLayout _passwordLayout;
    private TextView _ssidError;
    private TextView _passwordError;
    private Spinner _security;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_station_add);
        bindControl();
        setTitle(getString(R.string.apstation_add_network));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // On a press, hide the keyboard for whichever view holds focus; the focus and its window
        // token are checked because nothing may be focused.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null))
            {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }

    private class AuthSelectedListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {

            // show the password field when encryption is enabled. Hide otherwise
            if (position == 0)
            {
                // Item 0 is treated as the open option here and in checkData, which also skips the
                // password check for it; reordering the spinner entries would break both.
                _passwordLayout.setVisibility(View.GONE);
            }
            else
            {
                _passwordLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            // Do nothing
        }
    }

    private void bindControl()
    {
        _ssid = (EditText) findViewById(R.id.editText_add_ssid);
        _ssidError = (TextView) findViewById(R.id.textView_apstation_ssid_error);

        _security = (Spinner) findViewById(R.id.spinner_apstation_security);
        _security.setOnItemSelectedListener(new AuthSelectedListener());

        _password = (EditText) findViewById(R.id.editText_add_password);
        _passwordLayout = (LinearLayout) findViewById(R.id.layout_apstation_password);
        _passwordError = (TextView) findViewById(R.id.textView_apstation_password_error);
    }

    @Override
    protected void doOnClickRightMenu()
    {
        saveNetwork();
    }

    private void saveNetwork()
    {
        // 1. check data first
        if (checkData())
        {

            // 2. create the internet ap station class
            InternetWifiInfo internetWifiInfo = new InternetWifiInfo();
            // The profile name is taken from the SSID text rather than from a separate field.
            internetWifiInfo.setProfileName(_ssid.getText().toString());
            internetWifiInfo.setSsid(_ssid.getText().toString());
            internetWifiInfo.setPassword(_password.getText().toString());
            // The spinner's selected item id is cast to int and mapped through
            // AuthMode.fromIntValue, so the spinner's item ids must line up with AuthMode's
            // integer values.
            internetWifiInfo.setAuthMode(AuthMode.fromIntValue((int) _security.getSelectedItemId()));
            // An open network is forced to no encryption; any other mode that still has no
            // encryption type gets TkipCcmp, while an already set type is kept.
            if (internetWifiInfo.getAuthMode() == AuthMode.OPEN)
            {
                internetWifiInfo.setEncrypType(HotspotSecurityMode.None);
            }
            else
            {
                if (internetWifiInfo.getEncrypType() == HotspotSecurityMode.None)
                {
                    internetWifiInfo.setEncrypType(HotspotSecurityMode.TkipCcmp);
                }
            }

            // 3. modify internet ap station
            if (ApStationBiz.getInstance().isSaved(internetWifiInfo))
            {
                ApStationBiz.getInstance().modifyProfile(internetWifiInfo,
                        InternetWifiModifyAction.modify);
            }
            else
            {
                ApStationBiz.getInstance().modifyProfile(internetWifiInfo,
                        InternetWifiModifyAction.add);
            }

            // 4. jump to the main page .
            Intent apStation = new Intent(this, ApStationMainActivity.class);
            // If ApStationMainActivity is already in the task, CLEAR_TOP removes the activities
            // above it, so this screen does not stay stacked behind the main page.
            apStation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(apStation);
            this.finish();
        }
    }

    private boolean checkData()
    {
        // SSID failures return false at once, so the password error is only updated when the SSID
        // is valid; an empty SSID shows the required message before the validity check runs.
        boolean ret = true;

        // check ssid
        if (_ssid.getText().toString().length() == 0)
        {
            _ssidError.setVisibility(View.VISIBLE);
            _ssidError.setText(getString(R.string.required));
            return false;
        }
        else if (!StringUtils.isSsidValid(_ssid.getText().toString()))
        {
            _ssidError.setVisibility(View.VISIBLE);
            _ssidError.setText(getString(R.string.ssid_invalid));
            return false;
        }
        else
        {
            _ssidError.setVisibility(View.GONE);
        }

        // check password
        if ((_security.getSelectedItemId() == 0)
                || ((_password.getText().toString().length() >= 8) && StringUtils
                        .isHotspotPasswordValid(_password.getText().toString())))
        {
            _passwordError.setVisibility(View.GONE);
        }
        else
        {
            _passwordError.setVisibility(View.VISIBLE);
            _passwordError.setText(getString(R.string.apstation_password_alert));
            ret = false;
        }

        return ret;
    }

    @Override
    protected int getAddMenu()
    {
        return 1;
    }
}
