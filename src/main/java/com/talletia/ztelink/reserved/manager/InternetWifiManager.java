/*
 * Exposes internet Wi-Fi controls (switch state, current connection, saved profiles, scanning,
 * connecting, disconnecting and modifying networks) through one lazily created shared instance.
 * Each method passes its arguments unchanged to the inherited handleData, in declaration order
 * with the callback last, so every result arrives only through that callback.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiModifyAction;
import com.talletia.ztelink.reserved.manager.interfaces.InternetWifiManagerInterface;

import java.util.List;

/**
 * 互联网WIFI相关接口manager
 *
 */
public class InternetWifiManager extends BaseManager implements InternetWifiManagerInterface {

    private static InternetWifiManager _instance;

    protected InternetWifiManager() {
    }

    public synchronized static InternetWifiManager getInstance() {
        if (_instance == null) {
            _instance = new InternetWifiManager();
        }
        return _instance;
    }

    @Override
    public void getInternetWifiSwitchState(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setInternetWifiSwitchState(boolean on, CallbackInterface callback) {
        super.handleData(on, callback);
    }

    @Override
    public void getInternetWifiConnectionInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getInternetWifiSavedProfileList(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * This and startScanWifi are separate calls that this class never chains, so the caller
     * decides whether a scan is started before results are read.
     */
    @Override
    public void getScanInternetWifiInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void connectWifi(InternetWifiInfo wifiInfo, CallbackInterface callback) {
        super.handleData(wifiInfo, callback);
    }

    @Override
    public void disconnectWifi(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void modifyWifi(List<InternetWifiInfo> list, InternetWifiInfo wifiInfo,
                           InternetWifiModifyAction action, CallbackInterface callback) {
        // The list, the single entry and the action are forwarded together in this order; nothing
        // here checks that wifiInfo belongs to list or that any of them is non-null.
        super.handleData(list, wifiInfo, action, callback);
    }

    @Override
    public void startScanWifi(CallbackInterface callback) {
        super.handleData(callback);
    }

}
