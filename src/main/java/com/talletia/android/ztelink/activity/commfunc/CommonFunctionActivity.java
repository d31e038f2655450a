/*
 * Shows a settings screen of device switches for a connected hotspot device: mobile data, data
 * roaming, guest-join notification, traffic statistics reset, shutdown, WPS, Wi-Fi QR code,
 * Bluetooth and AP station entries. onCreate binds views and listeners once, and every onResume
 * calls loadDefaultValue. That call picks which rows are visible from the product type and CPE
 * mode, then reads current switch states. Broadcasts registered in getServiceIntentFilter refresh
 * single rows when business objects finish loading. Toggle listeners send changes through
 * PppManager, using switch APIs on Android hotspots and dial-mode or local data-switch calls
 * otherwise, and revert the toggle when a change is refused.
 */
package com.talletia.android.ztelink.activity.commfunc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.apstation.ApStationMainActivity;
import com.talletia.android.ztelink.activity.hotspot.HotSpotQrCodeActivity;
import com.talletia.android.ztelink.activity.pin.PinPukUnlockHandler;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.business.btfm.BtFmBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.WpsPageData;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.LogUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.data.ModemStatusCode;
import com.talletia.ztelink.bean.extra.data.DataVolumeLimitAlert;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.DataRoamSwitchStatus;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.DialMode;
import com.talletia.ztelink.bean.ppp.data.LocalDataSwitchState;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability;
import com.talletia.ztelink.reserved.manager.DeviceManager;
import com.talletia.ztelink.reserved.manager.PppManager;

/**
 * Relies on AbstractActivity for broadcast dispatch, the busy state, PIN/PUK checking and the
 * login requirement; this class only overrides or calls those hooks.
 */
public class CommonFunctionActivity extends AbstractActivity {
    /**
     * This stays null until getDialMode answers. A roaming change made before that answer is
     * refused and the toggle is reverted.
     */
    private DialMode deviceDialMode = null;

    /**
     * Reflects the notification setting stored locally in ApplicationConfiguration, not a value
     * read from the device.
     */
    private ToggleButton guestJoinSwitch;

    private LinearLayout msgPushLayout;
    private LinearLayout mobileDataLayout;
    private LinearLayout dataRoamLayout;
    private LinearLayout guestAttachedLayout;
    private LinearLayout clearTrafficLayout;
    /**
     * Shows the last traffic reset time; updateClearTime looks the same view up again by id rather
     * than using this field.
     */
    private TextView clearTimeTextView;
    /**
     * Android flips a ToggleButton's checked state before its click listener runs, so the
     * listeners read the requested state and undo it with revertToggleButtonCheckedStatus when a
     * change is refused.
     */
    private ToggleButton dataRoamSwitch;
    private ToggleButton mobileDataSwitch;
    private ToggleButton msgPushSwicth;
    /**
     * Shown only for UFI and FLYING_CAT products by showUfiSwitch; showCpeSwitch hides it for the
     * rest.
     */
    private LinearLayout stopDeviceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_function);
        // bindControl must run before addListener, because addListener attaches listeners to the
        // fields bindControl fills; loadDefaultValue in onResume also needs them bound.
        this.bindControl();
        this.addListener();
        setTitle(getString(R.string.useful_switch));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State is reread on every resume, so changes made on other screens show up when the user
        // returns.
        loadDefaultValue();
        // The hotspot rows are only updated once the Wi-Fi module has loaded; before that, the
        // "HotSpotBiz LoadBasicInformationSuccess" broadcast triggers the same update later.
        if(HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess()){
        	changeHotSpotInformation();
        }


        // Same pattern as the hotspot rows: if Bluetooth data is not loaded yet, the "CarSetting
        // LoadBasic Success" broadcast calls initBluetoothInformation later.
        if(BtFmBiz.getInstance().isLoaded())
        {
            initBluetoothInformation();
        }
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        // Extends the base filter; each action string here must match a case label in doReceiver
        // exactly, or the broadcast reaches only the base class.
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("HotSpotBiz Start Wps Success");
        filter.addAction("HotSpotBiz LoadBasicInformationSuccess");
        filter.addAction("HomeBiz DataSwitchState changed");

        filter.addAction("CarSetting LoadBasic Success");
        filter.addAction("CarSetting Connect Error");
        filter.addAction("CarSetting Connect Success");
        filter.addAction("CarSetting Connecting");
        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case "HotSpotBiz Start Wps Success":{
                Toast.makeText(this, R.string.wps_on_save, Toast.LENGTH_LONG).show();
                // Returning true marks the broadcast as handled here; actions without a case fall
                // through to the base class's doReceiver.
                return true;
            }
            case "HotSpotBiz LoadBasicInformationSuccess": {
            	changeHotSpotInformation();
                return true;
            }
            case "HomeBiz DataSwitchState changed":{
                initMobileDataSwitch();
                return true;
            }

            case "CarSetting LoadBasic Success":{
                initBluetoothInformation();
                return true;
            }
            case "CarSetting Connect Error": {
                // The three CarSetting connection broadcasts only rewrite the status text; the
                // Connecting case also makes the view visible, since initBluetoothInformation may
                // have hidden it.
                TextView bluetooth_status = (TextView)findViewById(R.id.connect_bluetooth_status);
                bluetooth_status.setText(R.string.error_ussd_retry);
                return true;
            }

            case "CarSetting Connect Success": {
                TextView bluetooth_status = (TextView)findViewById(R.id.connect_bluetooth_status);
                bluetooth_status.setText(R.string.apstation_connected);
                return true;
            }

            case "CarSetting Connecting": {
                TextView bluetooth_status = (TextView)findViewById(R.id.connect_bluetooth_status);
                bluetooth_status.setVisibility(View.VISIBLE);
                bluetooth_status.setText(R.string.apstation_connecting);
                return true;
            }

            default:
                break;
        }

        return super.doReceiver(context, intent);
    }

    private void bindControl() {
        // Every view is looked up by id in activity_common_function; an id missing from that
        // layout leaves the field null, and the later setVisibility or listener calls on it would
        // throw.
        msgPushSwicth = (ToggleButton) this.findViewById(R.id.toggle_msg_push);
        mobileDataSwitch = (ToggleButton) this.findViewById(R.id.toggle_mobile_data);
        dataRoamSwitch = (ToggleButton) this.findViewById(R.id.toggle_data_roam);
        guestJoinSwitch = (ToggleButton) this.findViewById(R.id.toggle_guest_join_inform);
        clearTimeTextView = (TextView) this.findViewById(R.id.textView_last_ClearTime);
        msgPushLayout = (LinearLayout) this.findViewById(R.id.layout_msgPush);
        mobileDataLayout = (LinearLayout) this.findViewById(R.id.layout_mobileData);
        dataRoamLayout = (LinearLayout) this.findViewById(R.id.layout_dataRoam);
        guestAttachedLayout = (LinearLayout) this.findViewById(R.id.layout_guestAttached);
        clearTrafficLayout = (LinearLayout) this.findViewById(R.id.layout_traffic_clear);
        stopDeviceLayout = (LinearLayout) this.findViewById(R.id.Layout_shut_down);
    }

    private void addListener() {
        clearTrafficLayout.setOnClickListener(new TrafficClearOnClickListener());
        mobileDataSwitch.setOnClickListener(new MobileDataOnClickListener());
        dataRoamSwitch.setOnClickListener(new DataRoamOnClickListener());
        guestJoinSwitch.setOnClickListener(new NewGuestJoinOnClickListener());
    }
    
    
    /**
     * The QR code entry is shown only when the module supports QR codes and the display flag for
     * the current access point is set. The WPS entry follows supportWiFiOperate from the base
     * class.
     */
    private void changeHotSpotInformation(){
    	 HotspotModuleCapability wifiCapability = HotSpotNewBiz.getInstance().getWiFiModuleCapablity();
    	 boolean wifiQRCode = wifiCapability.isSupportQRCode();
    	 if(!wifiQRCode){
    		 this.findViewById(R.id.hotspot_ssid_qrcode).setVisibility(View.GONE);
    	 }else{
    		 int[] userLinkIndexArray = HotSpotNewBiz.getInstance()
                     .getUserLinkIndex();
	         // Element 1 of getUserLinkIndex is the access point index, the same value
	         // onClickQrCode passes as "accessPointIndex". For example, index 0 with
	         // isDisplayQrCode true shows the entry, index 1 checks isDisplayMQrCode instead, and
	         // any other index hides it.
	         int accessPointIndex = userLinkIndexArray[1];
    		 if((accessPointIndex == 0 && wifiCapability.isDisplayQrCode()) 
            		 || (accessPointIndex == 1 && wifiCapability.isDisplayMQrCode())){
    			 this.findViewById(R.id.hotspot_ssid_qrcode).setVisibility(View.VISIBLE);
    		 }else{
    			 this.findViewById(R.id.hotspot_ssid_qrcode).setVisibility(View.GONE);
    		 }
    	 }
    	 
         boolean isClickble = supportWiFiOperate();
         if(isClickble){
             this.findViewById(R.id.use_pbc_wps).setVisibility(View.VISIBLE);             
         }else{
             this.findViewById(R.id.use_pbc_wps).setVisibility(View.GONE);
         }
    }    
    
    @Override
    protected void loadDefaultValue() {
        showSwitchByDevice();
        initGuestJoinSwitch();
        initClearMsg();
        initApStation();
        checkPinState();
    }

    // UFI and FLYING CAT devices always show the PPP switches; other devices depend on the CPE connection mode
    private void showSwitchByDevice() {
        switch (DeviceBiz.getInstance().getBasicDeviceInfo().getProductType()){
            case UFI:
            case FLYING_CAT:
                showUfiOrCpePPPSwitch();
            	showUfiSwitch();
            	break;
            default:
                showCpeSwitch();
                getCpeOperationMode();
                break;
        }
    }

    /**
     * Only ever makes the entry visible; when either condition fails, the layout's own visibility
     * for the row stays as it is.
     */
    private void initApStation() {
    	if (ApplicationConfiguration.isEnabledInternetWiFi() && ApStationBiz.getInstance().isSupportAp()) {
    		findViewById(R.id.go_to_apstation).setVisibility(View.VISIBLE);
    	}
    }

    private void checkPinState() {
        // Roaming and mobile data state are queried only once the modem reports
        // modem_init_complete; before that, both toggles are forced off without asking the device.
        ModemStatusCode modemState = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getModemState();
        if (ModemStatusCode.modem_init_complete == modemState) {
            initDataRoamSwitch();
            initMobileDataSwitch();
        } else {
            mobileDataSwitch.setChecked(false);
            dataRoamSwitch.setChecked(false);
        }
    }

    private void getCpeOperationMode() {
        CpeMode cpeConnectionMode = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getCpeConnectionMode();
        // Only WIRELESS and AUTOWIRELESS show the PPP rows; any other mode, including a null one,
        // takes the else branch and hides them, leaving only the guest row.
        if (cpeConnectionMode == CpeMode.WIRELESS || cpeConnectionMode == CpeMode.AUTOWIRELESS) {
            showUfiOrCpePPPSwitch();
        } else {
            showCpeAndNotPppSwitch();
        }
    }

    private void showUfiOrCpePPPSwitch() {
            // Both PPP layout methods hide the message push row and show the guest row; they
            // differ only in the mobile data, roaming and traffic rows.
            msgPushLayout.setVisibility(View.GONE);
            mobileDataLayout.setVisibility(View.VISIBLE);
            dataRoamLayout.setVisibility(View.VISIBLE);
            clearTrafficLayout.setVisibility(View.VISIBLE);
            guestAttachedLayout.setVisibility(View.VISIBLE);
    }

    private void showCpeAndNotPppSwitch() {
            msgPushLayout.setVisibility(View.GONE);
            mobileDataLayout.setVisibility(View.GONE);
            dataRoamLayout.setVisibility(View.GONE);
            clearTrafficLayout.setVisibility(View.GONE);
            guestAttachedLayout.setVisibility(View.VISIBLE);
    }

    private void showUfiSwitch() {
        stopDeviceLayout.setVisibility(View.VISIBLE);
    }

    private void showCpeSwitch() {
        stopDeviceLayout.setVisibility(View.GONE);
    }

    private void initGuestJoinSwitch() {
        guestJoinSwitch.setChecked(ApplicationConfiguration.is_deviceAttachingNotificationEnabled());
    }

    private void initMobileDataSwitch() {
       // On Android hotspots the state comes from the device asynchronously. Otherwise it is the
       // "on"/"off" string that updateLocalMobileDataSwitch saved, parsed into a SwitchStatus.
       if (HomeBiz.getInstance().isAndroidHotspot()){
           ZTECallback<SwitchStatus> getMobileDataSwitchCallback = new ZTECallback<SwitchStatus>() {
               @Override
               public void onSuccess(SwitchStatus result) {
                    doSetMobileDataSwitch(result);
                }

           };
           PppManager.getInstance().getMobileDataSwitch(getMobileDataSwitchCallback);
       }else{
           String dataSwitch = ApplicationConfiguration.get_localMobileSwitch();
           doSetMobileDataSwitch(SwitchStatus.fromStringValue(dataSwitch));
       }
    }
    
    private void initBluetoothInformation()
    {
        // The Bluetooth entry needs support on both the local phone and the device; if either is
        // missing, the row is hidden.
        if(BtFmBiz.getInstance().isLocalSupportBluetooth() && DeviceBiz.getInstance().isSupportBluetooth()){
            this.findViewById(R.id.connect_bluetooth).setVisibility(View.VISIBLE);
        }else{
            this.findViewById(R.id.connect_bluetooth).setVisibility(View.GONE);
        }

        int bluetoothStatus = BtFmBiz.getInstance().getLocalBluetoothConnection();
        String msg = "";
        // A status of 2 selects the connected text, and 1 or a pending business connection selects
        // the connecting text. Any other status leaves msg empty, so the status view is hidden
        // below.
        if(bluetoothStatus == 2)
        {
            msg = getString(R.string.apstation_connected);
        }
        else if(bluetoothStatus == 1 || BtFmBiz.getInstance().isBusinessConnecting())
        {
            msg = getString(R.string.apstation_connecting);
        }

        TextView tvBluetoothStatus = (TextView)findViewById(R.id.connect_bluetooth_status);
        if(msg.isEmpty()){
            tvBluetoothStatus.setVisibility(View.GONE);

        }else{
            tvBluetoothStatus.setVisibility(View.VISIBLE);
            tvBluetoothStatus.setText(msg);
        }
    }

    private void initDataRoamSwitch() {
        // On other devices, a single getDialMode answer gives both the roaming flag and the dial
        // mode, and the dial mode is cached for DataRoamOnClickListener to send back unchanged. On
        // Android hotspots a separate switch API is used, and its onFailure leaves the toggle as
        // it was.
        if (!HomeBiz.getInstance().isAndroidHotspot()) {
            ZTECallback<ConnectionMode> getDialModeCallback = new ZTECallback<ConnectionMode>() {
                @Override
                public void onSuccess(ConnectionMode result) {
                    dataRoamSwitch.setChecked(result.getIsEnableDialOnRoaming());
                    deviceDialMode = result.getConnectionDialMode();
                }
            };
            PppManager.getInstance().getDialMode(getDialModeCallback);
        } else {
            SdkCallback<DataRoamSwitchStatus> sdkDataRoamSwitchCallback = new SdkCallback<DataRoamSwitchStatus>() {
                @Override
                public void onSuccess(DataRoamSwitchStatus result) {
                    dataRoamSwitch.setChecked(result.isDataRoamSwitchOn());
                }

                @Override
                public void onFailure(int errorCode) {
                }
            };
            PppManager.getInstance().getDataRoamSwitch(sdkDataRoamSwitchCallback);
        }
    }

    private void initClearMsg() {
        // A stored time of 0 means no reset has been recorded, so a placeholder text is shown
        // instead of a date.
        if (ApplicationConfiguration.get_lastClearDataRecordTimeInMillis() == 0) {
            clearTimeTextView.setText(getString(R.string.no_traffic_clear_record));
        } else {
            updateClearTime(ApplicationConfiguration.get_lastClearDataRecordTimeInMillis());
        }
    }

    private void updateClearTime(long time) {
        // Time.month counts from 0, hence the +1. For example, a reset at 9:07 on 5 March gives
        // month 2, shown as "3", with hour "09" and minute "07", passed to the format string as
        // year, month, day, hour and minute in that order.
        Time t = new Time();
        t.set(time);
        TextView clearTimeTextView = (TextView) this.findViewById(R.id.textView_last_ClearTime);
        clearTimeTextView.setText(String.format(this.getString(R.string.clear_traffic_msg), String.valueOf(t.year), String.valueOf(t.month + 1),
                String.valueOf(t.monthDay), addZero(t.hour), addZero(t.minute)));
    }

    private void doSetMobileDataSwitch(SwitchStatus switchStatus) {
        // Anything other than SWITCH_ON, including a null status, unchecks the toggle.
        if (SwitchStatus.SWITCH_ON == switchStatus) {
               mobileDataSwitch.setChecked(true);
           }else {
               mobileDataSwitch.setChecked(false);
            }
    }

    private void revertToggleButtonCheckedStatus(CompoundButton buttonView) {
        // This flips the current state instead of setting a value, so it undoes a click only when
        // called once after Android's own flip for that click.
        buttonView.setChecked(!buttonView.isChecked());
    }

    private String addZero(int value) {
        // Integer division tests for one digit. For example, 7 / 10 = 0 gives "07", 0 gives "00",
        // and 15 / 10 = 1 gives "15".
        int ret = value / 10;
        if (ret <= 0) {
            return "0" + value;
        } else {
            return Integer.toString(value);
        }
    }

    private class TrafficClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Statistics are cleared only after the user confirms; the request's result is handled
            // by TrafficClearHandler.
            ZteAlertDialog.showConfirmDialog(CommonFunctionActivity.this,R.string.clear_statistics, R.string.reset_data_counter_alert, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // busy is entered only if not already busy; both TrafficClearHandler callbacks
                    // leave that state before reporting.
                    if (!isBusy()) {
                        busy();
                    }
                    TrafficClearHandler handler = new TrafficClearHandler();
                    PppManager.getInstance().clearTrafficStatisticInfo(handler);
                }
            });
        }

        /**
         * Handles the clear request's answer: a Result that is not successful and an onFailure
         * both show the same failure message, and only a successful Result records a new reset
         * time.
         */
        private class TrafficClearHandler extends SdkCallback<Result> {
            @Override
            public void onSuccess(Result result) {
                if (isBusy()) {
                    unbusy();
                }
                if (result.isSuccess()) {
                    UIUtils.showErrorMessage(
                            CommonFunctionActivity.this.getString(R.string.traffic_clear_success),
                            CommonFunctionActivity.this);

                    // The time is stored in ApplicationConfiguration so initClearMsg shows it on
                    // later visits, and it is also shown now, because this screen does not reload
                    // by itself.
                    Time readTime = new Time();
                    readTime.setToNow();
                    ApplicationConfiguration.set_lastClearDataRecordTimeInMillis(readTime.toMillis(true));
                    updateClearTime(readTime.toMillis(true));
                } else {
                    UIUtils.showErrorMessage(CommonFunctionActivity.this.getString(R.string.operation_fail),
                            CommonFunctionActivity.this);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isBusy()) {
                    unbusy();
                }
                UIUtils.showErrorMessage(CommonFunctionActivity.this.getString(R.string.operation_fail),
                        CommonFunctionActivity.this);
            }

        }
    }

    private void showSimStatus() {
        // Runs the base class's PIN/PUK check; once it succeeds, both switches are reread, since
        // they were forced off while the modem was not ready.
        PinPukUnlockHandler pinPukCallback = new PinPukUnlockHandler(null) {
            @Override
            public void onSuccess(Result result) {
                initDataRoamSwitch();
                initMobileDataSwitch();
            }
        };
        checkPinPukStatus(pinPukCallback);
    }


    private class MobileDataOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // While the AP station is switched on and supported, data changes are refused: the
            // toggle is reverted first and then the alert is shown.
            boolean isApRunning = ApStationBiz.getInstance().getSwitch() && ApStationBiz.getInstance().isSupportAp();
            if (isApRunning) {
                onSetMobileDataSwitchFailed(null);
                UIUtils.showErrorMessage(R.string.apstation_start_dataswitch_alert, CommonFunctionActivity.this);
                return;
            }

            ModemStatusCode modemState = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getModemState();

            // A change is sent only when the modem is ready; otherwise the toggle is reverted and
            // the PIN/PUK check starts.
            if (ModemStatusCode.modem_init_complete == modemState) {
                ToggleButton toggleView = (ToggleButton) v;
                if (toggleView.isChecked()) {
                    turnOnMobileDataSwitch();
                } else {
                    turnOffMobileDataSwitch();
                }
            } else {
                onSetMobileDataSwitchFailed(null);
                showSimStatus();
            }
        }

        private void turnOnMobileDataSwitch() {
            // On other devices, turning data on goes through checkOverFlow, which may ask for
            // confirmation near the data limit; turning it off never does.
            if (!HomeBiz.getInstance().isAndroidHotspot()) {
                checkOverFlow();
            } else {
                setMobileDataSwitchForAndroidDevice(SwitchStatus.SWITCH_ON);
            }
        }

        private void turnOffMobileDataSwitch() {
            if (!HomeBiz.getInstance().isAndroidHotspot()) {
                updateLocalMobileDataSwitch("off");
            } else {
                setMobileDataSwitchForAndroidDevice(SwitchStatus.SWITCH_OFF);
            }
        }

        private void setMobileDataSwitchForAndroidDevice(SwitchStatus switchStatus) {
            // The success callback does nothing because the toggle already shows the requested
            // state; only onFailure reverts it.
            ZTECallback<Result> setMobileDataSwitchCallback = new ZTECallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                }

                @Override
                public void onFailure(int errorCode) {
                    onSetMobileDataSwitchFailed(CommonFunctionActivity.this.getString(R.string.operation_fail));
                }
            };
            PppManager.getInstance().setMobileDataSwitch(switchStatus, setMobileDataSwitchCallback);
        }

        /**
         * message may be null, as in the AP-station and modem-not-ready paths, where a separate
         * message is shown or none is passed.
         */
        private void onSetMobileDataSwitchFailed(String message) {
            revertToggleButtonCheckedStatus(mobileDataSwitch);
            UIUtils.showErrorMessage(message, CommonFunctionActivity.this);
        }

        private void checkOverFlow() {

            DataVolumeLimitAlert dataLimit = HomeBiz.getInstance().getOverflowState();

            // Exceeding the limit and reaching the alert percent both need confirmation, each with
            // its own text; the alert text includes the configured alert percent from the current
            // PPP info.
            if (dataLimit == DataVolumeLimitAlert.ExceedDataLimit
                    || dataLimit == DataVolumeLimitAlert.ReachedAlertPercent) {
                String message = "";
                if (dataLimit == DataVolumeLimitAlert.ExceedDataLimit) {
                    message = getString(R.string.traffic_beyond_connect_msg);
                } else if (dataLimit == DataVolumeLimitAlert.ReachedAlertPercent) {
                    message = getString(R.string.traffic_limit_connect_msg,
                            HomeBiz.getInstance().getCurrStatus().getPppInfo()
                                    .getTrafficLimitAlertPercent());
                }

                // The flags are cleared before the dialog appears, so they stay cleared even when
                // the user then cancels and the toggle is reverted.
                clearTrafficFlag(dataLimit);

                ZteAlertDialog.showConfirmDialog(CommonFunctionActivity.this,
                        message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The first listener applies the change and the second undoes the
                                // click.
                                updateLocalMobileDataSwitch("on");
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                revertToggleButtonCheckedStatus(mobileDataSwitch);
                            }
                        });
            } else {
                updateLocalMobileDataSwitch("on");
            }
        }

        /**
         * Passes true in the first and third arguments for an exceeded limit and in the second and
         * fourth for a reached alert percent, with null in the others; any other state clears
         * nothing.
         */
        private void clearTrafficFlag(DataVolumeLimitAlert dataLimit) {
            // clear traffic flag
            if (dataLimit == DataVolumeLimitAlert.ExceedDataLimit) {
                HomeBiz.getInstance().clearTrafficFlag(true, null,
                        true, null);
            } else if (dataLimit == DataVolumeLimitAlert.ReachedAlertPercent) {
                HomeBiz.getInstance().clearTrafficFlag(null, true,
                        null, true);
            }
        }

        private void updateLocalMobileDataSwitch(final String dataStatus) {
            // The string is saved before the SDK call, so initMobileDataSwitch on these devices
            // later reads this value whatever the call's outcome.
            ApplicationConfiguration.set_localMobileSwitch(dataStatus);
            // Only the exact string "on" maps to the connect state; any other value maps to
            // disconnect.
            final LocalDataSwitchState state = "on".equals(dataStatus) ? LocalDataSwitchState.DATA_SWITCH_TERMINAL_CONNECT
                    : LocalDataSwitchState.DATA_SWITCH_TERMINAL_DISCONNECT;

            SdkCallback<Result> setUilessCallback = new SdkCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    LogUtils.saveLogToFileEx(new StringBuffer(
                            "CommonFun setDataSwitchState(" + String.valueOf(state) + ") succeeded"), true);
                }

                @Override
                public void onFailure(int errorCode) {
                    LogUtils.saveLogToFileEx(new StringBuffer(
                            "CommonFun setDataSwitchState(" + String.valueOf(state) + ") failed"), true);
                }
            };
            PppManager.getInstance().setLocalDataSwitchState(state, setUilessCallback);
            // The toggle is set from the requested value right away; the SDK result is only
            // written to the log file, so a failed call does not revert it.
            mobileDataSwitch.setChecked("on".equals(dataStatus));
        }
    }

    private class DataRoamOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Same AP-station and modem checks as the mobile data listener, reverting the roaming
            // toggle instead.
            boolean isApRunning = ApStationBiz.getInstance().getSwitch() && ApStationBiz.getInstance().isSupportAp();
            if (isApRunning) {
                onSetDataRoamSwitchFailed(null);
                UIUtils.showErrorMessage(R.string.apstation_start_dataswitch_alert, CommonFunctionActivity.this);
                return;
            }

            ModemStatusCode modemState = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getModemState();

            if (ModemStatusCode.modem_init_complete == modemState) {
                ToggleButton toggleView = (ToggleButton) v;
                boolean isChecked = toggleView.isChecked();
                if (!HomeBiz.getInstance().isAndroidHotspot()) {
                    String state = isChecked ? "on" : "off";
                    changeDataRoamSwitchByNotAndroidPlatform(state);
                } else {
                    changeDataRoamSwitchByAndroidPlatform(isChecked);
                }
            } else {
                onSetDataRoamSwitchFailed(null);
                showSimStatus();
            }
        }

        private void changeDataRoamSwitchByNotAndroidPlatform(String state) {
            // The dial mode must be known before a ConnectionMode can be rebuilt, because
            // setDialMode sends the cached dial mode back together with the new roaming flag.
            if (deviceDialMode == null) {
                onSetDataRoamSwitchFailed(getActivity().getString(R.string.operation_fail));
                return;
            }
            ConnectionMode dialMode = new ConnectionMode(deviceDialMode, "on".equals(state));

            SdkCallback<Result> setDialModeCallback = new SdkCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    // A Result that is not successful and an onFailure both revert the toggle; a
                    // successful Result leaves it showing the new state.
                    if (!result.isSuccess()) {
                        onSetDataRoamSwitchFailed(getActivity().getString(R.string.operation_fail));
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    onSetDataRoamSwitchFailed(getActivity().getString(R.string.operation_fail));
                }
            };

            PppManager.getInstance().setDialMode(dialMode, setDialModeCallback);
        }

        private void changeDataRoamSwitchByAndroidPlatform(Boolean isChecked) {
            SdkCallback<Result> sdkSetDataRoamSwitchCallback = new SdkCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                }

                @Override
                public void onFailure(int errorCode) {
                    onSetDataRoamSwitchFailed(getActivity().getString(R.string.operation_fail));
                }
            };
            SwitchStatus switchStatus = isChecked ? SwitchStatus.SWITCH_ON : SwitchStatus.SWITCH_OFF ;
            PppManager.getInstance().setDataRoamSwitch(switchStatus, sdkSetDataRoamSwitchCallback);
        }

        /**
         * Gives the listener's callbacks a short way to reach the enclosing activity.
         */
        private CommonFunctionActivity getActivity() {
            return CommonFunctionActivity.this;
        }

        private void onSetDataRoamSwitchFailed(String message) {
            revertToggleButtonCheckedStatus(dataRoamSwitch);
            UIUtils.showErrorMessage(message, CommonFunctionActivity.this);
        }
    }

    private class NewGuestJoinOnClickListener implements View.OnClickListener {


        public void onClick(View v) {
            final ToggleButton toggleView = (ToggleButton) v;
            final boolean isChecked = toggleView.isChecked();
            // Only enabling the notification asks for confirmation; disabling is saved immediately
            // in the else branch.
            if (isChecked) {
                ZteAlertDialog.showConfirmDialog(
                        CommonFunctionActivity.this,
                        R.string.device_connect_notifaction_switch,
                        getString(R.string.device_connected_notification_alert),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // isChecked is true in this branch, so confirming stores enabled.
                                ApplicationConfiguration.set_deviceAttachingNotificationEnabled(isChecked);
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling sets the toggle back to unchecked and stores nothing,
                                // so the saved setting stays disabled.
                                toggleView.setChecked(!isChecked);
                            }
                        });
            } else {
                ApplicationConfiguration.set_deviceAttachingNotificationEnabled(isChecked);
            }
        }
    }

    public void onClickQrCode(View v) {
        try {
        	// getUserLinkIndex gives the chip index in element 0 and the access point index in
        	// element 1; both are passed to the QR code screen as extras.
        	int[] userLinkIndexArray = HotSpotNewBiz.getInstance()
                    .getUserLinkIndex();
        	
            Intent intent = new Intent();
            intent.putExtra("chipIndex", userLinkIndexArray[0]);
            intent.putExtra("accessPointIndex", userLinkIndexArray[1]);
            intent.setClass(this, HotSpotQrCodeActivity.class);
            startActivity(intent);
            
            overridePendingTransition(R.anim.big_in, R.anim.small_out);
        } catch (Exception e) {
            // Any exception, such as a short index array, is only logged, and no screen is opened.
            Log.e("CommonFunctionActivity",e.toString());
        }
    }

    public void onClickBluetoothConnect(View v)
    {
        TextView tvBluetoothStatus = (TextView)findViewById(R.id.connect_bluetooth_status);

        // connectedToDevice only starts the attempt or fails at once; the final status text
        // arrives later through the CarSetting broadcasts handled in doReceiver.
        if(BtFmBiz.getInstance().connectedToDevice())
        {
            tvBluetoothStatus.setVisibility(View.VISIBLE);
            tvBluetoothStatus.setText(getString(R.string.apstation_connecting));
        }
        else
        {
            tvBluetoothStatus.setVisibility(View.VISIBLE);
            tvBluetoothStatus.setText(R.string.error_ussd_retry);
        }
    }

    public void onClickWps(View view){
        try{
            // WPS is refused while the Wi-Fi module is not loaded, and then also when the current
            // access point hides its SSID, before any confirmation is shown.
            if(!HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess()){
                UIUtils.showErrorMessage(R.string.failed,
                        this);
                return;
            }
            int[] userLinkIndexArray = HotSpotNewBiz.getInstance()
                    .getUserLinkIndex();
            if(HotSpotNewBiz.getInstance()
                    .findWiFiInfoByIndex(userLinkIndexArray[0],userLinkIndexArray[1])
                    .getSsidInfo().isHideHotSpot()){
                UIUtils.showErrorMessage(R.string.wps_ssid_broadcast_disable,
                        this);
                return;
            }
            doAfterCheck(userLinkIndexArray[0],userLinkIndexArray[1]);

        }catch(Exception e){
            Log.e("CommonFunctionActivity",e.toString());
        }
    }

    public void onClickStop(View view) {
        // Shutdown is sent only after confirmation. An accepted Result puts the screen into the
        // busy state, and a refused one shows a toast.
        ZteAlertDialog.showConfirmDialog(this, R.string.confirm, R.string.shut_down_msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZTECallback<Result> zteCallback = new ZTECallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        if(!result.isSuccess()){
                            Toast.makeText(CommonFunctionActivity.this, CommonFunctionActivity.this.getResources().getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
                        }else{
                            CommonFunctionActivity.this.busy();
                        }
                    }
                };
                DeviceManager.getInstance().shutDown(zteCallback);
            }
        });

    }

    public void onClickApStation(View view) {
    	// Opens the AP station screen without further checks; the entry is visible only when
    	// initApStation found Internet Wi-Fi enabled and AP support.
    	startActivity(new Intent(this, ApStationMainActivity.class));
    }

    private void doAfterCheck(final int chipIndex,final int accessPointIndex){
        // The dialog title comes from a ConfigUtil flag. Confirming builds WpsPageData for the
        // given chip and access point with WPS mode on, and a false return from startWps shows a
        // toast.
        ZteAlertDialog.showConfirmDialog(this,
        		ConfigUtil.isOpSmartone5g() ? R.string.start_wps : R.string.confirm,
        		R.string.wps_confirm_content,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	WpsPageData wpsPageData = new WpsPageData(chipIndex, accessPointIndex).setWpsMode(true, "");
                        if (!HotSpotNewBiz.getInstance().startWps(wpsPageData)) {
                            Toast.makeText(CommonFunctionActivity.this, R.string.wifi_unable_wps, Toast.LENGTH_SHORT).show();
                        }
                    }
        });    	
    }
    
	@Override
	public boolean isNeedLogin() {
		return true;
	}




}
