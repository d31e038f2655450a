package com.talletia.ztelink.h3g;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.ApnConfigExtraParameter;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.CableParameters;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.CpeConnectionMode;
import com.talletia.ztelink.bean.ppp.DataTrafficInfo;
import com.talletia.ztelink.bean.ppp.TrafficAlertInformation;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;
import com.talletia.ztelink.reserved.manager.PppManager;

/**
 * Groups the PPP operations into four module objects that all forward to PppManager. It keeps no
 * other state.
 */
public final class H3gPppManager {
    private static H3gPppManager _instance;

    /**
     * The modules are created with the manager and reused, so the getters hand out these same
     * objects.
     */
    private Dial _dial = new Dial();
    private Apn _apn = new Apn();
    private Traffic _traffic = new Traffic();
    private Cpe _cpe = new Cpe();

    protected H3gPppManager() {
    }

    public Dial getDialModule() {
        // The fallback would return a new Dial that is not stored. The field is set at
        // construction and nothing here clears it, so the shared instance is what callers get.
        return _dial != null ? _dial : new Dial();
    }

    public Apn getApnModule() {
        return _apn != null ? _apn : new Apn();
    }

    public Traffic getTrafficModule() {
        return _traffic != null ? _traffic : new Traffic();
    }

    public Cpe getCpeModule() {
        return _cpe != null ? _cpe : new Cpe();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one manager and one set of
     * modules.
     */
    public static synchronized H3gPppManager getInstance() {
        if (_instance == null) {
            _instance = new H3gPppManager();
        }
        return _instance;
    }

    /**
     * dial connect and disconnect.
     */
    public static class Dial {
        /**
         * Private, so a Dial can only be obtained through getDialModule.
         */
        private Dial() {
        }

        /**
         * Connect.
         *
         * @param callback Class<Result>
         */
        public void connect(SdkCallback<Result> callback) {
            PppManager.getInstance().connect(callback);
        }

        /**
         * Disconnect.
         *
         * @param callback Class<Result>
         */
        public void disconnect(SdkCallback<Result> callback) {
            PppManager.getInstance().disconnect(callback);
        }

        /**
         * get ppp connect status.
         *
         * @param callback Class<PppStatus>
         */
        public void getPppStatus(SdkCallback<PppStatus> callback) {
            PppManager.getInstance().getPppStatus(callback);
        }

        /**
         * set connect mode for manual or auto.
         *
         * @param connectionMode connection mode code
         * @param callback Class<Result>
         */
        public void setDialMode(ConnectionMode connectionMode, SdkCallback<Result> callback) {
            // connectionMode is forwarded as is, and the change is confirmed only through the
            // callback.
            PppManager.getInstance().setDialMode(connectionMode, callback);
        }

        /**
         * get dial mode.
         *
         * @param callback Class<ConnectionMode>
         */
        public void getDialMode(SdkCallback<ConnectionMode> callback) {
            PppManager.getInstance().getDialMode(callback);
        }
    }

    /**
     * APN setting.
     */
    public static class Apn {

        /**
         * Private, so an Apn can only be obtained through getApnModule.
         */
        private Apn() {
        }

        /**
         * get APN extra setting
         *
         * @param callback Class<ApnConfigExtraParameter>
         */
        public void getApnExtraSettings(SdkCallback<ApnConfigExtraParameter> callback) {
            PppManager.getInstance().getApnExtraSettings(callback);
        }

        /**
         * add APN.
         *
         * @param apnConfig ApnConfig
         * @param callback Class<Result>
         */
        public void createApn(APNConfigItem apnConfig, SdkCallback<Result> callback) {
            PppManager.getInstance().createApn(apnConfig, callback);
        }


        /**
         * modify APN.
         * 
         * @param apnConfig ApnConfig
         * @param callback Class<Result>
         */
        public void updateApn(APNConfigItem apnConfig, SdkCallback<Result> callback) {
            PppManager.getInstance().createApn(apnConfig, callback);
        }

        /**
         * Set manual default APN.
         * Please give the APN index to set.
         *
         * @param index    APN index
         * @param pdpType pdp type code
         * @param callback Class<Result>
         */
        public void setManualDefaultApn(int index, PdpType pdpType, SdkCallback<Result> callback) {
            // index and pdpType are sent together. Nothing here checks that index names an
            // existing APN entry.
            PppManager.getInstance().setManualDefaultApn(index, pdpType, callback);
        }

        /**
         * Set auto default APN.
         *
         * @param callback Class<Result>
         */
        public void setAutoDefaultApn(SdkCallback<Result> callback) {
            PppManager.getInstance().setAutoDefaultApn(callback);
        }

        /**
         * Delete APN item.
         *
         * @param index    APN index
         * @param callback Class<Result>
         */
        public void deleteApn(int index, SdkCallback<Result> callback) {
            PppManager.getInstance().deleteApn(index, callback);
        }

        /**
         * get APN Profile.
         *
         * @param callback Class<ApnProfile>
         */
        public void getApnProfileInfo(SdkCallback<ApnProfile> callback) {
            PppManager.getInstance().getApnProfileInfo(callback);
        }


    }

    /**
     * traffic module.
     */
    public static class Traffic {

        /**
         * Private, so a Traffic can only be obtained through getTrafficModule.
         */
        private Traffic() {
        }

        /**
         * get data traffic infomation.
         *
         * @param callback Class<DataTrafficInfo>
         */
        public void getDataTrafficInfo(SdkCallback<DataTrafficInfo> callback) {
            PppManager.getInstance().getDataTrafficInfo(callback);
        }

        /**
         * set data usage info.
         *
         * @param type     please select between value corresponding to TrafficLimitType.
         * @param time     time limit.
         * @param data     data limit.
         * @param callback Class<Result>
         */
        public void setDataUsageInfo(TrafficLimitType type, int time, long data, SdkCallback<Result> callback) {
            // time is an int and data is a long. Both are forwarded without a range check, in the
            // units PppManager expects.
            PppManager.getInstance().setDataUsageInfo(type, time, data, callback);
        }

        /**
         * set Traffic Alert info.
         *
         * @param trafficAlertInformation traffic alert info.
         * @param callback                Class<Result>
         */
        public void setTrafficAlertInfo(TrafficAlertInformation trafficAlertInformation, SdkCallback<Result> callback) {
            PppManager.getInstance().setTrafficAlertInfo(trafficAlertInformation, callback);
        }

        /**
         * set current traffic statistic to zero.
         *
         * @param callback Class<Result>
         */
        public void clearTrafficStatisticInfo(SdkCallback<Result> callback) {
            PppManager.getInstance().clearTrafficStatisticInfo(callback);
        }
    }

    /**
     * CPE connection mode and parameter set.
     */
    public static class Cpe {
        /**
         * Private, so a Cpe can only be obtained through getCpeModule.
         */
        private Cpe() {
        }

        /**
         * get CPE connection mode.
         *
         * @param callback Class<CpeConnectionMode>
         */
        public void getCpeConnectionMode(SdkCallback<CpeConnectionMode> callback) {
            PppManager.getInstance().getCpeConnectionMode(callback);
        }

        /**
         * get CPE cable parameter.
         *
         * @param callback Class<CableParameters>
         */
        public void getCpeCableParameter(SdkCallback<CableParameters> callback) {
            PppManager.getInstance().getCpeCableParameter(callback);
        }

        /**
         * Set CPE connection mode.
         *
         * @param cpeMode  CpeMode
         * @param callback Class<Result>
         */
        public void setCpeConnectionMode(CpeMode cpeMode, SdkCallback<Result> callback) {
            PppManager.getInstance().setCpeConnectionMode(cpeMode, callback);
        }

        /**
         * Set CPE PPPOE parameter and connection mode.
         *
         * @param cpePppoeParam CpePppoeParam
         * @param callback      Class<Result>
         */
        public void setCpePppoeModeAndParameter(CableParameters.CpePppoeParam cpePppoeParam, SdkCallback<Result> callback) {
            // Sets the PPPoE parameters and the mode in one call, whereas setCpeConnectionMode
            // changes only the mode.
            PppManager.getInstance().setCpePppoeModeAndParameter(cpePppoeParam, callback);
        }

        /**
         * Set CPE static parameter and connection mode.
         *
         * @param cpeStaticParam CpeStaticParam
         * @param callback       Class<Result>
         */
        public void setCpeStaticModeAndParameter(CableParameters.CpeStaticParam cpeStaticParam, SdkCallback<Result> callback) {
            PppManager.getInstance().setCpeStaticModeAndParameter(cpeStaticParam, callback);
        }

        /**
         * Set CPE DHCP connection mode.
         *
         * @param callback Class<Result>
         */
        public void setCpeDhcpMode(SdkCallback<Result> callback) {
            PppManager.getInstance().setCpeDhcpMode(callback);
        }
    }
}
