/*
 * Exposes data-connection control: dialing and disconnecting, dial mode, the local, mobile and
 * roaming data switches, APN profiles, traffic statistics and limits, and wired CPE connection
 * modes. Everything sits behind one lazily created shared instance. Each method passes its
 * arguments unchanged to the inherited handleData, in declaration order with the callback last.
 * The class keeps no state between calls and checks no argument, so any order needed between
 * operations is left to the caller.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.CableParameters;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.TrafficAlertInformation;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.LocalDataSwitchState;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;
import com.talletia.ztelink.reserved.manager.interfaces.PppManagerInterface;

/**
 * PPP相关接口manager
 *
 */
public class PppManager extends BaseManager implements PppManagerInterface {

    private static PppManager _instance;

    protected PppManager() {
    }

    /**
     * Synchronized so that two threads making the first call together cannot each create an
     * instance.
     */
    public synchronized static PppManager getInstance() {
        if (_instance == null) {
            _instance = new PppManager();
        }
        return _instance;
    }

    @Override
    public void connect(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void disconnect(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getPppStatus(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Takes a ConnectionMode, while setCpeConnectionMode below takes a CpeMode; the two settings
     * go through separate calls and neither method touches the other.
     */
    @Override
    public void setDialMode(ConnectionMode connectionMode, CallbackInterface callback) {
        super.handleData(connectionMode, callback);
    }

    @Override
    public void getDialMode(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getLocalDataSwitchState(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setLocalDataSwitchState(LocalDataSwitchState localDataSwitchState, CallbackInterface callback) {
        super.handleData(localDataSwitchState, callback);
    }

    @Override
    public void getMobileDataSwitch(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Mobile data and roaming take the shared SwitchStatus type, whereas the local data switch
     * uses its own LocalDataSwitchState, so values cannot be passed between them.
     */
    @Override
    public void setMobileDataSwitch(SwitchStatus onOff, CallbackInterface callback) {
        super.handleData(onOff, callback);
    }

    @Override
    public void getDataRoamSwitch(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setDataRoamSwitch(SwitchStatus onOff, CallbackInterface callback) {
        super.handleData(onOff, callback);
    }

    @Override
    public void getApnExtraSettings(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void createApn(APNConfigItem apnItem, CallbackInterface callback) {
        // createApn and updateApn forward the same APNConfigItem shape, and this class does not
        // inspect the item, so nothing here stops an item built for one from being passed to the
        // other.
        super.handleData(apnItem, callback);
    }

    @Override
    public void updateApn(APNConfigItem apnItem, CallbackInterface callback) {
        super.handleData(apnItem, callback);
    }

    @Override
    public void setManualDefaultApn(int id, PdpType pdpType, CallbackInterface callback) {
        // The int id and pdpType are forwarded as a pair; setManualDefaultApnOneShot takes the
        // identical pair, while setAutoDefaultApn passes only its callback.
        super.handleData(id, pdpType, callback);
    }

    @Override
    public void setAutoDefaultApn(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void deleteApn(int id, CallbackInterface callback) {
        // Only the int id is forwarded, with no range or existence check here, so zero or negative
        // ids reach handleData as given.
        super.handleData(id, callback);
    }

    @Override
    public void getApnProfileInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getAPNVersion(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void saveAndSetDefaultAPNOneShot(APNConfigItem item, CallbackInterface callback) {
        // Sends the whole item in one handleData call with one callback, whereas createApn
        // followed by setManualDefaultApn would be two calls, each with its own callback.
        super.handleData(item, callback);
    }

    @Override
    public void setManualDefaultApnOneShot(int id, PdpType pdpType, CallbackInterface callback) {
        super.handleData(id, pdpType, callback);
    }

    @Override
    public void getDataTrafficInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getCalibrateUnit(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Both amounts are always forwarded, whichever TrafficLimitType is chosen.
     */
    @Override
    public void setDataUsageInfo(TrafficLimitType type, float timeLimitAmount, float dataLimitAmount, CallbackInterface callback) {
        // The time amount comes before the data amount and both are floats; swapping them at a call
        // site still compiles, so keep callers in this order.
        super.handleData(type, timeLimitAmount, dataLimitAmount, callback);
    }

    @Override
    public void setTrafficAlertInfo(TrafficAlertInformation trafficAlertInformation, CallbackInterface callback) {
        super.handleData(trafficAlertInformation, callback);
    }

    @Override
    public void clearTrafficStatisticInfo(CallbackInterface callback) {
        // Takes nothing but the callback, so it cannot be limited to part of the statistics from
        // here.
        super.handleData(callback);
    }

    @Override
    public void getDailyFlowList(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getCpeConnectionMode(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getCpeCableParameter(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Sends only the mode; the PPPoE and static setters below send their own parameter objects,
     * setCpeDhcpMode sends none, and each is a separate handleData call.
     */
    @Override
    public void setCpeConnectionMode(CpeMode mode, CallbackInterface callback) {
        super.handleData(mode, callback);
    }

    @Override
    public void setCpePppoeModeAndParameter(CableParameters.CpePppoeParam cpePppoeParam, CallbackInterface callback) {
        super.handleData(cpePppoeParam, callback);
    }

    @Override
    public void setCpeStaticModeAndParameter(CableParameters.CpeStaticParam cpeStaticParam, CallbackInterface callback) {
        super.handleData(cpeStaticParam, callback);
    }

    @Override
    public void setCpeDhcpMode(CallbackInterface callback) {
        super.handleData(callback);
    }
}
