/*
 * Serves the device's Wi-Fi station features (connecting the device to an upstream Wi-Fi network)
 * by sending requests through the Ap API module and turning each reply into an SDK result for the
 * caller's CallbackInterface. Every public method builds a RespHandler that overrides only
 * onSuccess, so request failures take the base handler's path, which was given the same callback.
 * Most calls use AhalFactoryBase's module cast to HttpApiAp. Switching the station and starting a
 * scan instead cast AhalFactoryWeb60's module to HttpApiApWeb60. Switching is a read followed by a
 * write, while every other call is a single request.
 */
package com.talletia.ztelink.reserved.manager.impl;

import android.util.Log;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectionInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiModifyAction;
import com.talletia.ztelink.bean.internetwifi.InternetWifiSavedProfileInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiScanInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiSwitchState;
import com.talletia.ztelink.reserved.ahal.AhalFactoryBase;
import com.talletia.ztelink.reserved.ahal.base.HttpApiAp;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ApStationBasicData;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ConnectInfo;
import com.talletia.ztelink.reserved.ahal.bean.apstation.SavedProfileList;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ScanedSurroundAp;
import com.talletia.ztelink.reserved.ahal.web60.AhalFactoryWeb60;
import com.talletia.ztelink.reserved.ahal.web60.HttpApiApWeb60;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.DeviceManager;
import com.talletia.ztelink.reserved.manager.interfaces.InternetWifiManagerInterface;
import com.talletia.ztelink.reserved.utils.SDKLog;
import com.talletia.ztelink.reserved.utils.SdkDataTransferUtil;

import java.util.List;

public class InternetWifiManagerImplement implements InternetWifiManagerInterface{

    private InternetWifiManagerImplement(){}
    private static InternetWifiManagerImplement instance;
    /**
     * Creates the single instance on first use. Synchronized so concurrent first calls create only
     * one, and since the class has no fields the shared instance carries no state between calls.
     */
    public static synchronized InternetWifiManagerImplement getInstance(){
        if(instance == null){
            instance = new InternetWifiManagerImplement();
        }
        return instance;
    }

    @Override
    public void getInternetWifiSwitchState(CallbackInterface sdkCallback) {
        // Copied into a final local so the anonymous handler can capture it. The same pattern
        // repeats in each method below.
        final CallbackInterface callback = sdkCallback;
        RespHandler<ApStationBasicData> respHandler = new RespHandler<ApStationBasicData>(callback) {
            @Override
            public void onSuccess(ApStationBasicData model) {
                // The switch counts as on only when wifi_sta_connection is exactly "1". Any other
                // value reports off, including null, which cannot throw because the literal is on
                // the left.
                callback.operateSuccess(new InternetWifiSwitchState("1".equals(model.getWifi_sta_connection())));
            }
        };
        ((HttpApiAp) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).getApStationBasicData(respHandler);
    }

    @Override
    public void setInternetWifiSwitchState(final boolean mode, CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        final RespHandler<ApStationBasicData> respHandler = new RespHandler<ApStationBasicData>(callback) {
            // Keeps the read reply so that the nested write request can take ap_station_mode from
            // it.
            ApStationBasicData data;
            @Override
            public void onSuccess(ApStationBasicData apStationBasicData) {
                data = apStationBasicData;
                RespHandler<CommonResult> commonResultRespHandler = new RespHandler<CommonResult>(callback) {
                    @Override
                    public void onSuccess(CommonResult commonResult) {
                        callback.operateSuccess(new Result(commonResult.isSuccess()));
                    }
                };
                ((HttpApiApWeb60) AhalFactoryWeb60.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).switchApStation(mode, data.getAp_station_mode(), commonResultRespHandler);
            }
        };
        ((HttpApiAp) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).getApStationBasicData(respHandler);

    }

    @Override
    public void getInternetWifiConnectionInfo(CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<ConnectInfo> respHandler = new RespHandler<ConnectInfo>(callback) {
            @Override
            public void onSuccess(ConnectInfo result) {
                callback.operateSuccess(new InternetWifiConnectionInfo(result.getConnectSsid(), result.getConnectStatus()));
            }
        };
        ((HttpApiAp) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).getConnectInfo(respHandler);
    }

    @Override
    public void getInternetWifiSavedProfileList(CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<SavedProfileList> respHandler = new RespHandler<SavedProfileList>(callback) {
            @Override
            public void onSuccess(SavedProfileList savedProfileList) {
                // Verbose log of the three raw profile fields before they are converted.
                Log.v("apstation_test", "getInternetWifiSavedProfileList:" + savedProfileList.getWifi_profile() +
                        " profile2:" + savedProfileList.getWifi_profile2() + " profile3:" + savedProfileList.getWifi_profile3());

                // wifiProfilesToList merges the three profile fields into one list. The capacity
                // is read from web config at reply time, so a changed AP_STATION_LIST_LENGTH shows
                // up on the next call.
                callback.operateSuccess(new InternetWifiSavedProfileInfo(SdkDataTransferUtil.wifiProfilesToList(savedProfileList), getMaxApStationProfiles()));
            }
        };
        ((HttpApiAp) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).getSavedProfileInfo(respHandler);
    }

    @Override
    public void getScanInternetWifiInfo(CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<ScanedSurroundAp> respHandler = new RespHandler<ScanedSurroundAp>(callback) {
            @Override
            public void onSuccess(ScanedSurroundAp scanedSurroundAp) {
                // The finished flag travels with whatever list the device returned, so an
                // unfinished scan is still delivered through operateSuccess.
                callback.operateSuccess(new InternetWifiScanInfo(scanedSurroundAp.isScanFinished(), SdkDataTransferUtil.scanedWifiToList(scanedSurroundAp)));
            }
        };
        ((HttpApiAp) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).getSurroundAp(respHandler);
    }

    @Override
    public void connectWifi(InternetWifiInfo info, CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<CommonResult> respHandler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                // As with the other writes in this class, reaching operateSuccess means only that
                // a reply arrived. Whether the device accepted the request is the boolean wrapped
                // in Result.
                callback.operateSuccess(new Result(result.isSuccess()));
            }
        };
        ((HttpApiAp) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).connectProfile(info, respHandler);
    }

    @Override
    public void disconnectWifi(CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<CommonResult> respHandler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                callback.operateSuccess(new Result(result.isSuccess()));
            }
        };
        ((HttpApiAp) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).disconnectProfile(respHandler);
    }

    @Override
    public void modifyWifi(List<InternetWifiInfo> connectedList, InternetWifiInfo wifi, InternetWifiModifyAction action, CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<CommonResult> respHandler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                callback.operateSuccess(new Result(result.isSuccess()));
            }
        };
        ((HttpApiAp) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).modifyProfile(SdkDataTransferUtil.listToWifiProfiles(connectedList), wifi, action.toString(), respHandler);
    }

    @Override
    public void startScanWifi(CallbackInterface sdkCallback){
        final CallbackInterface callback = sdkCallback;
        RespHandler<CommonResult> respHandler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                callback.operateSuccess(new Result(result.isSuccess()));
            }
        };
        ((HttpApiApWeb60)AhalFactoryWeb60.getInstance().getApiModule(AhalFactoryBase.ApiModule.Ap)).startScanWifi(respHandler);
    }

    /**
     * Gets the saved-profile capacity from the AP_STATION_LIST_LENGTH web config value. A null or
     * empty value gives 10. Otherwise the value is parsed, so "5" gives 5. A value that fails to
     * parse, such as "ten" or " 5" (parseInt does not trim spaces), is logged and also gives 10.
     */
    private int getMaxApStationProfiles(){
        String val = DeviceManager.getInstance().getWebConfigValue("AP_STATION_LIST_LENGTH");
        if(val == null ||val.length() == 0){
            return 10;
        }else{
            try{
                return Integer.parseInt(val);
            }catch (Exception e){
                SDKLog.v("internet_wifi", "" + e.toString());
                return 10;
            }
        }
    }
}
