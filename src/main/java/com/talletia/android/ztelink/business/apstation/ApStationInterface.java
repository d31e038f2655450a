/*
 * Declares the Wi-Fi station operations that ApStationBiz implements: a support check, reads of
 * the cached nearby and saved lists, connection info and switch state, and commands to toggle,
 * scan, connect, disconnect and edit profiles. Commands return nothing, and their outcomes come
 * back as broadcasts.
 */
package com.talletia.android.ztelink.business.apstation;

import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectionInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiModifyAction;

import java.util.List;

public interface ApStationInterface {

    //查询是否支持ApStation特性
    boolean isSupportAp();

    //获取周边ApProfile列表
    List<InternetWifiInfo> getSurroundAp();

    //获取Hotspot列表
    List<InternetWifiInfo> getProfileList();

    //打开/关闭ApStation开关
    void operateSwitch(boolean aSwitch);

    //开始扫描周边ApProfile
    void scanSurroundAp();

    //连接周边热点
    void connectAp(InternetWifiInfo surround);

    //断开Ap连接
    void disconnectAp();

    //操作Hotspot
    void modifyProfile(InternetWifiInfo profile, InternetWifiModifyAction action);

    /**
     * Returns the cached connection status and SSID from the last refresh.
     */
    InternetWifiConnectionInfo getConnectInfo();

    //返回开关状态
    boolean getSwitch();
}
