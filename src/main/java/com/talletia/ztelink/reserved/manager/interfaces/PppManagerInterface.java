package com.talletia.ztelink.reserved.manager.interfaces;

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

/**
 *PPP管理Interface
 */
public interface PppManagerInterface extends BaseManagerInterface {
    /**
     * 获取数据链接拨号状态
     * @param callback
     */
    void getPppStatus(CallbackInterface callback);

    /**
     * 获取APN版本
     * @param callback
     */
    void getAPNVersion(CallbackInterface callback);

    /**
     * 获取上线和下限流量
     * @param callback
     */
    void getDataTrafficInfo(CallbackInterface callback);

    /**
     * 获取每日流量
     * @param callback
     */
    void getDailyFlowList(CallbackInterface callback);

    /**
     * 获取CPE的连接方式
     * @param callback
     */
    void getCpeConnectionMode(CallbackInterface callback);

    /**
     * 获取CPE网线参数
     * @param callback
     */
    void getCpeCableParameter(CallbackInterface callback);

    /**
     * 获取CPE本地数据开关状态
     * @param callback
     */
    void getLocalDataSwitchState(CallbackInterface callback);

    /**
     * 获取APN配置信息
     * @param callback
     */
    void getApnProfileInfo(CallbackInterface callback);

    /**
     * 获取校正后单位值
     * @param callback
     */
    void getCalibrateUnit(CallbackInterface callback);

    /**
     * 设置CPE DHCP模式
     * @param callback
     */
    void setCpeDhcpMode(CallbackInterface callback);

    /**
     * 设置CPE静态模式
     * @param param
     * @param callback
     */
    void setCpeStaticModeAndParameter(CableParameters.CpeStaticParam param, CallbackInterface callback);

    /**
     * 设置CPEPPOE模式
     * @param param
     * @param callback
     */
    void setCpePppoeModeAndParameter(CableParameters.CpePppoeParam param, CallbackInterface callback);

    /**
     * 设置CPE本地数据开关
     * @param state
     * @param callback
     */
    void setLocalDataSwitchState(LocalDataSwitchState state, CallbackInterface callback);

    /**
     * 创建APN
     * @param apn
     * @param callback
     */
    void createApn(APNConfigItem apn, CallbackInterface callback);

    /**
     * 更新APN
     * @param apn
     * @param callback
     */
    void updateApn(APNConfigItem apn, CallbackInterface callback);

    /**
     * 删除APN
     * @param apnId
     * @param callback
     */
    void deleteApn(int apnId, CallbackInterface callback);

    /**
     * @param apnId
     * @param pdpType
     * @param callback
     */
    void setManualDefaultApnOneShot(int apnId, PdpType pdpType, CallbackInterface callback);

    /**
     * @param callback
     */
    void setAutoDefaultApn(CallbackInterface callback);

    /**
     * @param configItem
     * @param callback
     */
    void saveAndSetDefaultAPNOneShot(APNConfigItem configItem, CallbackInterface callback);

    /**
     * @param apnId
     * @param pdpType
     * @param callback
     */
    void setManualDefaultApn(int apnId, PdpType pdpType, CallbackInterface callback);

    /**
     * @param dialMode
     * @param callback
     */
    void setDialMode(ConnectionMode dialMode, CallbackInterface callback);

    /**
     * Counterpart of setDialMode. The current mode arrives through the callback.
     */
    void getDialMode(CallbackInterface callback);

    /**
     * @param trafficLimitType
     * @param timeLimitAmount
     * @param dataLimitAmount
     * @param callback
     */
    void setDataUsageInfo(TrafficLimitType trafficLimitType, float timeLimitAmount
            , float dataLimitAmount, CallbackInterface callback);

    /**
     * @param trafficAlertInformation
     * @param callback
     */
    void setTrafficAlertInfo(TrafficAlertInformation trafficAlertInformation
            , CallbackInterface callback);

    /**
     * @param callback
     */
    void clearTrafficStatisticInfo(CallbackInterface callback);

    /**
     * @param cpeMode
     * @param callback
     */
    void setCpeConnectionMode(CpeMode cpeMode
            , CallbackInterface callback);

    /**
     * 连接数据链接
     * @param callback
     */
    void connect(CallbackInterface callback);

    /**
     * 断开数据链接
     * @param callback
     */
    void disconnect(CallbackInterface callback);

    /**
     * @param callback
     */
    void getDataRoamSwitch(CallbackInterface callback);

    /**
     * @param switchStatus
     * @param callback
     */
    void setDataRoamSwitch(SwitchStatus switchStatus, CallbackInterface callback);

    /**
     * 获取移动数据开关
     */
    void getMobileDataSwitch(CallbackInterface callback);
    /**
     * Counterpart of getMobileDataSwitch. The outcome arrives through the callback.
     */
    void  setMobileDataSwitch(SwitchStatus swtichStatus, CallbackInterface callback);
    /**
     * The settings arrive through the callback, not as a return value.
     */
    void getApnExtraSettings(CallbackInterface callback);
}
