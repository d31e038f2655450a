package com.talletia.ztelink.reserved.manager.interfaces;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;

import java.util.List;

/**
 * 热点管理Interface
 */
public interface HotspotManagerInterface extends BaseManagerInterface {
    /**
     * 获取模块Capability
     * @param callback
     */
    void getHotspotModuleCapability(CallbackInterface callback);

    /**
     * 主次AP切换
     * @param accessPointInfo
     * @param callback
     */
    void switchAccessPoint(AccessPointInfo accessPointInfo, CallbackInterface callback);

    /**
     * 热点服务开关
     * @param chipGroup
     * @param needOpen
     * @param callback
     */
    void switchHotspotChip(ChipGroup chipGroup, boolean needOpen, CallbackInterface callback);

    /**
     * 获取ap列表
     * @param callback
     */
    void getAccessPointList(CallbackInterface callback);

    /**
     * 获取芯片列表
     * @param callback
     */
    void getChipCapabilityList(CallbackInterface callback);

    /**
     * 获取芯片高级信息列表
     * @param callback
     */
    void getChipAdvancedInfoList(CallbackInterface callback);

    /**
     * 获取热点覆盖模式
     * @param callback
     */
    void getHotspotCoverage(CallbackInterface callback);

    /**
     * 关闭热点模块
     */
    void closeHotspotModule();

    /**
     * 设置热点覆盖模式
     * @param hotspotCoverageCode
     * @param callback
     */
    void setHotspotCoverage(HotspotCoverageCode hotspotCoverageCode,
                            CallbackInterface callback);

    /**
     * 设置芯片高级信息
     * @param chipAdvanceInfo
     * @param callback
     */
    void setChipAdvancedInfo(ChipAdvancedInfo chipAdvanceInfo, CallbackInterface callback);

    /**
     * 设置ap信息
     * @param accessPointInfo
     * @param callback
     */
    void setAccessPointInfo(AccessPointInfo accessPointInfo, CallbackInterface callback);

    /**
     * 打开wps
     * @param accessPointInfo
     * @param wpsModeCode
     * @param pin
     * @param callback
     */
    void openWps(AccessPointInfo accessPointInfo, WpsModeCode wpsModeCode, String pin,
                                CallbackInterface callback);

    /**
     * 获取Wps状态，是否开启Wps，是开启PinWps还是开启PbcWps等信息
     * @param callback
     */
    void getWpsStatus(CallbackInterface callback);

    /**
     * 获取Guest热点的访问限制信息
     * Mac地址的黑名单亲求
     * @param callback
     */
    void getGuestHotspotAccessLimitation(CallbackInterface callback);

    /**
     * 从Mac地址的黑名单中移除指定的Mac地址
     * Mac地址的黑名单亲求
     * @param macList
     * @param callback
     */
    void removeMacFromGuestBlockList(List<HostItem> macList, CallbackInterface callback);

    /**
     * 获取Guest热点的访问限制信息
     * 以终端为核心的限制亲求
     * @param callback
     */
    void getGuestLimitationInfo(CallbackInterface callback);

    /**
     * 设置guest热点的单次访问时间
     * 以终端为核心的限制亲求
     * @param callback
     */
    void setGuestAccessTime(int guestAccessTimeInMinute, CallbackInterface callback);

    /**
     * 清除mac地址黑名单，并设置Guest热点的单次访问时间
     * Mac地址的黑名单亲求
     * @param isClearBlockList
     * @param guestAccessTimeInMinutes
     * @param callback
     */
    void setGuestHotspotAccessExpireSpan(boolean isClearBlockList, int guestAccessTimeInMinutes
            , CallbackInterface callback);

    /**
     * 获取热点模块状态信息
     * @param callback
     */
    void getH3gHotspotModuleCapability(CallbackInterface callback);

    /**
     * @param callback
     * 按照文档标识满：仅当系统时间设置为自动同步时有效
     */
    void getWakeupAndSleepTime(final CallbackInterface callback);

    /**
     * Like the getter note above, this applies only while the system time syncs automatically.
     * HotSpotManagerWorkBase reads the time mode first. If it is not SNTP auto, it fails with -501
     * and nothing is written.
     */
    void setWakeupAndSleepTime(WakeupAndSleepTime wakeupAndSleepTime, final CallbackInterface callback);

    /**
     * 获取设备Sleep时间设置
     * @param callback
     */
    void getSleepTime(final CallbackInterface callback);

    /**
     * autoSleepTime is sent to the device as given. getSleepTime reads back the device's
     * idle-time-to-sleep value. HotSpotManagerWorkBase reports the device's answer as a Result,
     * whose flag can be false even on operateSuccess.
     */
    void setSleepTime(int autoSleepTime, final CallbackInterface callback);

    /**
     * 获取当前网络内连接的设备信息
     * @param callback
     */
    void getCurrentlyConnectedDevicesInfo(final CallbackInterface callback);

    /**
     * 获取设备连接时间
     * @param callback
     */
    void getConnectedDeviceDuration(CallbackInterface callback);

    /**
     * 修改指定的mac地址的别名
     * @param mac
     * @param newAlias
     * @param callback
     */
    void setCurrentlyConnectedDeviceAlias(String mac, String newAlias,
                                                         final CallbackInterface callback);

    /**
     * 直接添加qrcbitmap
     */
    void getQrcImage(final String url, final CallbackInterface callback);

    /**
     *MAC过滤表
     */
    void setMacFilterInfo(MacFilterInfo macFilterInfo, WhiteListoperation whiteListoperation, CallbackInterface callback);

    /**
     *MAC过滤表
     */
    void getMacFilterInfo(CallbackInterface callback);

    /**
     * 获取热点唤醒睡眠周信息
     * @param callback
     */
    void getHotspotWakeSleepWeekInfo(CallbackInterface callback);

    /**
     * 设置热点唤醒睡眠周信息
     * @param hotspotWakeSleepWeekInfo
     * @param callback
     */
    void setHotspotWakeSleepWeekInfo(HotspotWakeSleepWeekInfo hotspotWakeSleepWeekInfo,
                                     final CallbackInterface callback);

    /**
     * 获取DFS状态
     * @param callback
     */
    void getDfsStatus(CallbackInterface callback);

    /**
     * 切换Wifi的DFS
     * @param on
     * @param callback
     */
    void switchWifiDfs(boolean on, CallbackInterface callback);

    /**
     * 获取Wifi的dfs是否开关及当前dfs的的状态
     * @param callback
     */
    void getWifiDfsSwitch(CallbackInterface callback);

    /**
     * 扫描wifi channel
     */
    void scanWifiChannel(int accessPointIndex, CallbackInterface callback);

    /**
    *  选择Wifi channel
     */
    void selectWifiChannelManually(int accessPointIndex, int channelID,
                           CallbackInterface callback);

    /**
     *   优化Wifi channel
     */
    void optimizeWifiChannelAutomatically(int accessPointIndex, CallbackInterface callback);

    /**
     * 设置自动选择Wifi channel
     */
    void setAutoOptimizeWifiChannelStatus(boolean enabled, CallbackInterface callback);

   /**
    * 获取自动选择Wifi channel状态
    */
   void getAutoOptimizeWifiChannelStatus(CallbackInterface callback);
}
