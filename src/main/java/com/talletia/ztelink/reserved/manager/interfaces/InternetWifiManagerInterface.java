package com.talletia.ztelink.reserved.manager.interfaces;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiModifyAction;

import java.util.List;

/**
 *INternetWifi的管理Interface
 */
public interface InternetWifiManagerInterface extends BaseManagerInterface {
    /**
     * 获取InternetWifi的开关状态
     * @param callback
     */
    void getInternetWifiSwitchState(CallbackInterface callback);

    /**
     * 设置InternetWifi的开关状态
     * @param isOpen
     * @param callback
     */
    void setInternetWifiSwitchState(boolean isOpen, CallbackInterface callback);

    /**
     * 扫描专用
     * 获取扫描到的InternetWifi的信息
     * @param callback
     */
    void getScanInternetWifiInfo(CallbackInterface callback);

    /**
     * 保存
     * 获取已保存的InternetWifi信息
     * @param callback
     */
    void getInternetWifiSavedProfileList(CallbackInterface callback);

    /**
     * 保存已指定的InternetWifi的信息
     * 前者为增加后者为删除保存并连接
     * @param internetWifiInfo
     * @param modifyAction
     * @param callback
     */
    void modifyWifi(List<InternetWifiInfo> internetWifiSavedProfileList, InternetWifiInfo internetWifiInfo, InternetWifiModifyAction modifyAction
            , CallbackInterface callback);

    /**
     * 连接指定的InternetWifi
     * @param internetWifiInfo
     * @param callback
     */
    void connectWifi(InternetWifiInfo internetWifiInfo, CallbackInterface callback);

    /**
     * 断开已有的InternetWifi的连接
     * @param callback
     */
    void disconnectWifi(CallbackInterface callback);

    /**
     * 获取当前连接的InternetWifi信息
     * @param callback
     */
    void getInternetWifiConnectionInfo(CallbackInterface callback);

    /**
     * 开始扫描InternetWifi
     * @param callback
     */
    void startScanWifi(CallbackInterface callback);
}
