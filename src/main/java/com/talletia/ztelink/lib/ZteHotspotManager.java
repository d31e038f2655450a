/*
 * Exposes hotspot and Wi-Fi chip operations through a lazily created singleton that forwards every
 * call to the HotSpotManager singleton. Instance methods pass their arguments straight through,
 * and results arrive through the supplied SdkCallback rather than as return values;
 * closeHotspotModule takes no callback. setMacFilterInfo is the one method that adds an argument
 * of its own. The nested Guest class holds guest-network calls, and Utils holds synchronous
 * lookups for countries, channels, network modes and bandwidths; both are reachable through public
 * fields.
 */
package com.talletia.ztelink.lib;

import android.graphics.Bitmap;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.ChipCapability;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.GuestLimitationInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability;
import com.talletia.ztelink.reserved.manager.HotSpotManager;

import java.util.List;
import java.util.Map;

/**
 * Final with a private constructor, so getInstance is the only way to obtain an instance.
 */
public final class ZteHotspotManager
{
    /***************************************************************************************************/
    // Singleton declaration
    private static ZteHotspotManager _instance;

    private ZteHotspotManager() { }

    /**
     * Synchronized so that concurrent first calls cannot each create an instance; later calls
     * return the cached object.
     */
    public static synchronized ZteHotspotManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new ZteHotspotManager();
        }
        return _instance;
    }
    /***************************************************************************************************/

    /**
     * 获取热点模块能力
     *
     * @param callback
     * @see HotspotModuleCapability
     */
    public void getHotspotModuleCapability(SdkCallback<HotspotModuleCapability> callback)
    {
        // Returns nothing itself, like the other getters here; HotSpotManager hands the
        // HotspotModuleCapability to callback.
        HotSpotManager.getInstance().getHotspotModuleCapability(callback);
    }

    /**
     * 获取WIFI能力
     *
     * @param callback
     * @see ChipCapability
     */
    public void getChipCapabilityList(SdkCallback<List<ChipCapability>> callback)
    {
        // The callback receives a list of ChipCapability values, not a single one.
        HotSpotManager.getInstance().getChipCapabilityList(callback);
    }

    /**
     * 获取无线网络热点信息列表。
     *
     * @param callback
     * @see AccessPointInfo
     */
    public void getAccessPointList(SdkCallback<List<AccessPointInfo>> callback)
    {
        // Access point data arrives as a list of AccessPointInfo, the same type that
        // setAccessPointInfo and openWps accept.
        HotSpotManager.getInstance().getAccessPointList(callback);
    }

    /**
     * 获取无线芯片高级信息列表
     *
     * @param callback
     * @see ChipAdvancedInfo
     */
    public void getChipAdvancedInfoList(SdkCallback<List<ChipAdvancedInfo>> callback)
    {
        // Returns the advanced settings as a list, but setChipAdvancedInfo takes a single
        // ChipAdvancedInfo, so changes go in one entry at a time.
        HotSpotManager.getInstance().getChipAdvancedInfoList(callback);
    }

    /**
     * 设置无线芯片高级信息。
     *
     * @param info
     * @param callback
     * @see Result
     */
    public void setChipAdvancedInfo(ChipAdvancedInfo info, SdkCallback<Result> callback)
    {
        HotSpotManager.getInstance().setChipAdvancedInfo(info, callback);
    }

    /**
     * 获取热点覆盖范围
     *
     * @param callback
     */
    public void getHotspotCoverage(SdkCallback<HotspotCoverageCode> callback)
    {
        // The coverage level comes back as a HotspotCoverageCode, the same type setHotspotCoverage
        // takes.
        HotSpotManager.getInstance().getHotspotCoverage(callback);
    }

    /**
     * 设置热点覆盖范围
     *
     * @param coverageCode
     * @param callback
     */
    public void setHotspotCoverage(HotspotCoverageCode coverageCode, SdkCallback<Result> callback)
    {
        HotSpotManager.getInstance().setHotspotCoverage(coverageCode, callback);
    }

    /**
     * @param callback
     */
    public void getWakeupAndSleepTime(SdkCallback<WakeupAndSleepTime> callback)
    {
        // Shares the WakeupAndSleepTime type with setWakeupAndSleepTime, so a value read here can
        // be edited and written back.
        HotSpotManager.getInstance().getWakeupAndSleepTime(callback);
    }

    /**
     * @param wakeupAndSleepTime
     * @param callback
     */
    public void setWakeupAndSleepTime(WakeupAndSleepTime wakeupAndSleepTime, SdkCallback<Result> callback)
    {
        HotSpotManager.getInstance().setWakeupAndSleepTime(wakeupAndSleepTime, callback);
    }

    /**
     * 获取MAC地址过滤信息
     *
     * @param callback
     */
    public void getMacFilterInfo(SdkCallback<MacFilterInfo> callback)
    {
        HotSpotManager.getInstance().getMacFilterInfo(callback);
    }

    /**
     * 设置MAC地址过滤信息
     *
     * @param macFilterInfo
     */
    public void setMacFilterInfo(MacFilterInfo macFilterInfo, SdkCallback<Result> callback)
    {
        // Fixes the whitelist operation to WhiteListoperation.None; this facade exposes no way to
        // pass any other operation.
        HotSpotManager.getInstance().setMacFilterInfo(macFilterInfo, WhiteListoperation.None, callback);
    }

    /**
     * 获取设备连接时长
     *
     * @param callback
     */
    public void getConnectedDeviceDuration(SdkCallback<Map<String, String>> callback)
    {
        HotSpotManager.getInstance().getConnectedDeviceDuration(callback);
    }

    /**
     * 关闭热点模块
     */
    public void closeHotspotModule()
    {
        // Takes no callback, so the caller gets no success or failure report from this call.
        HotSpotManager.getInstance().closeHotspotModule();
    }

    /**
     *
     * 开启热点WPS配置
     *
     * @param hotspotInfo
     * @param wpsModeCode
     * @param pinCode
     */
    public void openWps(AccessPointInfo hotspotInfo, WpsModeCode wpsModeCode, String pinCode, SdkCallback<Result> callback)
    {
        // Passes the access point, WPS mode and PIN to HotSpotManager exactly as given.
        HotSpotManager.getInstance().openWps(hotspotInfo, wpsModeCode, pinCode, callback);
    }

    /**
     * 设置无线网络热点信息
     *
     * @param accessPointInfo
     * @param callback
     */
    public void setAccessPointInfo(AccessPointInfo accessPointInfo, SdkCallback<Result> callback)
    {
        HotSpotManager.getInstance().setAccessPointInfo(accessPointInfo, callback);
    }

    /**
     * 获取空闲时间
     */
    public void getSleepTime(SdkCallback<Integer> callback)
    {
        // The idle time arrives as a boxed Integer, while setSleepTime takes the same value as a
        // primitive int.
        HotSpotManager.getInstance().getSleepTime(callback);
    }

    /**
     * 设置空闲时间
     *
     * @param time
     * @param callback
     */
    public void setSleepTime(int time, SdkCallback<Result> callback)
    {
        HotSpotManager.getInstance().setSleepTime(time, callback);
    }

    /**
     * 获取WPS状态
     */
    public void getWpsStatus(SdkCallback<Boolean> callback)
    {
        HotSpotManager.getInstance().getWpsStatus(callback);
    }

    /**
     * 获取连接热点的设备信息列表
     *
     * @param callback
     * @see ConnectedDeviceInfo
     */
    public void getCurrentlyConnectedDevicesInfo(SdkCallback<List<ConnectedDeviceInfo>> callback)
    {
        HotSpotManager.getInstance().getCurrentlyConnectedDevicesInfo(callback);
    }

    /**
     * 设置正在连接的设备别名
     *
     * @param mac
     * @param alias
     * @param callback
     */
    public void setCurrentlyConnectedDeviceAlias(String mac, String alias, SdkCallback<Result> callback)
    {
        // mac picks the connected client and alias is the name to store; both are forwarded in
        // that order.
        HotSpotManager.getInstance().setCurrentlyConnectedDeviceAlias(mac, alias, callback);
    }

    /**
     * 获取二维码
     *
     * @param url
     * @param callback
     */
    public void getQrcImage(String url, SdkCallback<Bitmap> callback)
    {
        // The Bitmap built from the image at url arrives through the callback.
        HotSpotManager.getInstance().getQrcImage(url, callback);
    }

    /**
     * 开关无线网络芯片
     *
     * @param chipGroup
     * @param isOpen
     * @param callback
     */
    public void switchHotspotChip(ChipGroup chipGroup, boolean isOpen, SdkCallback<Result> callback)
    {
        // One call both enables and disables a chip group, with isOpen choosing which.
        HotSpotManager.getInstance().switchHotspotChip(chipGroup, isOpen, callback);
    }

    // -----------------------------------------Guest APIs-----------------------------------------------------

    public static class Guest
    {
        /**
         * 获取访客WiFi相关信息
         *
         * @param callback
         */
        public void getGuestHotspotAccessLimitation(SdkCallback<GuestLimitationInfo> callback)
        {
            // Guest methods use the same HotSpotManager singleton as the outer class, so they work
            // without a ZteHotspotManager instance.
            HotSpotManager.getInstance().getGuestHotspotAccessLimitation(callback);
        }

        /**
         * 从黑名单中删除指定的MAC地址
         *
         * @param hostItemList
         * @param callback
         */
        public void removeMacFromGuestBlockList(List<HostItem> hostItemList, SdkCallback<Result> callback)
        {
            HotSpotManager.getInstance().removeMacFromGuestBlockList(hostItemList, callback);
        }

        /**
         * 设置访客热点有效时间
         *
         * @param switchStatus
         * @param minute
         * @param callback
         */
        public void setGuestHotspotAccessExpireSpan(boolean switchStatus, int minute, SdkCallback<Result> callback)
        {
            // The switch state and the minute span are sent together; the span is an int count of
            // minutes.
            HotSpotManager.getInstance().setGuestHotspotAccessExpireSpan(switchStatus, minute, callback);
        }
    }

    /**
     * Unlike the rest of this class, these static methods return their results directly instead of
     * through a callback, and they read from the utils member of the HotSpotManager singleton.
     */
    public static class Utils
    {
        public static Map<String, String> getCountryList24G()
        {
            return HotSpotManager.getInstance().utils.getCountryList24G();
        }

        public static Map<String, String> getCountryList5G()
        {
            return HotSpotManager.getInstance().utils.getCountryList5G();
        }

        /**
         * Channels for a country come back as an Integer-to-Integer map, and coutnryCode is
         * forwarded unchanged.
         */
        public static Map<Integer, Integer> getChannelList24GByCountryCode(String coutnryCode)
        {
            return HotSpotManager.getInstance().utils.getChannelList24GByCountryCode(coutnryCode);
        }

        public static Map<Integer, Integer> getChannelList5GByCountryCode(String coutnryCode)
        {
            return HotSpotManager.getInstance().utils.getChannelList5GByCountryCode(coutnryCode);
        }

        public static int[] getWifiNetworkModeList24G()
        {
            return HotSpotManager.getInstance().utils.getWifiNetworkModeList24G();
        }

        public static int[] getWifiNetworkModeList5G()
        {
            return HotSpotManager.getInstance().utils.getWifiNetworkModeList5G();
        }

        /**
         * Takes an int network mode, the same type as the entries of getWifiNetworkModeList24G and
         * getWifiNetworkModeList5G, and returns the bandwidth values as an int array.
         */
        public static int[] getBandwidthListByWifiNetworkMode(int wifiNetworkMode)
        {
            return HotSpotManager.getInstance().utils.getBandwidthListByWifiNetworkMode(wifiNetworkMode);
        }
    }

    /**
     * Guest is static and holds no state, so this field only gives callers a handle through the
     * singleton; a Guest built separately behaves the same.
     */
    public Guest guest = new Guest();

    /**
     * Utils has only static methods, so calls made through this field and through the class name
     * run the same code.
     */
    public Utils utils = new Utils();
}
