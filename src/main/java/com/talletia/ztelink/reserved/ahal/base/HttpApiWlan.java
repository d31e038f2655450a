/*
 * Declares the hotspot and WLAN operations (switching the hotspot, WPS, guest access limits,
 * connected devices and aliases, sleep and wake schedules, coverage, access points, chip settings
 * and capabilities, MAC filtering, DFS and channel scanning) behind one lazily created shared
 * object whose concrete class is HttpApiWlanWeb60. Almost every method hands its result to a
 * RespHandler typed with the expected bean and returns the RequestHandle of the asynchronous
 * request; getQrCode uses the library's binary handler instead. Many operations come in pairs
 * whose second member ends in 10. The one concrete helper joins a list of host items into two
 * semicolon-separated strings.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;
import com.talletia.ztelink.reserved.ahal.bean.AccessPointList;
import com.talletia.ztelink.reserved.ahal.bean.AccessPointList10;
import com.talletia.ztelink.reserved.ahal.bean.ChipAdvancedInfoList;
import com.talletia.ztelink.reserved.ahal.bean.ChipAdvancedInfoList10;
import com.talletia.ztelink.reserved.ahal.bean.ChipCapabilityList;
import com.talletia.ztelink.reserved.ahal.bean.ChipCapabilityList10;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.ConnectedDeviceDuration10;
import com.talletia.ztelink.reserved.ahal.bean.ConnectedDeviceList;
import com.talletia.ztelink.reserved.ahal.bean.DeviceConnectedDuration;
import com.talletia.ztelink.reserved.ahal.bean.DfsStatus;
import com.talletia.ztelink.reserved.ahal.bean.DfsSwitch;
import com.talletia.ztelink.reserved.ahal.bean.GuestHotspotAccessLimitation;
import com.talletia.ztelink.reserved.ahal.bean.GuestLimitation;
import com.talletia.ztelink.reserved.ahal.bean.HostNameList;
import com.talletia.ztelink.reserved.ahal.bean.HotSpotCoverage;
import com.talletia.ztelink.reserved.ahal.bean.HotSpotCoverage10;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability10;
import com.talletia.ztelink.reserved.ahal.bean.HotspotSettings;
import com.talletia.ztelink.reserved.ahal.bean.MacFilterList;
import com.talletia.ztelink.reserved.ahal.bean.MacFilterList10;
import com.talletia.ztelink.reserved.ahal.bean.OptimizeChannelAutoStatus;
import com.talletia.ztelink.reserved.ahal.bean.ScanChannelResult;
import com.talletia.ztelink.reserved.ahal.bean.ScanChannelStatus;
import com.talletia.ztelink.reserved.ahal.bean.SleepMode;
import com.talletia.ztelink.reserved.ahal.bean.SystimeMode;
import com.talletia.ztelink.reserved.ahal.bean.WakeSleepWeekInfo;
import com.talletia.ztelink.reserved.ahal.bean.WpsStatus;
import com.talletia.ztelink.reserved.ahal.bean.WpsStatus10;
import com.talletia.ztelink.reserved.ahal.web60.HttpApiWlanWeb60;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

import java.util.List;

public abstract class HttpApiWlan extends AbstractHttpApiBase {

    /**
     * Carries the inputs of openWps and openWps10 as public mutable fields; anything not set keeps
     * these defaults: empty strings for the SSID and PIN, PIN mode, and -1 for both indexes.
     */
    public static class WpsParameters {
        public String wpsSSID = "";
        public WpsModeCode wpsMode = WpsModeCode.PIN;
        public String wpsPin = "";
        public int chipIndex = -1;
        public int accessPointIndex = -1;
    }

    /**
     * Stays null until the first getInstance call, which fills it with an HttpApiWlanWeb60.
     */
    private static HttpApiWlan _instance;

    /**
     * Synchronized so two threads making the first call cannot both see null and create two
     * objects; all later calls return the same instance.
     */
    public static synchronized HttpApiWlan getInstance() {
        if (_instance == null) {
            _instance = new HttpApiWlanWeb60();
        }
        return _instance;
    }

    /**
     * Protected, so outside this package only subclasses can construct one; other callers go
     * through getInstance.
     */
    protected HttpApiWlan() {
        //Disallow instantiation unless by instance method
    }

    // convert from list hostItem to string[]
    protected String[] fromListHostItemToString(List<HostItem> hostItemList) {
        // Index 0 collects the MAC addresses and index 1 the host names, in list order. For items
        // (aa, phone) and (bb, tv) the loop builds ";aa;bb" and ";phone;tv", and the strip below
        // leaves "aa;bb" and "phone;tv". An empty list returns two empty strings, and a null list
        // throws NullPointerException when the loop starts.
        String[] result = {"", ""};
        for (HostItem item : hostItemList) {
            // Both strings grow in the same step, so position i in each refers to the same item; a
            // null MAC or host name is appended as the text null by string concatenation.
            result[0] = result[0] + ";" + item.getMac();
            result[1] = result[1] + ";" + item.getHostname();
        }
        // result[0] is non-empty exactly when the list had at least one item, so this check also
        // covers result[1]. The pattern removes only the one leading semicolon, so empty values
        // at the head of the list are kept.
        if (!result[0].isEmpty()) {
            //去除前面可能存在的分号
            result[0] = result[0].replaceAll("^;", "");
            result[1] = result[1].replaceAll("^;", "");
        }
        return result;
    }

    public abstract RequestHandle closeHotspotModule(RespHandler<CommonResult> responseHandler);

    /**
     * Each method ending in 10 takes the same parameters as the method with the same base name;
     * where the result type differs, the 10 variant reports through its own 10 bean, such as
     * ConnectedDeviceDuration10 or WpsStatus10.
     */
    public abstract RequestHandle closeHotspotModule10(RespHandler<CommonResult> responseHandler);

    /**
     * The whole parameter object is passed, so fields left at their defaults reach the
     * implementation as they are.
     */
    public abstract RequestHandle openWps(WpsParameters wpsParameters, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle openWps10(WpsParameters wpsParameters, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getHotspotSettings(RespHandler<HotspotSettings> responseHandler);

    public abstract RequestHandle getGuestAccessTime(RespHandler<GuestLimitation> responseHandler);

    public abstract RequestHandle setGuestAccessTime(int limitationTime, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getHostNameList(RespHandler<HostNameList> responseHandler);

    public abstract RequestHandle setCurrentlyConnectedDeviceAlias(String mac, String alias, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getConnectedDeviceDuration(RespHandler<DeviceConnectedDuration> responseHandler);

    public abstract RequestHandle getConnectedDeviceDuration10(RespHandler<ConnectedDeviceDuration10> responseHandler);

    public abstract RequestHandle getCurrentlyAttachedDevicesInfo(RespHandler<ConnectedDeviceList> responseHandler);

    public abstract RequestHandle getSleepTime(RespHandler<SleepMode> responseHandler);

    public abstract RequestHandle setSleepTime(int sleepTime, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getSystimeMode(RespHandler<SystimeMode> responseHandler);

    /**
     * Takes the same WakeupAndSleepTime type that getWakeUpAndSleepTime returns, so a value that
     * was read can be edited and sent back.
     */
    public abstract RequestHandle setWakeUpAndSleepTime(WakeupAndSleepTime model, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getWakeUpAndSleepTime(RespHandler<WakeupAndSleepTime> responseHandler);

    public abstract RequestHandle getHotSpotCoverage(RespHandler<HotSpotCoverage> responseHandler);

    public abstract RequestHandle getHotSpotCoverage10(RespHandler<HotSpotCoverage10> responseHandler);

    public abstract RequestHandle setHotSpotCoverage(HotspotCoverageCode hotspotCoverageCode, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle setHotSpotCoverage10(HotspotCoverageCode hotspotCoverageCode, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getAccessPointList(RespHandler<AccessPointList> responseHandler);

    public abstract RequestHandle getAccessPointList10(RespHandler<AccessPointList10> responseHandler);

    public abstract RequestHandle switchAccessPoint(AccessPointInfo accessPointInfo, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle switchAccessPoint10(AccessPointInfo accessPointInfo, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getChipAdvancedInfoList(RespHandler<ChipAdvancedInfoList> responseHandler);

    public abstract RequestHandle getChipAdvancedInfoList10(RespHandler<ChipAdvancedInfoList10> responseHandler);

    public abstract RequestHandle setChipAdvancedInfo(ChipAdvancedInfo chipAdvancedInfo, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle setChipAdvancedInfo10(ChipAdvancedInfo chipAdvancedInfo, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getChipCapabilityList(RespHandler<ChipCapabilityList> responseHandler);

    public abstract RequestHandle getChipCapabilityList10(RespHandler<ChipCapabilityList10> responseHandler);

    /**
     * Takes a URL and the library's binary handler instead of a RespHandler, so the response
     * arrives as raw bytes with no bean parsing.
     */
    public abstract RequestHandle getQrCode(String url, BinaryHttpResponseHandler binaryHttpResponseHandler);

    public abstract RequestHandle saveAccessPointData(AccessPointInfo accessPointInfo, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle saveAccessPointData10(AccessPointInfo accessPointInfo, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getGuestHotspotAccessLimitation(RespHandler<GuestHotspotAccessLimitation> responseHandler);

    public abstract RequestHandle setGuestHotspotAccessExpireSpan(boolean keep, int limitation, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getWpsStatus(RespHandler<WpsStatus> responseHandler);

    public abstract RequestHandle getWpsStatus10(RespHandler<WpsStatus10> responseHandler);

    /**
     * Changes one MAC address per call, and the isDel flag selects the kind of change.
     */
    public abstract RequestHandle modiFyWhiteList(String macAddress, boolean isDel, RespHandler<CommonResult> responseHandler);

    /**
     * Takes HostItem objects rather than strings; fromListHostItemToString turns such a list into
     * the matching semicolon-joined MAC and host-name strings.
     */
    public abstract RequestHandle removeMacFromGuestBlockList(List<HostItem> hostItems, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getMacFilterInfo(RespHandler<MacFilterList> responseHandler);

    public abstract RequestHandle getMacFilterInfo10(RespHandler<MacFilterList10> responseHandler);

    public abstract RequestHandle setMacFilterInfo(MacFilterInfo macFilterInfo, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle setMacFilterInfo10(MacFilterInfo macFilterInfo, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getWiFiModuleCapbility(RespHandler<HotspotModuleCapability> responseHandler);

    public abstract RequestHandle getWiFiModuleCapbility10(RespHandler<HotspotModuleCapability10> responseHandler);

    /**
     * Takes a chip group and whether that group should be opened, while switchHotspotDfs below
     * carries only the open flag.
     */
    public abstract RequestHandle switchHotspotChip(ChipGroup chipGroup, boolean requestOpen, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle switchHotspotDfs(boolean requestOpen, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getHotspotDfsStatus(RespHandler<DfsStatus> responseHandler);

    public abstract RequestHandle getHotspotDfsSwitch(RespHandler<DfsSwitch> responseHandler);

    /**
     * The getter reports a WakeSleepWeekInfo while the setter below takes a
     * HotspotWakeSleepWeekInfo, so a value that was read has to be converted before it is written
     * back.
     */
    public abstract RequestHandle getHotspotWakeSleepWeekInfo(RespHandler<WakeSleepWeekInfo> responseHandler);

    public abstract RequestHandle setHotspotWakeSleepWeekInfo(HotspotWakeSleepWeekInfo hotspotWakeSleepWeekInfo, RespHandler<CommonResult> responseHandler);

    /**
     * Scanning, its status and its result are three separate requests keyed by the same chip
     * index; the scan itself reports only a CommonResult, so the channel list has to be fetched
     * with getScanHotspotChannelResult.
     */
    public abstract RequestHandle scanHotspotChannel(int hotspotChindex, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getScanHotspotChannelStatus(int hotspotChindex, RespHandler<ScanChannelStatus> responseHandler);

    public abstract RequestHandle getScanHotspotChannelResult(int hotspotChindex, RespHandler<ScanChannelResult> responseHandler);

    /**
     * Unlike the scan methods it takes both the chip index and the exact channel to use.
     */
    public abstract RequestHandle selectWifiChannelManually(int chipIndex, int channel, RespHandler<CommonResult> responseHandler);

    /**
     * This one takes a chip index, while the switch read and written by the two methods below
     * takes none.
     */
    public abstract RequestHandle optimizeWiFiChannelAutomatically(int hotspotChindex, RespHandler<CommonResult> responseHandler);

    /** 获取自定义设置的优化信道开关 */
    public abstract RequestHandle getOptimizeWiFiChannelAutomatically(RespHandler<OptimizeChannelAutoStatus> responseHandler);

    /** 设置自定义设置的优化信道开关 */
    public abstract RequestHandle enableOptimizeWiFiChannelAutomatically(boolean autoOptimize, RespHandler<CommonResult> responseHandler);

}
