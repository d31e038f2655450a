/*
 * Declares the data-connection requests that a concrete subclass must send: PPP dial and status,
 * APN profiles, dial mode, CPE operating mode and its PPPoE, static or DHCP parameters, traffic
 * statistics and alerts, and the data, roaming and mobile-data switches. It also holds two enums
 * that turn the CPE's mode strings into values and map them onto the public CpeConnectionMode pair
 * of CpeMode and CableMode. For the AUTO WAN mode, that mapping also needs the auto sub-mode as an
 * AUTO_MODE.
 */
package com.talletia.ztelink.reserved.ahal.base;

import android.util.Log;

import com.loopj.android.http.RequestHandle;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.CableParameters;
import com.talletia.ztelink.bean.ppp.CpeConnectionMode;
import com.talletia.ztelink.bean.ppp.data.CableMode;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.reserved.ahal.bean.APNVersion;
import com.talletia.ztelink.reserved.ahal.bean.ApnExtraConfig;
import com.talletia.ztelink.reserved.ahal.bean.ApnItem;
import com.talletia.ztelink.reserved.ahal.bean.ApnSetting;
import com.talletia.ztelink.reserved.ahal.bean.CalibrateUnit;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.ConnectionMode_get;
import com.talletia.ztelink.reserved.ahal.bean.ConnectionMode_set;
import com.talletia.ztelink.reserved.ahal.bean.CpeOpMode;
import com.talletia.ztelink.reserved.ahal.bean.CpePppoeParams;
import com.talletia.ztelink.reserved.ahal.bean.DailyFlowList;
import com.talletia.ztelink.reserved.ahal.bean.DataRoamSwitch;
import com.talletia.ztelink.reserved.ahal.bean.DataSwitchState;
import com.talletia.ztelink.reserved.ahal.bean.MobileDataSwitch;
import com.talletia.ztelink.reserved.ahal.bean.PPPStatus;
import com.talletia.ztelink.reserved.ahal.bean.TrafficAlertInfo;
import com.talletia.ztelink.reserved.ahal.bean.TrafficInfo;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.httptransfer.StatusCheckHandler;

public abstract class HttpApiData extends AbstractHttpApiBase{
    protected HttpApiData(){}

    /**
     * toCpeConnectionMode consults this sub-mode only when the WAN mode is AUTO; fromStringValue
     * falls back to AUTO_PPPOE for any unmatched string, and a null argument throws
     * NullPointerException from the string switch.
     */
    public enum AUTO_MODE{
        AUTO_LTE_GATEWAY, AUTO_DHCP, AUTO_PPPOE;
        public static AUTO_MODE fromStringValue(String value){
            switch (value){
                case "AUTO_LTE_GATEWAY":
                    return AUTO_LTE_GATEWAY;
                case "AUTO_DHCP":
                    return AUTO_DHCP;
                default:
                    return AUTO_PPPOE;
            }
        }
    };

    public enum OPMS_WAN_MODE{
        PPP,
        PPPOE,
        BRIDGE,
        STATIC,
        DHCP,
        AUTO,
        unknown;

        /**
         * Matches the constant names exactly and case-sensitively; anything else, such as
         * lower-case "pppoe", becomes unknown, and null throws NullPointerException.
         */
        public static OPMS_WAN_MODE fromStringValue(String value){
            switch (value){
                case "PPP":
                    return PPP;
                case "PPPOE":
                    return PPPOE;
                case "BRIDGE":
                    return BRIDGE;
                case "STATIC":
                    return STATIC;
                case "DHCP":
                    return DHCP;
                case "AUTO":
                    return AUTO;
                default:
                    return unknown;
            }
        }

        public CpeConnectionMode toCpeConnectionMode(AUTO_MODE auto_mode){
            if(this == AUTO){
                // A missing sub-mode is logged and treated as AUTO_PPPOE, giving AUTO with PPPOE
                // instead of failing.
                if(auto_mode == null){
                    auto_mode = AUTO_MODE.AUTO_PPPOE;
                    Log.e("OPMS_WAN_MODE", "toCpeConnectionMode:auto_mode is null, and the mode is auto");
                }
                return toAutoCpeConnectionMode(auto_mode);
            }
            else if(this == PPPOE || this == STATIC || this == DHCP){
                // Passes the constant's own name, so STATIC hands "STATIC" to
                // CableMode.fromStringValue; renaming one of these three constants changes what
                // that lookup receives.
                return new CpeConnectionMode(CpeMode.CABLE, CableMode.fromStringValue(name()));
            }
            else if(this == PPP){
                // PPP maps to WIRELESS, paired with PPPOE as the cable mode.
                return new CpeConnectionMode(CpeMode.WIRELESS, CableMode.PPPOE);
            }
            else{
                // BRIDGE and unknown both end here, so an unrecognised mode string reads as BRIDGE
                // with PPPOE.
                return new CpeConnectionMode(CpeMode.BRIDGE, CableMode.PPPOE);
            }
        }

        /**
         * Ignores the constant it is called on and decides from auto_mode alone; AUTO_PPPOE and
         * null both reach the last branch and give AUTO with PPPOE.
         */
        public CpeConnectionMode toAutoCpeConnectionMode(AUTO_MODE auto_mode){
            if(auto_mode == AUTO_MODE.AUTO_LTE_GATEWAY){
                return new CpeConnectionMode(CpeMode.AUTOWIRELESS, CableMode.PPPOE);
            }
            else if(auto_mode == AUTO_MODE.AUTO_DHCP){
                return new CpeConnectionMode(CpeMode.AUTO, CableMode.DHCP);
            }
            else{
                return new CpeConnectionMode(CpeMode.AUTO, CableMode.PPPOE);
            }
        }
    }

    public abstract RequestHandle getPppConnectionStatus(RespHandler<PPPStatus> respHandler);
    public abstract RequestHandle connect(RespHandler<CommonResult> respHandler);
    /**
     * These connect and disconnect overloads differ from the ones above only in taking a
     * StatusCheckHandler typed with PPPStatus instead of a RespHandler for CommonResult.
     */
    public abstract RequestHandle connect(StatusCheckHandler<PPPStatus> respHandler);
    public abstract RequestHandle disconnect(RespHandler<CommonResult> respHandler);
    public abstract RequestHandle disconnect(StatusCheckHandler<PPPStatus> respHandler);
    public abstract RequestHandle getApnSettings(int apnId, RespHandler<ApnSetting> respHandler);
    /**
     * The OneShot and plain forms of each default-APN setter take the same arguments; any
     * difference in what they send lies in the implementation.
     */
    public abstract RequestHandle setAutoDefaultApnOneShot(RespHandler<CommonResult> respHandler);
    public abstract RequestHandle setAutoDefaultApn(RespHandler<CommonResult> respHandler);
    public abstract RequestHandle setManualDefaultApnOneShot(int apnId, PdpType pdpType, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle setManualDefaultApn(int apnId, PdpType pdpType, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle addOrEditAPN(ApnItem apnItem, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle saveAndSetDefaultAPNOneShot(ApnItem apnItem, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getApnExtraSettings(RespHandler<ApnExtraConfig> respHandler);
    public abstract RequestHandle getAPNVersion(RespHandler<APNVersion> respHandler);
    public abstract RequestHandle deleteApn(int apnId, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle setDialMode(ConnectionMode_set autoConnectMode, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getDialMode(RespHandler<ConnectionMode_get> respHandler);
    /**
     * Takes the internal OPMS_WAN_MODE rather than the public CpeMode.
     */
    public abstract RequestHandle setCpeOperationMode(OPMS_WAN_MODE opms_wan_mode, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getCpeOperationMode(RespHandler<CpeOpMode> respHandler);
    public abstract RequestHandle getCpePppoeParams(RespHandler<CpePppoeParams> respHandler);
    public abstract RequestHandle setCpePppoeModeParamters(CableParameters.CpePppoeParam param, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle setCpeStaticMode(CableParameters.CpeStaticParam param, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle setCpeDhcpMode(RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getDailyFlowInformation(RespHandler<DailyFlowList> respHandler);

    /**
     * Protected while its setter and clearer are public, so only subclasses or this package can
     * read the alert settings.
     */
    protected abstract RequestHandle getTrafficAlertInfo(RespHandler<TrafficAlertInfo> respHandler);
    /**
     * limitSize and unit arrive as strings and alertPercentage as a long; none is checked at this
     * level.
     */
    public abstract RequestHandle setTrafficAlertInfo(int limitSwitch, String unit, String limitSize, long alertPercentage,
                                                       int clearDate, boolean wanAutoClear, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle clearTrafficAlertInfo(String save_type, RespHandler<CommonResult> respHandler);

    public abstract RequestHandle readTrafficInformation(RespHandler<TrafficInfo> respHandler);
    /**
     * calibrationWay arrives as a plain string; time and data are passed on as given.
     */
    public abstract RequestHandle setUsedTrafficInfo(String calibrationWay, int time, long data, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getDataSwitchState(RespHandler<DataSwitchState> respHandler);
    /**
     * Takes a boxed Integer, so a null action can reach the implementation.
     */
    public abstract RequestHandle setDataSwitchState(Integer action, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getDataRoamSwitch(RespHandler<DataRoamSwitch> respHandler);
    public abstract RequestHandle setDataRoamSwitch(SwitchStatus isSwitchOn, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getMobileDataSwitch(RespHandler<MobileDataSwitch> respHandler);
    public abstract RequestHandle setMobileDataSwitch(SwitchStatus value, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getCalibrateUnit(RespHandler<CalibrateUnit> respHandler);
}
