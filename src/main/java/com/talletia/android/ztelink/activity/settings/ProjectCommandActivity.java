/*
 * Hidden settings screen where typing a fixed code into a text field shows a panel of check boxes,
 * each mirroring one flag in ApplicationConfiguration. onCreate looks up the views and attaches
 * the listeners, onResume copies the current flags into the boxes, and every later check change
 * writes the new value straight back to ApplicationConfiguration. bindControl must run before
 * initValues, since initValues uses the fields that bindControl fills.
 */
package com.talletia.android.ztelink.activity.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.UserExperienceBiz;
import com.talletia.android.ztelink.httptransfer.ZteHttpClient;

/**
 * All kind of Switches
 * 
 */
public class ProjectCommandActivity extends AbstractActivity {
    /**
     * Compared by exact equality with the whole text of the command field; no trimming and no
     * partial match.
     */
    private String PROJECT_COMMAND = "#*2620051211#";

    private EditText _command;
    private CheckBox _printLogSwitch;
    private CheckBox _selectNetworkSwitch;
    private CheckBox _searchNetworkSwitch;
    private CheckBox _ussdSwitch;
    private CheckBox _httpshareSwitch;
    private CheckBox _internetWiFiSwitch;
    private CheckBox _fotaSwitch;
    private CheckBox _enableFeedbackchat;
    private LinearLayout _switchesContainer;
    private CheckBox _gpsSwitch;

    /**
     * bindControl runs here, before anything reads the view fields; the box states are only filled
     * later, in onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_command);
        bindControl();

        this.setTitle("Project Command");
    }

    /**
     * The listeners are already attached, so any box whose state actually changes here fires
     * onCheckedChanged, which writes the same value back; for the feedback chat box that also sets
     * test mode and refreshes chat info.
     */
    private void initValues() {
        _printLogSwitch.setChecked(ApplicationConfiguration.isEnableDiskLog());
        _selectNetworkSwitch.setChecked(ApplicationConfiguration.isEnableSelectNetwork());
        _searchNetworkSwitch.setChecked(ApplicationConfiguration.isEnableSearchNetwork());
        _ussdSwitch.setChecked(ApplicationConfiguration.isEnableUssd());
        _httpshareSwitch.setChecked(ApplicationConfiguration.isEnabledHttpshare());
        _internetWiFiSwitch.setChecked(ApplicationConfiguration.isEnabledInternetWiFi());
        _fotaSwitch.setChecked(ApplicationConfiguration.isEnableFota());
        _enableFeedbackchat.setChecked(ApplicationConfiguration.is_enableFeedbackChat());
        _gpsSwitch.setChecked(ApplicationConfiguration.isEnableGps());
    }

    /**
     * Reloads the boxes each time the screen returns to the foreground, so values changed
     * elsewhere are shown.
     */
    protected void onResume() {
        super.onResume();
        initValues();
    };

    private void bindControl() {
        _command = (EditText) findViewById(R.id.command);
        _printLogSwitch = (CheckBox) findViewById(R.id.printLogSwitch);
        _selectNetworkSwitch = (CheckBox) findViewById(R.id.selectNetworkSwitch);
        _searchNetworkSwitch = (CheckBox) findViewById(R.id.searchNetworkSwitch);
        _ussdSwitch = (CheckBox) findViewById(R.id.ussdSwitch);
        _httpshareSwitch = (CheckBox) findViewById(R.id.httpshareSwitch);
        _internetWiFiSwitch = (CheckBox) findViewById(R.id.internetWiFiSwitch);
        _fotaSwitch = (CheckBox) findViewById(R.id.fotaSwitch);
        _switchesContainer = (LinearLayout) findViewById(R.id.switchesContainer);
        _gpsSwitch = (CheckBox) findViewById(R.id.gpsSwitch);

        // The switch panel's visibility is decided only by this watcher; nothing else here touches
        // the container.
        _command.addTextChangedListener(new CommandTextChangedListener());

        // One shared listener serves all nine boxes and tells them apart by view id.
        CheckBoxOnCheckedChangeListener checkListener = new CheckBoxOnCheckedChangeListener();
        _printLogSwitch.setOnCheckedChangeListener(checkListener);
        _selectNetworkSwitch.setOnCheckedChangeListener(checkListener);
        _searchNetworkSwitch.setOnCheckedChangeListener(checkListener);
        _ussdSwitch.setOnCheckedChangeListener(checkListener);
        _httpshareSwitch.setOnCheckedChangeListener(checkListener);
        _internetWiFiSwitch.setOnCheckedChangeListener(checkListener);
        _fotaSwitch.setOnCheckedChangeListener(checkListener);
        _gpsSwitch.setOnCheckedChangeListener(checkListener);

        // feedback chat switch control.
        _enableFeedbackchat = (CheckBox) findViewById(R.id.checkbox_feedback_chat_enable);
        // This box is looked up apart from the others but is handled by the same listener.
        _enableFeedbackchat.setOnCheckedChangeListener(checkListener);
    }

    private class CommandTextChangedListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself rather than s. For example, typing the code one character at
            // a time shows the panel only when the last character makes the text match, and any
            // further edit hides it again.
            if (PROJECT_COMMAND.equals(_command.getText().toString())) {
                _switchesContainer.setVisibility(View.VISIBLE);
            } else {
                _switchesContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    private class CheckBoxOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton bt, boolean isChecked) {
            // An id not listed falls to default and changes nothing.
            switch (bt.getId()) {
                case R.id.printLogSwitch:
                    ApplicationConfiguration.setEnableDiskLog(isChecked);
                    break;
                case R.id.selectNetworkSwitch:
                    ApplicationConfiguration.setEnableSelectNetwork(isChecked);
                    break;
                case R.id.searchNetworkSwitch:
                    ApplicationConfiguration.setEnableSearchNetwork(isChecked);
                    break;
                case R.id.ussdSwitch:
                    ApplicationConfiguration.setEnableUssd(isChecked);
                    break;
                case R.id.httpshareSwitch:
                    ApplicationConfiguration.setEnableHttpShare(isChecked);
                    break;
                case R.id.internetWiFiSwitch:
                    ApplicationConfiguration.setEnableInternetWiFi(isChecked);
                    break;
                case R.id.fotaSwitch:
                    ApplicationConfiguration.setEnableFota(isChecked);
                    break;
                case R.id.gpsSwitch:
                    ApplicationConfiguration.setEnableGps(isChecked);
                    break;
                case R.id.checkbox_feedback_chat_enable:
                    // Unlike every other case, this one also acts on the HTTP client and the user
                    // experience singletons besides storing the flag.
                    ApplicationConfiguration.set_enableFeedbackChat(isChecked);
                    // Test mode follows the box state, and then the chat info is refreshed.
                    ZteHttpClient.getInstance().setIsTest(isChecked);
                    UserExperienceBiz.getInstance().refreshChatInfos();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * exit current activity
     * 
     * @param view
     */
    public void onClickExit(View view) {
        // Closes only this activity; flags already written stay in ApplicationConfiguration.
        this.finish();
    }

    @Override
    public boolean isNeedLogin() {
        // Answers true unconditionally, so this screen always reports that login is needed.
        return true;
    }
}
