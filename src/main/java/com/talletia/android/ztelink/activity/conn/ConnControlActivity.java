/*
 * Connection settings screen for the connected device. On each resume it hides every section, asks
 * the device through PppManager and NetworkManager for its WAN mode, and shows only the sections
 * that mode uses. The chosen mode is kept as a string resource id in _resIdForConnectionModeName.
 * That id later sets the mode dialog's checked item and decides which WAN screen opens. Actions
 * that need a ready SIM go through doCheckPinPuk or doAfterCheckPinPuk with an action code: 0 for
 * APN, 1 for network type, 2 for operator scan. The mobile data and roaming toggles flip as soon
 * as they are clicked, and failure paths flip them back with revertToggleButtonCheckedStatus.
 */
package com.talletia.android.ztelink.activity.conn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.pin.PinPukUnlockHandler;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.component.ListViewForScrollView;
import com.talletia.android.ztelink.component.OperatorsAdapter;
import com.talletia.android.ztelink.component.WheelDialog;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.LogUtils;
import com.talletia.android.ztelink.utils.ModelUtil;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.data.ModemStatusCode;
import com.talletia.ztelink.bean.device.data.ProductType;
import com.talletia.ztelink.bean.extra.data.DataVolumeLimitAlert;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.network.NetworkData;
import com.talletia.ztelink.bean.network.ScanNetworkResult;
import com.talletia.ztelink.bean.network.data.NetworkDataType;
import com.talletia.ztelink.bean.network.data.NetworkSelectionType;
import com.talletia.ztelink.bean.ppp.ApnConfigExtraParameter;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.CableParameters;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.CpeConnectionMode;
import com.talletia.ztelink.bean.ppp.DataRoamSwitchStatus;
import com.talletia.ztelink.bean.ppp.data.ApnModeType;
import com.talletia.ztelink.bean.ppp.data.CableMode;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.DialMode;
import com.talletia.ztelink.bean.ppp.data.LocalDataSwitchState;
import com.talletia.ztelink.reserved.manager.NetworkManager;
import com.talletia.ztelink.reserved.manager.PppManager;

import java.util.ArrayList;
import java.util.Arrays;

public class ConnControlActivity extends AbstractActivity
{
    /**
     * Section layouts such as this one are hidden in onResume and shown again per WAN mode by
     * changeToPppMode, changeToWiredMode or doSetCpeUI.
     */
    LinearLayout apnSettingLayout;

    LinearLayout networkTypeLayout;

    private TextView currentWorkType;

    private TextView aroundNetworkTitle;

    private ListViewForScrollView listView;

    /**
     * Backing list of OperatorsAdapter, filled by setAroundNetworkData and read by position in
     * registerNetwork, so list rows and list entries share the same index.
     */
    private ArrayList<NetworkData> _networkDatas;

    private OperatorsAdapter adapter;

    LinearLayout wanModeLayout;

    LinearLayout chooseModeLayout;

    LinearLayout mobileDataSwitchLayout;

    LinearLayout dataRoamSwitchModeLayout;

    TextView currentModeTextView;

    /**
     * String resource id naming the current WAN mode: opmode_gateway, opmode_cable, opmode_bridge
     * or auto_select. It stays 0 until setUI or doSetCpeUI runs, and findCheckId and
     * chooseWanModeHandler branch on it.
     */
    private int _resIdForConnectionModeName = 0;

    ToggleButton toggleButtonMobileDataSwitch;

    ToggleButton toggleButtonDataRoamSwitch;

    /**
     * Modem state is copied from HomeBiz only when the APN profile loads. Until then it stays
     * modem_undetected, so isStatusCorrect returns false and actions go through the PIN/PUK check.
     */
    private ModemStatusCode mModemStatus = ModemStatusCode.modem_undetected;

    /**
     * Dial mode last read by initDataRoamSwitch on non-hotspot devices.
     * changeDataRoamSwitchByNotAndroidPlatform resends it together with the new roaming flag and
     * refuses to act while it is null.
     */
    private DialMode _deviceDialMode = null;

    /**
     * String resource ids offered in the WAN mode dialog. The dialog's choice index picks one, and
     * translateCpeWanMode turns it into a CpeMode.
     */
    private int[] _cpeWanModeOptions;

    /**
     * Parallel to _networkTypeValues: entry i is the label shown for the value at i, so both
     * arrays are built from the same device name.
     */
    private String[] _networkTypeOptions;

    private String[] _networkTypeValues;

    /**
     * Index into _networkDatas of the registered operator, -1 before any scan. When no operator is
     * current it equals the list size, so no row matches it.
     */
    private int _current = -1;

    /**
     * Set equal to _current after each scan and after each successful registration.
     */
    private int _pre = -1;

    private OnMobileDataSwitchCheckedChangeListener _mobileDataListener;

    private OnDataRoamSwitchCheckedChangeListener _dataRoamListener;

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conn_control);
        _networkDatas = new ArrayList<NetworkData>();
        _mobileDataListener = new OnMobileDataSwitchCheckedChangeListener();
        _dataRoamListener = new OnDataRoamSwitchCheckedChangeListener();

        // Picks the WAN mode options, and their order sets the dialog indexes. With auto support
        // the list is cable, gateway, auto_select, so choice 2 is sent as CpeMode.AUTO.
        if(isSupportBridgeMode()) {
            _cpeWanModeOptions = new int[]{R.string.opmode_bridge, R.string.opmode_cable, R.string.opmode_gateway};
        } else {
            if (DeviceBiz.getInstance().isCpeSupportAuto()) {
                _cpeWanModeOptions = new int[]{R.string.opmode_cable, R.string.opmode_gateway, R.string.auto_select};
            } else {
                _cpeWanModeOptions = new int[]{R.string.opmode_cable, R.string.opmode_gateway};
            }
        }

        // Network type labels and values come from ModelUtil, keyed by the device name. They are
        // built once here and reused by the wheel dialog and doSelectNetworkType.
        final String deviceName = DeviceBiz.getInstance().getBasicDeviceInfo().getDeviceName();
        _networkTypeOptions = ModelUtil.createNetworkTypeOptions(this, deviceName);
        _networkTypeValues = ModelUtil.createNetworkTypeValues(this, deviceName);
        bindControl();
        setTitle(R.string.connection_setting);
    }

    /**
     * Returns false, so onCreate never builds the option list that includes bridge.
     */
    private boolean isSupportBridgeMode() {
        return false;
    }

    /**
     * Looks up every view once and wires the two toggles to click listeners. Calls to setChecked
     * made in code therefore do not re-enter those listeners.
     */
    private void bindControl()
    {
        currentModeTextView = (TextView) findViewById(R.id.conn_textview_currentmode);

        wanModeLayout = (LinearLayout) findViewById(R.id.conncontrol_layout_wanmode);
        apnSettingLayout = (LinearLayout) findViewById(R.id.conncontrol_layout_apn_setting);

        chooseModeLayout = (LinearLayout) findViewById(R.id.conn_layout_choosemode);

        mobileDataSwitchLayout = (LinearLayout) findViewById(R.id.conncontrol_layout_mobile_data_switch);
        dataRoamSwitchModeLayout= (LinearLayout) findViewById(R.id.conncontrol_layout_data_roaming);

        toggleButtonMobileDataSwitch = (ToggleButton) findViewById(R.id.toggle_mobile_data);
        toggleButtonDataRoamSwitch = (ToggleButton) findViewById(R.id.toggle_data_roam);
        toggleButtonMobileDataSwitch.setOnClickListener(_mobileDataListener);
        toggleButtonDataRoamSwitch.setOnClickListener(_dataRoamListener);

        networkTypeLayout = (LinearLayout) findViewById(R.id.conncontrol_layout_network_type_setting);
        currentWorkType = (TextView) findViewById(R.id.conncontrol_textview_current_network_type);

        aroundNetworkTitle = (TextView) findViewById(R.id.conncontrol_network_title);
        listView = (ListViewForScrollView) findViewById(R.id.operators_list);
        // The adapter is given the _networkDatas list object itself, so clearing or refilling that
        // list and then calling notifyDataSetChanged updates the rows.
        adapter = new OperatorsAdapter(_networkDatas, ConnControlActivity.this);
        listView.setAdapter(adapter);
        bindClick();
    }

    private void bindClick()
    {
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every section is hidden first so that no section from an earlier mode stays visible;
        // setUI then shows the ones for the current mode.
        wanModeLayout.setVisibility(View.GONE);
        apnSettingLayout.setVisibility(View.GONE);
        chooseModeLayout.setVisibility(View.GONE);
        mobileDataSwitchLayout.setVisibility(View.GONE);
        dataRoamSwitchModeLayout.setVisibility(View.GONE);
        networkTypeLayout.setVisibility(View.GONE);
        setUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes this screen directly instead of passing the key on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CPE products ask the device for their WAN mode asynchronously. Other products are treated as
     * gateway (PPP) mode at once, and their label shows the mode name without the current_mode
     * prefix used on the CPE path.
     */
    public void setUI()
    {
        if (DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.CPE)
        {
            displayCpeUI();
        }
        else
        {
            changeToPppMode(null);
            currentModeTextView.setText(getString(_resIdForConnectionModeName));
        }
    }

    /**
     * Only AUTOWIRELESS yields auto_select; null (the non-CPE path) and WIRELESS both yield
     * opmode_gateway. Shows the WAN, mobile data, roaming and APN sections, and adds network type
     * and operator search when the app configuration enables them. It then starts the APN load,
     * which also initialises the toggles.
     */
    private void changeToPppMode(CpeMode cpeMode) {
        if (cpeMode != null && cpeMode == CpeMode.AUTOWIRELESS) {
            _resIdForConnectionModeName = R.string.auto_select;
        } else {
            _resIdForConnectionModeName = R.string.opmode_gateway;
        }
        wanModeLayout.setVisibility(View.VISIBLE);
        mobileDataSwitchLayout.setVisibility(View.VISIBLE);
        dataRoamSwitchModeLayout.setVisibility(View.VISIBLE);
        apnSettingLayout.setVisibility(View.VISIBLE);

        if (ApplicationConfiguration.isEnableSelectNetwork()) {
            networkTypeLayout.setVisibility(View.VISIBLE);
            loadNetworkTypeValue();
        }

        if (ApplicationConfiguration.isEnableSearchNetwork()) {
            findViewById(R.id.conncontrol_layout_change_operators).setVisibility(View.VISIBLE);
        }

        this.loadDefaultApnValue();
    }

    /**
     * Bridge mode only sets the name; no section besides the mode chooser is made visible.
     */
    private void changeToBridgeMode() {
        _resIdForConnectionModeName = R.string.opmode_bridge;
    }

    /**
     * AUTO gets the auto_select name and every other mode reaching here is labelled cable. Only
     * the WAN section is shown, and its text comes from loadWiredConnectionMode.
     */
    private void changeToWiredMode(CpeMode cpeMode) {
        if (cpeMode == CpeMode.AUTO)
            _resIdForConnectionModeName = R.string.auto_select;
        else
            _resIdForConnectionModeName = R.string.opmode_cable;
        wanModeLayout.setVisibility(View.VISIBLE);
        loadWiredConnectionMode();
    }

    /**
     * The mode arrives in a callback, so the sections appear only after the device answers.
     */
    private void displayCpeUI()
    {
        ZTECallback<CpeConnectionMode> cb = new ZTECallback<CpeConnectionMode>() {
            @Override
            public void onSuccess(CpeConnectionMode result) {
                doSetCpeUI(result);
            }
        };
        PppManager.getInstance().getCpeConnectionMode(cb);
    }

    /**
     * Mode chooser visibility follows device support. WIRELESS and AUTOWIRELESS use the PPP
     * layout, BRIDGE only sets the name, and any other mode, such as CABLE or AUTO, uses the wired
     * layout.
     */
    private void doSetCpeUI(CpeConnectionMode cpeConnectionMode) {
        boolean isSupportOpmodeChange = DeviceBiz.getInstance().isOpmodeChangeSupport();
        chooseModeLayout.setVisibility(isSupportOpmodeChange ? View.VISIBLE : View.GONE);
        if (CpeMode.BRIDGE == cpeConnectionMode.getCpeMode())
            changeToBridgeMode();
        else if (CpeMode.WIRELESS == cpeConnectionMode.getCpeMode()
                || CpeMode.AUTOWIRELESS == cpeConnectionMode.getCpeMode()) {
            changeToPppMode(cpeConnectionMode.getCpeMode());
        } else {
            changeToWiredMode(cpeConnectionMode.getCpeMode());
        }
        currentModeTextView.setText(getString(R.string.current_mode) + getString(_resIdForConnectionModeName));
    }

    /**
     * Maps the cable mode to a label: PPPOE and STATIC have their own strings, and any other value
     * shows DHCP. A failed read leaves the text as it was.
     */
    public void loadWiredConnectionMode()
    {
        final TextView modeWANTextView = (TextView) findViewById(R.id.conncontrol_textview_current_wan_wired_mode);
        SdkCallback<CableParameters> cb = new SdkCallback<CableParameters>() {
            @Override
            public void onSuccess(CableParameters result) {
                if (result.getCpeConnectionMode().getCableMode() == CableMode.PPPOE)
                    modeWANTextView.setText(getString(R.string.conn_mode_pppoe));
                else if (result.getCpeConnectionMode().getCableMode() == CableMode.STATIC)
                    modeWANTextView.setText(getString(R.string.conn_mode_static));
                else
                    modeWANTextView.setText(getString(R.string.conn_mode_dhcp));
            }

            @Override
            public void onFailure(int errorCode) {
            }
        };
        PppManager.getInstance().getCpeCableParameter(cb);
    }

    /**
     * Refuses when the cached status says WIRELESS and PPP is connected, asking the user to
     * disconnect first. Otherwise a single-choice dialog opens with findCheckId preselected, and a
     * confirm dialog follows each choice.
     */
    public void chooseModeHandler(View view)
    {
        if (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getCpeConnectionMode() == CpeMode.WIRELESS
                && HomeBiz.getInstance().isPPPConnected()) {
            Toast.makeText(this, R.string.disconnected_to_setting, Toast.LENGTH_LONG).show();
            return;
        }
        View contentView = getLayoutInflater().inflate(R.layout.conn_control_changemode, null);
        ZteAlertDialog.showSingleChoiceDialogAdd(this, R.string.change_mode, _cpeWanModeOptions, findCheckId(),
                contentView, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface checkDialog, final int choice)
                    {
                        ZteAlertDialog.showConfirmDialog(ConnControlActivity.this, R.string.change_mode, R.string.confirm_content,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which)
                                    {
                                        // Confirming closes the choice dialog, sends the option at
                                        // the chosen index, then closes itself. For example,
                                        // choice 1 in the cable, gateway list sends
                                        // opmode_gateway, which translateCpeWanMode turns into
                                        // WIRELESS.
                                        checkDialog.dismiss();
                                        doSetCpeWanMode(_cpeWanModeOptions[choice]);
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
    }

    /**
     * Changing the network type is refused while PPP is connected. Otherwise action 1 runs
     * directly when the cached modem state is ready, or after the PIN/PUK check.
     */
    public void settingNetworkTypeHandler(View view) {
        if (HomeBiz.getInstance().isPPPConnected()) {
            UIUtils.showErrorMessage(com.talletia.android.ztelink.R.string.disconnected_to_setting,
                    ConnControlActivity.this);
        } else {
            if (isStatusCorrect()) {
                doAfterCheckPinPuk(1);
            } else {
                doCheckPinPuk(1);
            }
        }
    }

    /**
     * Preselects the wheel row whose label equals the current label text. With no match, for
     * example an empty label before loading, it starts at row 0.
     */
    private void showNetworkTypeSelection() {
        int idx = Arrays.asList(_networkTypeOptions).indexOf(currentWorkType.getText());
        if (idx == -1) idx = 0;
        WheelDialog dialog = new WheelDialog(this, idx, _networkTypeOptions, getString(R.string.network_type_select)) {
            @Override
            public void onConfirm(int selectItem) {
                // A new network type makes the last operator scan stale, so its title and list are
                // hidden and the data cleared before the request.
                aroundNetworkTitle.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                _networkDatas.clear();
                doSelectNetworkType(selectItem);
            }
        };
        dialog.show();
    }

    /**
     * selectedID indexes both option arrays: the value at it is sent and, when the device reports
     * success, the label at it is shown. busy() is called after the request is queued, and each
     * callback ends with unbusy().
     */
    private void doSelectNetworkType(final int selectedID) {
        NetworkSelectionType selectionType = NetworkSelectionType.fromStringValue(_networkTypeValues[selectedID]);

        SdkCallback<Result> listener = new SdkCallback<Result>() {
            @Override
            public void onSuccess(Result result1) {
                unbusy();
                if (result1.isSuccess()) {
                    currentWorkType.setText(_networkTypeOptions[selectedID]);
                } else {
                    UIUtils.showErrorMessage(getString(R.string.operation_fail), ConnControlActivity.this);
                }
            }

            @Override
            public void onFailure(int errorcode) {
                unbusy();
                UIUtils.showErrorMessage(getString(R.string.operation_fail), ConnControlActivity.this);
            }
        };
        NetworkManager.getInstance().setNetworkSelectionType(selectionType, listener);
        busy();
    }

    /**
     * Finds the position of the current mode name in _cpeWanModeOptions for the dialog's checked
     * item. For example, opmode_gateway in cable, gateway, auto_select gives 1; no match,
     * including a name of 0, gives 0.
     */
    private int findCheckId()
    {
        int id = 0;
        if (_cpeWanModeOptions == null)
            return 0;
        for (int i = 0; i < _cpeWanModeOptions.length; i++)
        {
            if (_cpeWanModeOptions[i] == _resIdForConnectionModeName)
            {
                id = i;
                break;
            }
        }
        return id;
    }

    private void doSetCpeWanMode(int resId)
    {
        CpeMode cpeWanMode = translateCpeWanMode(resId);
        SdkCallback<Result> cb = new SdkCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                // Success always leads to a relogin; a failure shows an error message.
                relogin();
            }

            @Override
            public void onFailure(int errorCode) {
                UIUtils.showErrorMessage(getString(R.string.operation_fail), ConnControlActivity.this);
            }
        };
        PppManager.getInstance().setCpeConnectionMode(cpeWanMode, cb);
    }

    /**
     * Maps option ids to modes: gateway means WIRELESS and auto_select means AUTO. An id not in
     * the list falls back to CABLE.
     */
    private CpeMode translateCpeWanMode(final int resId)
    {
        if (R.string.opmode_cable == resId)
            return CpeMode.CABLE;
        if (R.string.opmode_bridge == resId)
            return CpeMode.BRIDGE;
        if (R.string.opmode_gateway == resId)
            return CpeMode.WIRELESS;
        if (R.string.auto_select == resId)
            return CpeMode.AUTO;
        return CpeMode.CABLE;
    }

    /**
     * Gateway opens the wireless WAN screen. Any other name, including bridge and auto_select,
     * opens the wired screen, with isAuto true when the cached mode is AUTO or AUTOWIRELESS.
     */
    public void chooseWanModeHandler(View view)
    {
        Intent intent = new Intent();
        if (_resIdForConnectionModeName == R.string.opmode_gateway)
        {
            intent.setClass(ConnControlActivity.this, ConnControlWANWirelessActivity.class);
        }
        else
        {
            intent.setClass(ConnControlActivity.this, ConnControlWANWiredActivity.class);
            CpeMode cpeMode = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getCpeConnectionMode();
            intent.putExtra("isAuto", (cpeMode == CpeMode.AUTO || cpeMode == CpeMode.AUTOWIRELESS));
        }
        startActivity(intent);
    }

    /**
     * Action 0 opens the APN screen directly when the modem is ready, otherwise after PIN/PUK
     * handling.
     */
    public void settingAPNHandler(View view)
    {
        if (isStatusCorrect()) {
            doAfterCheckPinPuk(0);
        } else {
            doCheckPinPuk(0);
        }
    }

    /**
     * Shows the current selection type by mapping its string value through getNetwork. A failed
     * read leaves the label unchanged.
     */
    private void loadNetworkTypeValue() {
        SdkCallback<NetworkSelectionType> listener = new SdkCallback<NetworkSelectionType>() {
            @Override
            public void onSuccess(NetworkSelectionType result) {
                currentWorkType.setText(getNetwork(result.toStringValue()));
            }

            @Override
            public void onFailure(int errorcode) {
            }
        };
        NetworkManager.getInstance().getNetworkSelectionType(listener);
    }

    /**
     * Values not listed keep the preset network_auto. For example, Only_LTE gives only_4g and
     * Global_mode gives network_auto.
     */
    private int getNetwork(String value) {
        int resId = R.string.network_auto;
        switch (value) {
            case "NETWORK_auto":
            case "Global_mode":
                resId = R.string.network_auto;
                break;
            case "Only_WCDMA":
                resId = R.string.only_3g;
                break;
            case "Only_LTE":
                resId = R.string.only_4g;
                break;
            case "Only_GSM":
                resId = R.string.only_2g;
                break;
        }
        return resId;
    }

    /**
     * Scanning is refused while PPP is connected. If a scan list is already shown, a confirm
     * dialog reruns action 2 without a new PIN/PUK check; otherwise the check comes first.
     */
    public void scanNetworks(View v) {
        if (HomeBiz.getInstance().isPPPConnected()) {
            UIUtils.showErrorMessage(R.string.disconnected_to_setting,
                    ConnControlActivity.this);
            return;
        }

        if (listView.getVisibility() == View.VISIBLE) {
            ZteAlertDialog.showConfirmDialog(this, R.string.confirm, R.string.research_network,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doAfterCheckPinPuk(2);
                        }
                    });
        } else {
            doCheckPinPuk(2);
        }
    }

    /**
     * Two chained reads: the APN extra settings, then the profile info. A failed first read still
     * goes on to the second, passing 10 as the count.
     */
    public void loadDefaultApnValue() {
        final SdkCallback<ApnConfigExtraParameter> cb1 = new SdkCallback<ApnConfigExtraParameter>() {
            @Override
            public void onSuccess(ApnConfigExtraParameter result) {
                doLoadDefaultApnValue(result.getMaxApnSize());
            }

            @Override
            public void onFailure(int errorCode) {
                doLoadDefaultApnValue(10);
            }
        };
        PppManager.getInstance().getApnExtraSettings(cb1);
    }

    /**
     * Manual mode reads the profile at the parsed current index, and a non-numeric index is caught
     * and leaves the name empty. Auto mode uses the first auto profile. Empty lists and any other
     * mode give an empty name.
     */
    private String determinDefaultApnProfileName(ApnProfile apnInfo) {
        String resultName = "";
        if (apnInfo.getApnMode() == ApnModeType.MANUAL) {
            if (!apnInfo.getApnManualProfileList().isEmpty()) {
                try {
                    int curApnIndex = Integer.parseInt(apnInfo.getCurrentIndex());
                    resultName = apnInfo.getApnManualProfileList().get(curApnIndex).getProfileName();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                resultName = "";
            }
        } else if (apnInfo.getApnMode() == ApnModeType.AUTO){
            if (!apnInfo.getApnAutoProfileList().isEmpty()) {
                resultName = apnInfo.getApnAutoProfileList().get(0).getProfileName();
            } else {
                resultName = "";
            }
        }
        return resultName;
    }

    private void doLoadDefaultApnValue(final int maxCount) {
        SdkCallback<ApnProfile> cb = new SdkCallback<ApnProfile>() {
            @Override
            public void onSuccess(ApnProfile result) {
                TextView apnstextView = (TextView) findViewById(R.id.conncontrol_textview_currentapn);
                apnstextView.setText(getString(R.string.apn_currentApn) + "  " + determinDefaultApnProfileName(result));
                // Refreshes the cached modem state here, so isStatusCorrect reflects the device
                // only after this load succeeds.
                mModemStatus = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getModemState();

                // With a ready modem both toggles are read from the device; otherwise both are
                // shown off without any request.
                if (isStatusCorrect()) {
                    initMobileDataSwitch();
                    initDataRoamSwitch();
                } else {
                    toggleButtonMobileDataSwitch.setChecked(false);
                    toggleButtonDataRoamSwitch.setChecked(false);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        };
        PppManager.getInstance().getApnProfileInfo(cb);
    }

    /**
     * Only SWITCH_ON checks the toggle; any other value, including null, unchecks it.
     */
    private void doSetMobileDataSwitch(SwitchStatus dataSwitch) {
        Log.v("ComFun", "getMobile_data_switch:" + dataSwitch + ", data_switch_state:" + dataSwitch);
        if (SwitchStatus.SWITCH_ON == dataSwitch) {
            toggleButtonMobileDataSwitch.setChecked(true);
        } else {
            toggleButtonMobileDataSwitch.setChecked(false);
        }
    }

    /**
     * Hotspot devices report the switch themselves. Elsewhere the state comes from the locally
     * stored string that updateLocalMobileDataSwitch writes.
     */
    protected void initMobileDataSwitch() {
        if (HomeBiz.getInstance().isAndroidHotspot()) {
            SdkCallback<SwitchStatus> listener = new SdkCallback<SwitchStatus>() {
                @Override
                public void onSuccess(SwitchStatus result) {
                    doSetMobileDataSwitch(result);
                }

                @Override
                public void onFailure(int errorcode) {
                }
            };
            PppManager.getInstance().getMobileDataSwitch(listener);
        } else {
            SwitchStatus state = SwitchStatus.fromStringValue(ApplicationConfiguration.get_localMobileSwitch());
            doSetMobileDataSwitch(state);
        }
    }
    /**
     * Adds the data switch action to the base filter so that doReceiver receives it.
     */
    @Override
    protected IntentFilter getServiceIntentFilter() {
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("HomeBiz DataSwitchState changed");
        return filter;
    }

    /**
     * The data switch broadcast re-reads the mobile data toggle and is marked handled; other
     * actions go to the base class.
     */
    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        if (intent.getAction().equals("HomeBiz DataSwitchState changed")) {
            initMobileDataSwitch();
            return true;
        }

        return super.doReceiver(context, intent);
    }

    /**
     * Runs after the click has already checked the toggle. Hotspot devices get the switch set on
     * the device; others first pass the traffic limit check.
     */
    protected void turnOnMobileDataSwitch() {
        if (HomeBiz.getInstance().isAndroidHotspot()) {
            setMobileDataSwitchForAndroidDevice(SwitchStatus.SWITCH_ON);
        } else {
            //check whether traffic over range
            checkOverFlow();
        }
    }

    /**
     * Turning data off needs no traffic check: hotspots set it on the device, and others store and
     * send off locally.
     */
    protected void turnOffMobileDataSwitch() {
        if (HomeBiz.getInstance().isAndroidHotspot()) {
            setMobileDataSwitchForAndroidDevice(SwitchStatus.SWITCH_OFF);
        } else {
            updateLocalMobileDataSwitch("off");
        }
    }

    /**
     * Success needs no action because the toggle already shows the new value. On failure the
     * toggle is flipped back and an error is shown.
     */
    private void setMobileDataSwitchForAndroidDevice(SwitchStatus value) {
        SdkCallback<Result> dataSwitchCallback = new SdkCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
            }

            @Override
            public void onFailure(int errorcode) {
                onSetMobileDataSwitchFailed(getString(R.string.operation_fail));
            }
        };
        PppManager.getInstance().setMobileDataSwitch(value, dataSwitchCallback);
    }

    /**
     * Turning data on while the traffic limit is exceeded, or the alert percent is reached, shows
     * a warning first; with neither state it turns on straight away. For example, with an alert
     * percent of 80 the message is formatted with 80.
     */
    protected void checkOverFlow() {
        String msgString = null;
        DataVolumeLimitAlert state = HomeBiz.getInstance().getOverflowState();
        if (state == DataVolumeLimitAlert.ExceedDataLimit) {
            msgString = getString(R.string.traffic_beyond_connect_msg);
        } else if (state == DataVolumeLimitAlert.ReachedAlertPercent) {
            long percent = HomeBiz.getInstance().getCurrStatus().getPppInfo().getTrafficLimitAlertPercent();
            msgString = getString(R.string.traffic_limit_connect_msg, percent);
        } else {
            updateLocalMobileDataSwitch("on");
            return;
        }

        // Before the warning, the matching traffic flag is cleared and the toggle unchecked, so
        // cancelling leaves data off; only confirming turns it on.
        clearTrafficFlag(state);
        toggleButtonMobileDataSwitch.setChecked(false);
        ZteAlertDialog.showConfirmDialog(ConnControlActivity.this, msgString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateLocalMobileDataSwitch("on");
            }
        });
    }

    /**
     * Passes true in the first and third arguments for an exceeded limit, and in the second and
     * fourth for a reached alert, with null elsewhere. Any other state clears nothing.
     */
    private void clearTrafficFlag(DataVolumeLimitAlert state) {
        if (state == DataVolumeLimitAlert.ExceedDataLimit) {
            HomeBiz.getInstance().clearTrafficFlag(true, null, true, null);
        } else if (state == DataVolumeLimitAlert.ReachedAlertPercent) {
            HomeBiz.getInstance().clearTrafficFlag(null, true, null, true);
        }
    }

    /**
     * Stores the value locally before sending, maps on to terminal connect and anything else to
     * disconnect, and logs the request outcome to file. The toggle is set to match the value at
     * once, without waiting for the request.
     */
    private void updateLocalMobileDataSwitch(final String value) {
        ApplicationConfiguration.set_localMobileSwitch(value);
        final LocalDataSwitchState localDataSwitchState = "on".equals(value) ?
                LocalDataSwitchState.DATA_SWITCH_TERMINAL_CONNECT : LocalDataSwitchState.DATA_SWITCH_TERMINAL_DISCONNECT;
        SdkCallback<Result> dataSwitchCallback = new SdkCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                LogUtils.saveLogToFileEx(
                        new StringBuffer("ConnCtrl setDataSwitchState(" + localDataSwitchState + ") succeeded"), true);
            }

            @Override
            public void onFailure(int errorcode) {
                LogUtils.saveLogToFileEx(
                        new StringBuffer("ConnCtrl setDataSwitchState(" + localDataSwitchState + ") failed"), true);
            }
        };
        PppManager.getInstance().setLocalDataSwitchState(localDataSwitchState, dataSwitchCallback);
        toggleButtonMobileDataSwitch.setChecked("on".equals(value));
    }

    /**
     * Non-hotspot devices read the dial mode, which gives the roaming flag and also caches the
     * dial mode for later writes. Hotspots read a separate roaming switch. Failures leave the
     * toggle as it is.
     */
    public void initDataRoamSwitch() {
        if (!HomeBiz.getInstance().isAndroidHotspot()) {
            SdkCallback<ConnectionMode> cb = new SdkCallback<ConnectionMode>() {
                @Override
                public void onSuccess(ConnectionMode result) {
                    toggleButtonDataRoamSwitch.setChecked(result.getIsEnableDialOnRoaming());
                    _deviceDialMode = result.getConnectionDialMode();
                }
                @Override
                public void onFailure(int errorCode) {
                }
            };
            PppManager.getInstance().getDialMode(cb);
        } else {
            SdkCallback<DataRoamSwitchStatus> listener = new SdkCallback<DataRoamSwitchStatus>() {
                @Override
                public void onSuccess(DataRoamSwitchStatus result) {
                    toggleButtonDataRoamSwitch.setChecked(result.isDataRoamSwitchOn());
                }

                @Override
                public void onFailure(int errorcode) {
                }
            };
            PppManager.getInstance().getDataRoamSwitch(listener);
        }
    }

    /**
     * Click handler for the roaming toggle. The toggle has already flipped, so every refusal flips
     * it back. An active AP station blocks the change, and a modem that is not ready triggers the
     * SIM check instead.
     */
    private class OnDataRoamSwitchCheckedChangeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //check Access point state
            if (ApStationBiz.getInstance().getSwitch() && ApStationBiz.getInstance().isSupportAp()) {
                onSetDataRoamSwitchFailed(null);//recover the status
                UIUtils.showErrorMessage(R.string.apstation_start_dataswitch_alert, ConnControlActivity.this);
                return;
            }

            ModemStatusCode modemState = HomeBiz.getInstance().getCurrStatus().getDeviceInfo()
                    .getModemState();
            if (ModemStatusCode.modem_init_complete == modemState)
            {
                // Reads the new checked state: non-hotspot devices take it as on/off text and
                // hotspots as a boolean.
                boolean switchState = ((ToggleButton) v).isChecked();
                if (!HomeBiz.getInstance().isAndroidHotspot()) {
                    changeDataRoamSwitchByNotAndroidPlatform(switchState ? "on" : "off");
                } else {
                    changeDataRoamSwitchByAndroidPlatform(switchState);
                }
            }
            else
            {
                onSetDataRoamSwitchFailed(null);//recover the status
                showSimStatus();
            }
        }

        /**
         * Maps the boolean to SWITCH_ON or SWITCH_OFF; only a failed request reverts the toggle.
         */
        private void changeDataRoamSwitchByAndroidPlatform(Boolean switchState) {
            SdkCallback<Result> callback = new SdkCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                }

                @Override
                public void onFailure(int errorcode) {
                    onSetDataRoamSwitchFailed(getString(R.string.operation_fail));
                }
            };
            PppManager.getInstance().setDataRoamSwitch(switchState ? SwitchStatus.SWITCH_ON : SwitchStatus.SWITCH_OFF,
                    callback);
        }
    }

    /**
     * Needs the dial mode cached by initDataRoamSwitch, since the write sends dial mode and
     * roaming flag together; without it the toggle is reverted. A request that returns but reports
     * no success is reverted too.
     */
    private void changeDataRoamSwitchByNotAndroidPlatform(String switchState) {
        if (_deviceDialMode == null) {
            onSetDataRoamSwitchFailed(getString(R.string.operation_fail));
            return;
        }
        ConnectionMode connectionMode = new ConnectionMode(_deviceDialMode, "on".equals(switchState));
        SdkCallback<Result> cb = new SdkCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (!result.isSuccess()) {
                    onSetDataRoamSwitchFailed(getString(R.string.operation_fail));
                }
            }

            @Override
            public void onFailure(int errorCode) {
                onSetDataRoamSwitchFailed(getString(R.string.operation_fail));
            }
        };
        PppManager.getInstance().setDialMode(connectionMode, cb);
    }

    /**
     * Runs the PIN/PUK check and, once it succeeds, reloads both toggles from the device so they
     * show its real state.
     */
    private void showSimStatus()
    {
        checkPinPukStatus(new PinPukUnlockHandler(null)
        {
            @Override
            public void onSuccess(Result result)
            {
                initDataRoamSwitch();
                initMobileDataSwitch();
            }
        });
    }

    /**
     * Tapping the row that is already registered does nothing, and any other row starts
     * registration. With no current operator, _current is the list size, so every row registers.
     */
    private class ListViewOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            if (_current == position)
            {
                return;
            }
            registerNetwork(position);
        }

        /**
         * Registers with the row's MCC/MNC and network type. Only on success does the checked row
         * move: _current, _pre and the adapter index all take the tapped position.
         */
        private void registerNetwork(final int position)
        {
            final String mccmnc = _networkDatas.get(position).getMccmnc();
            final NetworkDataType networkType = _networkDatas.get(position).getNetworkType();
            SdkCallback<Result> listener = new SdkCallback<Result>() {
                @Override
                public void onSuccess(Result result1) {
                    unbusy();
                    if (result1.isSuccess()) {
                        _current = position;
                        _pre = _current;
                        adapter.setIndex(_current);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ConnControlActivity.this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int errorcode) {
                    unbusy();
                    Toast.makeText(ConnControlActivity.this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            };
            NetworkManager.getInstance().registerNetwork(mccmnc, networkType, listener);
            busy();
        }
    }

    /**
     * Inverts the current checked state, undoing the flip the click made. setChecked does not fire
     * the click listeners, so no loop starts.
     */
    private void revertToggleButtonCheckedStatus(CompoundButton toggleBtn) {
        boolean checked = toggleBtn.isChecked();
        toggleBtn.setChecked(!checked);
    }

    private void onSetMobileDataSwitchFailed(String msg) {
        revertToggleButtonCheckedStatus(toggleButtonMobileDataSwitch);
        UIUtils.showErrorMessage(msg, ConnControlActivity.this);
    }

    private void onSetDataRoamSwitchFailed(String msg) {
        revertToggleButtonCheckedStatus(toggleButtonDataRoamSwitch);
        UIUtils.showErrorMessage(msg, ConnControlActivity.this);
    }

    /**
     * True only when the cached modem state, set in doLoadDefaultApnValue, is modem_init_complete.
     */
    private boolean isStatusCorrect() {
        return (ModemStatusCode.modem_init_complete == mModemStatus);
    }

    /**
     * Runs the action right away when checkPinPukStatus returns true; otherwise the handler's
     * onSuccess runs it after the unlock handling succeeds.
     */
    private void doCheckPinPuk(final int which) {
        if (checkPinPukStatus(new PinPukUnlockHandler(this) {
            @Override
            public void onSuccess(Result result) {
                doAfterCheckPinPuk(which);
            }
        })) {
            doAfterCheckPinPuk(which);
        }
    }

    /**
     * Action codes: 0 opens the APN screen, 1 shows the network type warning and then the wheel,
     * and 2 hides the old list and starts a scan. Other codes do nothing.
     */
    private void doAfterCheckPinPuk(final int which) {
        switch (which) {
            case 0:
                startActivity(new Intent(ConnControlActivity.this, ConnControlAPNActivity.class));
                break;
            case 1:
                showSelectNetworkWarning();
                break;
            case 2:
                setHandNetworkUi();
                doStartScan();
                break;
        }
    }

    /**
     * Shows busy after queueing the scan. Both callbacks clear it, and success hands the result to
     * setAroundNetworkData.
     */
    private void doStartScan() {
        SdkCallback<ScanNetworkResult> listener = new SdkCallback<ScanNetworkResult>() {
            @Override
            public void onSuccess(ScanNetworkResult result) {
                unbusy();
                setAroundNetworkData(result);
            }

            @Override
            public void onFailure(int errorcode) {
                unbusy();
                Toast.makeText(ConnControlActivity.this, getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
            }
        };
        NetworkManager.getInstance().scanNetwork(listener);
        busy();
    }

    /**
     * Replaces the list with the scan result. A non-empty result shows the list with the current
     * operator marked; an empty one only shows a toast, leaving the list hidden by
     * setHandNetworkUi.
     */
    private void setAroundNetworkData(ScanNetworkResult scanNetworkResult) {
        _networkDatas.clear();
        _networkDatas.addAll(scanNetworkResult.getScanResultInfo());

        if (!_networkDatas.isEmpty()) {
            aroundNetworkTitle.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            _current = getCurrentNetwork(scanNetworkResult);
            _pre = _current;
            adapter.setIndex(_current);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(ConnControlActivity.this, getResources().getString(R.string.no_available_network),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Index of the currently registered operator, or the list size when none is current.
    private int getCurrentNetwork(ScanNetworkResult scanNetworkResult) {
        // Returns the position of the first entry whose status has ordinal 2. For example, with
        // three entries and a match at the second, it returns 1.
        int index = 0;
        for (NetworkData data : scanNetworkResult.getScanResultInfo()) {
            if (data.getNetworkStatus().ordinal() == 2) {
                return index;
            }
            index++;
        }
        return index;
    }

    private void setHandNetworkUi() {
        aroundNetworkTitle.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Changing the network type needs a confirmed warning before the wheel opens.
     */
    private void showSelectNetworkWarning() {
        ZteAlertDialog.showConfirmDialog(this, R.string.network_type_select_warning,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showNetworkTypeSelection();
                    }
                });
    }

    /**
     * Click handler for the mobile data toggle, with the same AP station and modem checks as
     * roaming. With a ready modem, the new checked state chooses on or off.
     */
    private class OnMobileDataSwitchCheckedChangeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (ApStationBiz.getInstance().getSwitch() && ApStationBiz.getInstance().isSupportAp()) {
                onSetMobileDataSwitchFailed(null);//recover the status
                UIUtils.showErrorMessage(R.string.apstation_start_dataswitch_alert, ConnControlActivity.this);
                return;
            }

            ModemStatusCode modemState = HomeBiz.getInstance().getCurrStatus().getDeviceInfo()
                    .getModemState();
            if (ModemStatusCode.modem_init_complete == modemState)
            {
                if (((ToggleButton) v).isChecked())
                    turnOnMobileDataSwitch();
                else
                    turnOffMobileDataSwitch();
            }
            else
            {
                onSetMobileDataSwitchFailed(null);//recover the status
                showSimStatus();
            }
        }
    }
}
