package com.talletia.ztelink.lib;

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
 * 互联网接入管理Manager，包括连接、APN、流量管理、CPE等功能
 */
public final class ZtePppManager {
    /**
     * Created on first call to getInstance, under the class lock, and never reset here, so the
     * same instance is returned for the lifetime of the class.
     */
    private static ZtePppManager _instance;
    private Dial _dial;
    private Apn _apn;
    private Traffic _traffic;
    private Cpe _cpe;

    /**
     * Protected rather than private, but the class is final, so only code in com.talletia.ztelink.lib
     * can create instances beside the singleton. The four modules are built once here and shared
     * by every caller of this instance.
     */
    protected ZtePppManager(){
        _dial = new Dial();
        _apn = new Apn();
        _traffic = new Traffic();
        _cpe = new Cpe();
    }

    /**
     * The module classes hold no state. The fallback object made when a field is null behaves the
     * same as the shared one; it is just not cached.
     */
    public Dial getDialModule(){
        return _dial == null ? new Dial() : _dial;
    }

    public Apn getApnModule(){
        return _apn == null ? new Apn() : _apn;
    }

    public Traffic getTrafficModule(){
        return _traffic == null ? new Traffic() : _traffic;
    }

    public Cpe getCpeModule(){
        return _cpe == null ? new Cpe() : _cpe;
    }

    /**
     * 获取ZtePppManager的单实例。
     * @return 单实例对象
     */
    public static synchronized ZtePppManager getInstance(){
        // Synchronized, so two threads racing on first use cannot each build an instance.
        if(_instance == null)
            _instance = new ZtePppManager();
        return _instance;
    }

    /**
     * 连接拨号模块的接口定义
     */
    public static class Dial{
        /**
         * Private, so only the enclosing ZtePppManager can create a Dial; callers obtain it
         * through getDialModule.
         */
        private Dial(){}

        /**
         * 连接运营商网络。
         * @param callback <br>回调处理
         *      onSuccess为拨号成功
         *      onFailure为拨号失败
         */
        public void connect(SdkCallback<Result> callback){
            // Every method here only forwards to PppManager. Results and errors reach the caller
            // only through the callback, never as a return value.
            PppManager.getInstance().connect(callback);
        }

        /**
         * 断开运营商网络连接。
         * @param callback <br>回调处理
         *      onSuccess为断开成功
         *      onFailure为断开失败
         */
        public void disconnect(SdkCallback<Result> callback){
            PppManager.getInstance().disconnect(callback);
        }

        /**
         * 获取pppd连接状态。
         * @param callback <br>回调处理
         */
        public void getPppStatus(SdkCallback<PppStatus> callback){
            PppManager.getInstance().getPppStatus(callback);
        }

        /**
         * 设置自动连接或手动连接。
         * @param dialingMode 手动连接和自动连接之一
         * @param callback <br>回调处理
         */
        public void setDialMode(ConnectionMode dialingMode, SdkCallback<Result> callback){
            // dialingMode is passed on as given; a null is not rejected here.
            PppManager.getInstance().setDialMode(dialingMode, callback);
        }

        /**
         * 查询拨号模式。
         * @param callback <br>回调处理
         */
        public void getDialMode(SdkCallback<ConnectionMode> callback){
            PppManager.getInstance().getDialMode(callback);
        }
    }

    /**
     * APN模块的接口定义
     */
    public static class Apn{
        /**
         * Private, so callers reach this module only through getApnModule.
         */
        private Apn(){}

        /**
         * 获取apn的额外配置参数。
         * @param callback <br>回调处理
         */
        public void getApnExtraSettings(SdkCallback<ApnConfigExtraParameter> callback){
            PppManager.getInstance().getApnExtraSettings(callback);
        }

        /**
         * 添加APN配置。
         * @param newItem 新加的APN配置项
         * @param callback <br>回调处理
         */
        public void createApn(APNConfigItem newItem, SdkCallback<Result> callback){
            PppManager.getInstance().createApn(newItem, callback);
        }

        /**
         * 修改APN配置。
         * @param modifyItem 修改的APN配置项
         * @param callback <br>回调处理
         */
        public void updateApn(APNConfigItem modifyItem, SdkCallback<Result> callback){
            PppManager.getInstance().createApn(modifyItem, callback);
        }

        /**
         * 手动设置默认APN配置。
         * @param apnIndex 设置的APN配置ID
         * @param pdpType 设置的PDP类型
         * @param callback <br>回调处理
         */
        public void setManualDefaultApn(int apnIndex, PdpType pdpType, SdkCallback<Result> callback){
            // apnIndex and pdpType are forwarded unchecked; no range or null check happens here.
            PppManager.getInstance().setManualDefaultApn(apnIndex, pdpType, callback);
        }

        /**
         * 自动设置默认APN配置（由CPE决定）。
         * @param callback <br>回调处理
         */
        public void setAutoDefaultApn(SdkCallback<Result> callback){
            // The CPE picks the default APN, whereas setManualDefaultApn fixes both the index and
            // the PDP type.
            PppManager.getInstance().setAutoDefaultApn(callback);
        }

        /**
         * 删除APN配置项。
         * @param apnIndex 删除的APN配置ID
         * @param callback <br>回调处理
         */
        public void deleteApn(int apnIndex, SdkCallback<Result> callback){
            PppManager.getInstance().deleteApn(apnIndex, callback);
        }

        /**
         * 获取APN配置信息。
         * @param callback <br>回调处理
         */
        public void getApnProfileInfo(SdkCallback<ApnProfile> callback){
            PppManager.getInstance().getApnProfileInfo(callback);
        }
    }

    /**
     * 设置流量模块的接口定义
     */
    public static class Traffic{
        private Traffic(){}

        /**
         * 获取流量管理中的流量统计信息。
         * @param callback <br>回调处理
         */
        public void getDataTrafficInfo(SdkCallback<DataTrafficInfo> callback){
            PppManager.getInstance().getDataTrafficInfo(callback);
        }

        /**
         * 设置流量使用信息。
         * @param trafficLimitType 流量限制类型
         * @param time 已经使用的时长（小时），TIME类型时生效
         * @param calibratedData 标称流量，用于表示已经使用的流量
         * @param callback <br>回调处理
         */
        public void setDataUsageInfo(TrafficLimitType trafficLimitType, int time,
                                     long calibratedData, SdkCallback<Result> callback){
            // time and calibratedData are forwarded as given; no range check on either happens
            // here.
            PppManager.getInstance().setDataUsageInfo(trafficLimitType, time, calibratedData, callback);
        }

        /**
         * 设置流量告警信息。
         * @param trafficAlertInformationParam 流量告警信息
         * @param callback <br>回调处理
         */
        public void setTrafficAlertInfo(TrafficAlertInformation trafficAlertInformationParam,
                                        SdkCallback<Result> callback){
            PppManager.getInstance().setTrafficAlertInfo(trafficAlertInformationParam, callback);
        }

        /**
         * 清除流量统计数据。
         * @param callback <br>回调处理
         */
        public void clearTrafficStatisticInfo(SdkCallback<Result> callback){
            PppManager.getInstance().clearTrafficStatisticInfo(callback);
        }
    }

    /**
     * CPE模块的接口定义
     */
    public static class Cpe{
        private Cpe(){}

        /**
         * 获取CPE连接模式。
         * @param callback <br>回调处理
         */
        public void getCpeConnectionMode(SdkCallback<CpeConnectionMode> callback){
            PppManager.getInstance().getCpeConnectionMode(callback);
        }

        /**
         * 获取CPE有线连接配置参数。
         * @param callback <br>回调处理
         */
        public void getCpeCableParameter(SdkCallback<CableParameters> callback){
            PppManager.getInstance().getCpeCableParameter(callback);
        }

        /**
         * 设置CPE的连接模式。
         * @param connectionMode 连接模式
         * @param callback <br>回调处理
         */
        public void setCpeConnectionMode(CpeMode connectionMode, SdkCallback<Result> callback){
            PppManager.getInstance().setCpeConnectionMode(connectionMode, callback);
        }

        /**
         * 设置CPE有线连接的PPPoE模式和拨号参数。
         * @param pppoeParam CPE有线连接的PPPoE模式的拨号参数
         * @param callback <br>回调处理
         */
        public void setCpePppoeModeAndParameter(CableParameters.CpePppoeParam pppoeParam,
                                                            SdkCallback<Result> callback){
            // The mode and its dial parameters go in one call, so no separate mode switch is
            // needed beforehand.
            PppManager.getInstance().setCpePppoeModeAndParameter(pppoeParam, callback);
        }

        /**
         * 设置CPE有线连接的固定IP模式和参数。
         * @param staticParam CPE有线连接的固定IP模式的参数
         * @param callback <br>回调处理
         */
        public void setCpeStaticModeAndParameter(CableParameters.CpeStaticParam staticParam,
                                                 SdkCallback<Result> callback){
            PppManager.getInstance().setCpeStaticModeAndParameter(staticParam, callback);
        }

        /**
         * 设置CPE DHCP模式。
         * @param callback <br>回调处理
         */
        public void setCpeDhcpMode(SdkCallback<Result> callback){
            // DHCP mode takes no parameters, unlike the PPPoE and static setters.
            PppManager.getInstance().setCpeDhcpMode(callback);
        }
    }
}
