/*
 * Turns each hotspot and Wi-Fi operation of the HttpApiWlan contract into a form request for the
 * device's web interface, then hands it with the caller's response handler to inherited send
 * helpers. Reads go to goform_get_cmd_process, with a cmd key naming the value or values wanted.
 * Changes go to goform_set_cmd_process, with a goformId key naming the action plus its arguments.
 * Overrides ending in 10 use a separate set of commands and keys for the same features. A few
 * overrides return null without sending anything. Private helpers build shared parameter sets or
 * format values such as semicolon lists, Base64 passwords and the current time.
 */
package com.talletia.ztelink.reserved.ahal.web60;

import com.loopj.android.http.Base64;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepInfo;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.SsidInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.reserved.ahal.base.HttpApiWlan;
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
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no fields of its own, so every call builds its RequestParams from scratch and no state
 * carries over between calls.
 */
public class HttpApiWlanWeb60 extends HttpApiWlan {
    /**
     * Read-only query: only the cmd key is sent, with no arguments, and the reply goes to the
     * typed handler.
     */
    @Override
    public RequestHandle getHotspotDfsStatus(RespHandler<DfsStatus> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryDfsStatus");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * The boolean goes out as SwitchOption "1" for on and "0" for off, the same 1/0 encoding every
     * boolean flag in this class uses.
     */
    @Override
    public RequestHandle switchHotspotDfs(boolean onOff, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "switchWiFiDfs");
        reqParams.add("SwitchOption", onOff ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getHotspotDfsSwitch(RespHandler<DfsSwitch> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryWiFiDfsSwitch");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Starts a channel scan on one chip, sending the index as its decimal string, e.g. chip 1
     * becomes "1". The status and result queries below take the same ChipIndex key.
     */
    @Override
    public RequestHandle scanHotspotChannel(int chipIndex, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "startScanChannelForOptimization");
        reqParams.add("ChipIndex", chipIndex + "");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Polls the scan for the given chip; it sends only the cmd and the chip index.
     */
    @Override
    public RequestHandle getScanHotspotChannelStatus(int chipIndex, RespHandler<ScanChannelStatus> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryChannelScanStatus");
        reqParams.add("ChipIndex", chipIndex + "");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Reads the scan outcome for the chip; the index is encoded the same way as in
     * scanHotspotChannel.
     */
    @Override
    public RequestHandle getScanHotspotChannelResult(int chipIndex, RespHandler<ScanChannelResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryChannelScanResult");
        reqParams.add("ChipIndex", chipIndex + "");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Sends chip and channel as decimal strings, so chip 0 and channel 36 give ChipIndex "0" and
     * SelectedChannel "36". The channel value is not range-checked here.
     */
    @Override
    public RequestHandle selectWifiChannelManually(int chipIndex, int channel, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "selectWiFiChannelManually");
        reqParams.add("ChipIndex", chipIndex + "");
        reqParams.add("SelectedChannel", channel + "");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Asks the device to choose a channel itself for the given chip, with no channel argument.
     */
    @Override
    public RequestHandle optimizeWiFiChannelAutomatically(int chipIndex, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "optimizeWiFiChannelAutomatically");
        reqParams.add("ChipIndex", chipIndex + "");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * The switch state is sent as "1" or "0", using the same 1/0 encoding as the other flags.
     */
    @Override
    public RequestHandle enableOptimizeWiFiChannelAutomatically(boolean onOff, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "enableOptimizeWiFiChannelAutomatically");
        reqParams.add("ChipIndex", onOff ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getOptimizeWiFiChannelAutomatically(RespHandler<OptimizeChannelAutoStatus> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryAutoOptimizeWiFiChannelStatus");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getGuestHotspotAccessLimitation(RespHandler<GuestHotspotAccessLimitation> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryGuestHotspotAccessLimitation");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Joins the MAC of each host with semicolons and then drops the final one, so hosts AA and BB
     * give "AA;BB". An empty list sends an empty RemovedMacList, and a null list throws in the
     * loop before any request is built.
     */
    @Override
    public RequestHandle removeMacFromGuestBlockList(List<HostItem> removedHosts, RespHandler<CommonResult> handler) {
        String removedMacList = "";
        for (HostItem host : removedHosts) {
            removedMacList += host.getMac();
            removedMacList += ';';
        }
        // Guard keeps substring from being called with an end index of -1 when no hosts were
        // given.
        if (!removedMacList.isEmpty()) {
            removedMacList = removedMacList.substring(0, removedMacList.length() - 1);
        }
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "removeMacFromGuestBlockList");
        reqParams.add("RemovedMacList", removedMacList);
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * ChipEnum takes the chip group's own string value rather than its enum name, while
     * GuestEnable is the usual 1/0 flag.
     */
    @Override
    public RequestHandle switchHotspotChip(ChipGroup chipGroup, boolean guest, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "switchWiFiChip");
        reqParams.add("ChipEnum", chipGroup.getStringValue());
        reqParams.add("GuestEnable", guest ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getHostNameList(RespHandler<HostNameList> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "hostNameList");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getSystimeMode(RespHandler<SystimeMode> handler) {
        RequestParams params = new RequestParams();
        params.add("cmd", "systime_mode");
        return doHttpQuery(handler);
    }

    /**
     * Fetches the given URL with no query parameters through a binary response handler, so the raw
     * response bytes reach the caller.
     */
    @Override
    public RequestHandle getQrCode(String url, BinaryHttpResponseHandler handler) {
        return httpGetWithoutParam(url, handler);
    }

    /**
     * Reads the idle-to-sleep setting through a single-value query.
     */
    @Override
    public RequestHandle getSleepTime(RespHandler<SleepMode> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "sysIdleTimeToSleep");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * The idle time is sent as its decimal string, e.g. 10 becomes "10". No range check happens
     * here.
     */
    @Override
    public RequestHandle setSleepTime(int time, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "SET_WIFI_SLEEP_INFO");
        reqParams.add("sysIdleTimeToSleep", String.valueOf(time));
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getCurrentlyAttachedDevicesInfo(RespHandler<ConnectedDeviceList> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "station_list");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Both mac and hostname are passed through unchanged, so any format checking has to happen
     * before this call.
     */
    @Override
    public RequestHandle setCurrentlyConnectedDeviceAlias(String mac, String hostname, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "EDIT_HOSTNAME");
        reqParams.add("mac", mac);
        reqParams.add("hostname", hostname);
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Requests four named values in one call: cmd lists them comma-separated and multi_data is set
     * to "1".
     */
    @Override
    public RequestHandle getWakeUpAndSleepTime(RespHandler<WakeupAndSleepTime> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "openEnable,closeEnable,openTime,closeTime");
        reqParams.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Sends both enable flags as 1/0 and passes the time strings unchanged. It also adds this
     * device's current clock as currentTime from getPowerTime, so the schedule travels together
     * with the local time at the moment of the call.
     */
    @Override
    public RequestHandle setWakeUpAndSleepTime(WakeupAndSleepTime data, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "SAVE_TSW");
        reqParams.add("openEnable", data.getOpenEnable() ? "1" : "0");
        reqParams.add("closeEnable", data.getCloseEnable() ? "1" : "0");
        reqParams.add("openTime", data.getOpenTime());
        reqParams.add("closeTime", data.getCloseTime());
        reqParams.add("currentTime", getPowerTime());
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Passes only the handler to the inherited doHttpQuery and builds no parameters here, as do
     * the other doHttpQuery overrides in this class.
     */
    @Override
    public RequestHandle getHotspotWakeSleepWeekInfo(RespHandler<WakeSleepWeekInfo> handler) {
        return doHttpQuery(handler);
    }

    /**
     * Builds the weekly schedule keys first and then adds goformId, so the helper's keys and the
     * command share one RequestParams. getSleepInfoList must hold at least seven entries, one for
     * each day index 0 to 6, or the helper throws.
     */
    @Override
    public RequestHandle setHotspotWakeSleepWeekInfo(HotspotWakeSleepWeekInfo info, RespHandler<CommonResult> handler) {
        RequestParams reqParams = getHotspotWakeSleepWeekParams(info);
        reqParams.add("goformId", "SAVE_TSW_WEEK");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Asks for the wifi_settings group with multi_data set to "1".
     */
    @Override
    public RequestHandle getHotspotSettings(RespHandler<HotspotSettings> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "wifi_settings");
        reqParams.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Always sends SwitchOption "0", so this call can only switch the module off.
     */
    @Override
    public RequestHandle closeHotspotModule(RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "switchWiFiModule");
        reqParams.add("SwitchOption", "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Uses SET_WIFI_INFO with wifiEnabled fixed at "0".
     */
    @Override
    public RequestHandle closeHotspotModule10(RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "SET_WIFI_INFO");
        reqParams.add("wifiEnabled", "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getWiFiModuleCapbility(RespHandler<HotspotModuleCapability> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryWiFiModuleCapacity");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getWiFiModuleCapbility10(RespHandler<HotspotModuleCapability10> handler) {
        return doHttpQuery(handler);
    }

    /**
     * Single-value coverage query; the 10 variant below asks for a different cmd name.
     */
    @Override
    public RequestHandle getHotSpotCoverage(RespHandler<HotSpotCoverage> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryWiFiCoverage");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getHotSpotCoverage10(RespHandler<HotSpotCoverage10> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "wifi_coverage");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Sends the enum constant name of the coverage code, so renaming a HotspotCoverageCode
     * constant changes the value the device receives.
     */
    @Override
    public RequestHandle setHotSpotCoverage(HotspotCoverageCode state, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "setWiFiCoverage");
        reqParams.add("WiFiCoverage", state.name());
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Same encoding as setHotSpotCoverage, by constant name, but under the wifi_coverage key with
     * the SET_WIFI_COVERAGE command.
     */
    @Override
    public RequestHandle setHotSpotCoverage10(HotspotCoverageCode state, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "SET_WIFI_COVERAGE");
        reqParams.add("wifi_coverage", state.name());
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getChipCapabilityList(RespHandler<ChipCapabilityList> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryWiFiChipCapacity");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getChipCapabilityList10(RespHandler<ChipCapabilityList10> handler) {
        return doHttpQuery(handler);
    }

    @Override
    public RequestHandle getAccessPointList(RespHandler<AccessPointList> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryAccessPointInfo");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getAccessPointList10(RespHandler<AccessPointList10> handler) {
        return doHttpQuery(handler);
    }

    /**
     * Sends only SSID, chip index, access point index and switch state. The other SSID settings
     * are left out, while saveAccessPointData sends the full set under the same command.
     */
    @Override
    public RequestHandle switchAccessPoint(AccessPointInfo ap, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "setAccessPointInfo");
        reqParams.add("SSID", ap.getSsidInfo().getSSID());
        reqParams.add("ChipIndex", String.valueOf(ap.getChipIndex()));
        reqParams.add("AccessPointIndex", String.valueOf(ap.getAccessPointIndex()));
        reqParams.add("AccessPointSwitchStatus", ap.isEnableHotSpotSwitch() ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Only the m_ssid_enable flag is sent; chip and access point indexes are not part of this
     * request.
     */
    @Override
    public RequestHandle switchAccessPoint10(AccessPointInfo ap, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "SET_WIFI_INFO");
        reqParams.add("m_ssid_enable", ap.isEnableHotSpotSwitch() ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Starts from getSaveAccessPointDataParams, which holds SSID, security and limit values. It
     * then adds the command and the indexes that select which chip and access point to update.
     */
    @Override
    public RequestHandle saveAccessPointData(AccessPointInfo ap, RespHandler<CommonResult> handler) {
        RequestParams reqParams = getSaveAccessPointDataParams(ap);
        reqParams.add("goformId", "setAccessPointInfo");
        reqParams.add("ChipIndex", String.valueOf(ap.getChipIndex()));
        reqParams.add("AccessPointIndex", String.valueOf(ap.getAccessPointIndex()));
        reqParams.add("AccessPointSwitchStatus", ap.isEnableHotSpotSwitch() ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Handles only chip 0: access point index 0 goes to setPrimaryHotspotConfig and index 1 to
     * setSecondaryHotspotConfig. Any other chip or index returns null without a request and never
     * calls the handler, so callers get a null handle in those cases.
     */
    @Override
    public RequestHandle saveAccessPointData10(AccessPointInfo ap, RespHandler<CommonResult> handler) {
        if (ap.getChipIndex() != 0) return null;
        int ssidIndex = ap.getAccessPointIndex();
        if (ssidIndex == 0) return setPrimaryHotspotConfig(ap, handler);
        if (ssidIndex == 1) return setSecondaryHotspotConfig(ap, handler);
        return null;
    }

    @Override
    public RequestHandle getChipAdvancedInfoList(RespHandler<ChipAdvancedInfoList> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryWiFiChipAdvancedInfo");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Fetches four chip values in one call through the comma-separated cmd with multi_data set to
     * "1".
     */
    @Override
    public RequestHandle getChipAdvancedInfoList10(RespHandler<ChipAdvancedInfoList10> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "CountryCode,HT_MCS,wifi_band,wifi_11n_cap");
        reqParams.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Numbers are turned into strings by concatenation with "", e.g. channel 6 becomes "6".
     * CountryCode is sent as given.
     */
    @Override
    public RequestHandle setChipAdvancedInfo(ChipAdvancedInfo info, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "setWiFiChipAdvancedInfo");
        reqParams.add("ChipIndex", "" + info.getChipIndex());
        reqParams.add("CountryCode", info.getCountryCode());
        reqParams.add("WirelessMode", "" + info.getWirelessMode());
        reqParams.add("Channel", "" + info.getChannel());
        reqParams.add("BandWidth", "" + info.getBandWidth());
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * The info argument is ignored. onSuccess runs synchronously on the caller's thread before
     * null is returned, so the handler fires before this method returns.
     */
    @Override
    public RequestHandle setChipAdvancedInfo10(ChipAdvancedInfo info, RespHandler<CommonResult> handler) {
        // Reports success without sending a request.
        handler.onSuccess(new CommonResult("success"));
        return null;
    }

    @Override
    public RequestHandle getMacFilterInfo(RespHandler<MacFilterList> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryDeviceAccessControlList");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getMacFilterInfo10(RespHandler<MacFilterList10> handler) {
        return doHttpQuery(handler);
    }

    /**
     * The inherited fromListHostItemToString turns each list into an array whose element 0 feeds
     * the MAC keys and element 1 the name keys. appendSemicolon then adds a trailing semicolon to
     * each non-empty value.
     */
    @Override
    public RequestHandle setMacFilterInfo(MacFilterInfo macFilterInfo, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "setDeviceAccessControlList");
        String[] mac_blackList = fromListHostItemToString(macFilterInfo.getBlackList());
        String[] mac_WhiteList = fromListHostItemToString(macFilterInfo.getWhiteList());
        reqParams.add("WhiteMacList", appendSemicolon(mac_WhiteList[0]));
        reqParams.add("WhiteNameList", appendSemicolon(mac_WhiteList[1]));
        reqParams.add("BlackMacList", appendSemicolon(mac_blackList[0]));
        reqParams.add("BlackNameList", appendSemicolon(mac_blackList[1]));
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Leaves an empty string as it is and otherwise adds exactly one trailing semicolon, e.g.
     * "AA;BB" becomes "AA;BB;".
     */
    private String appendSemicolon(String str) {
        return "".equals(str) ? str : str + ";";
    }

    /**
     * Black-list entries fill wifi_hostname_black_list, wifi_mac_black_list and black_list, and
     * white-list MACs fill white_list and wifi_mac_white_list. Unlike setMacFilterInfo, no
     * trailing semicolon is added. The filter mode goes out twice, as ACL_mode and as
     * macFilteringMode.
     */
    @Override
    public RequestHandle setMacFilterInfo10(MacFilterInfo macFilterInfo, RespHandler<CommonResult> handler) {
        String[] allowList = fromListHostItemToString(macFilterInfo.getBlackList());
        String[] blockList = fromListHostItemToString(macFilterInfo.getWhiteList());
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "WIFI_MAC_FILTER");
        reqParams.add("ACL_mode", macFilterInfo.getFilterMode() + "");
        reqParams.add("macFilteringMode", macFilterInfo.getFilterMode() + "");
        reqParams.add("wifi_hostname_black_list", allowList[1]);
        reqParams.add("wifi_mac_black_list", allowList[0]);
        reqParams.add("black_list", allowList[0]);
        reqParams.add("white_list", blockList[0]);
        reqParams.add("wifi_mac_white_list", blockList[0]);
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Adds or deletes one MAC depending on isDel; both actions use the same wifi_mac_white_list
     * key and differ only in goformId.
     */
    @Override
    public RequestHandle modiFyWhiteList(String mac, boolean isDel, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", isDel ? "WIFI_WHITE_LIST_DEL" : "WIFI_WHITE_LIST_ADD");
        reqParams.add("wifi_mac_white_list", mac);
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getWpsStatus(RespHandler<WpsStatus> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryWpsStatus");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getWpsStatus10(RespHandler<WpsStatus10> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "WscModeOption");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * wpsMode is sent by its enum constant name, and wpsPin is passed unchanged.
     */
    @Override
    public RequestHandle openWps(WpsParameters params, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "startWps");
        reqParams.add("ChipIndex", "" + params.chipIndex);
        reqParams.add("ActiveWpsAccessPointIndex", "" + params.accessPointIndex);
        reqParams.add("WpsMode", params.wpsMode.name());
        reqParams.add("WpsPin", params.wpsPin);
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * wifi_wps_index is accessPointIndex plus one, so index 0 is sent as "1" and index 1 as "2".
     * This request also carries WPS_SSID, which openWps does not send.
     */
    @Override
    public RequestHandle openWps10(WpsParameters params, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "WIFI_WPS_SET");
        reqParams.add("WPS_SSID", params.wpsSSID);
        reqParams.add("wps_mode", params.wpsMode.name());
        reqParams.add("wps_pin", params.wpsPin);
        reqParams.add("wifi_wps_index", (params.accessPointIndex + 1) + "");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Single-value query under queryStationAccessedTimeSpan; the 10 variant asks for
     * wifi_station_mac_time instead.
     */
    @Override
    public RequestHandle getConnectedDeviceDuration(RespHandler<DeviceConnectedDuration> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "queryStationAccessedTimeSpan");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    @Override
    public RequestHandle getConnectedDeviceDuration10(RespHandler<ConnectedDeviceDuration10> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("cmd", "wifi_station_mac_time");
        return sendRequest("/goform/goform_get_cmd_process", reqParams, handler);
    }

    /**
     * Builds the full config for access point index 0 of chip 0. cipher is "1" only for WPA2PSK
     * and "2" for every other mode. security_shared_mode is "NONE" only for OPEN and "2"
     * otherwise.
     */
    private RequestHandle setPrimaryHotspotConfig(AccessPointInfo ap, RespHandler<CommonResult> handler) {
        SsidInfo ssidInfo = ap.getSsidInfo();
        AuthMode authMode = ssidInfo.getAuthMode();
        String password = ssidInfo.getPassword();
        // getBytes uses the platform default charset, and NO_WRAP keeps line breaks out of the
        // encoded form value. A null password throws here, before any request.
        String encodePassword = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "SET_WIFI_SSID1_SETTINGS");
        reqParams.add("ssid", ssidInfo.getSSID());
        reqParams.add("broadcastSsidEnabled", ssidInfo.isHideHotSpot() ? "1" : "0");
        reqParams.add("security_mode", authMode.name());
        reqParams.add("cipher", (authMode == AuthMode.WPA2PSK) ? "1" : "2");
        reqParams.add("security_shared_mode", (authMode == AuthMode.OPEN) ? "NONE" : "2");
        reqParams.add("passphrase", encodePassword);
        reqParams.add("MAX_Access_num", String.valueOf(ssidInfo.getMaxConnectedCount()));
        reqParams.add("NoForwarding", ssidInfo.isNoForwarding() ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Same steps as setPrimaryHotspotConfig, applied for access point index 1. It uses the m_
     * prefixed keys, m_WPAPSK1 for the password and the SET_WIFI_SSID2_SETTINGS command.
     */
    private RequestHandle setSecondaryHotspotConfig(AccessPointInfo ap, RespHandler<CommonResult> handler) {
        SsidInfo ssidInfo = ap.getSsidInfo();
        AuthMode authMode = ssidInfo.getAuthMode();
        String password = ssidInfo.getPassword();
        String encodePassword = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "SET_WIFI_SSID2_SETTINGS");
        reqParams.add("m_SSID", ssidInfo.getSSID());
        reqParams.add("m_HideSSID", ssidInfo.isHideHotSpot() ? "1" : "0");
        reqParams.add("m_AuthMode", authMode.name());
        reqParams.add("cipher", (authMode == AuthMode.WPA2PSK) ? "1" : "2");
        reqParams.add("m_EncrypType", (authMode == AuthMode.OPEN) ? "NONE" : "2");
        reqParams.add("m_WPAPSK1", encodePassword);
        reqParams.add("m_MAX_Access_num", String.valueOf(ssidInfo.getMaxConnectedCount()));
        reqParams.add("m_NoForwarding", ssidInfo.isNoForwarding() ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * 保存SSID，password，maxCount等信息
     */
    private RequestParams getSaveAccessPointDataParams(AccessPointInfo ap) {
        // Returns params without a goformId or indexes, so the caller must add the command and the
        // chip and access point indexes before sending.
        RequestParams reqParams = new RequestParams();
        SsidInfo ssidInfo = ap.getSsidInfo();
        AuthMode authMode = ssidInfo.getAuthMode();
        String password = ssidInfo.getPassword();
        // Encodes the password exactly as the two config helpers do, so a null password also
        // throws here.
        String encodePassword = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        reqParams.add("SSID", ssidInfo.getSSID());
        reqParams.add("ApMaxStationNumber", String.valueOf(ssidInfo.getMaxConnectedCount()));
        reqParams.add("ApIsolate", ssidInfo.isNoForwarding() ? "1" : "0");
        reqParams.add("AuthMode", authMode.name());
        // Derived from the auth mode by getEncrypType, e.g. WPA2PSK gives "CCMP" and OPEN gives
        // "NONE".
        reqParams.add("EncrypType", getEncrypType(authMode));
        reqParams.add("Password", encodePassword);
        reqParams.add("ApBroadcastDisabled", ssidInfo.isHideHotSpot() ? "1" : "0");
        return reqParams;
    }

    /**
     * Formats this device's current time as 24-hour hours and minutes, e.g. 9:05 in the evening
     * gives "21:05". A new formatter per call avoids sharing a SimpleDateFormat, which is not
     * thread-safe.
     */
    private String getPowerTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * Maps OPEN to "NONE", WPA2PSK to "CCMP" and WPAPSKWPA2PSK to "TKIPCCMP". Any other mode, null
     * included, falls through to an empty string.
     */
    private String getEncrypType(AuthMode authMode) {
        if (authMode == AuthMode.OPEN) {
            return "NONE";
        } else if (authMode == AuthMode.WPA2PSK) {
            return "CCMP";
        } else if (authMode == AuthMode.WPAPSKWPA2PSK) {
            return "TKIPCCMP";
        } else {
            return "";
        }
    }

    /**
     * Ignores its arguments and returns null without a request; the handler is not called.
     */
    @Override
    public RequestHandle setGuestHotspotAccessExpireSpan(boolean disable, int minutes, RespHandler<CommonResult> handler) {
        return null;
    }

    @Override
    public RequestHandle getGuestAccessTime(RespHandler<GuestLimitation> handler) {
        return doHttpQuery(handler);
    }

    /**
     * The limit is sent as its decimal string under GuestSsidCloseTime, with no range check.
     */
    @Override
    public RequestHandle setGuestAccessTime(int limit, RespHandler<CommonResult> handler) {
        RequestParams reqParams = new RequestParams();
        reqParams.add("goformId", "setGuestSsidCloseTime");
        reqParams.add("GuestSsidCloseTime", "" + limit);
        return sendRequest("/goform/goform_set_cmd_process", reqParams, handler);
    }

    /**
     * Sets both switches as 1/0 and leaves the general wake and sleep time keys empty, then adds
     * per-day keys only for days whose entry is not empty. The days with settings are collected
     * into wifi_sleep_week: with entries set on days 1 and 3, checked grows to ",1,3" and is sent
     * as "1,3".
     */
    private RequestParams getHotspotWakeSleepWeekParams(HotspotWakeSleepWeekInfo weekInfo) {
        RequestParams params = new RequestParams();
        params.put("web_wake_switch", weekInfo.isWakeOpen() ? "1" : "0");
        params.put("web_sleep_switch", weekInfo.isSleepOpen() ? "1" : "0");
        params.put("web_wake_time", "");
        params.put("web_sleep_time", "");
        String checked = "";
        List<HotspotWakeSleepInfo> timeInfoList = weekInfo.getSleepInfoList();
        // Reads exactly seven entries, indexes 0 to 6. A shorter list throws
        // IndexOutOfBoundsException, and any entries past the seventh are ignored.
        for (int i = 0; i < 7; i++) {
            HotspotWakeSleepInfo sleepInfo = timeInfoList.get(i);
            // An empty day gets neither time key nor a place in the day list.
            if (sleepInfo.isEmpty()) {
                continue;
            }
            params.put("web_sleep_time_" + i, sleepInfo.getSleepTime());
            params.put("web_wake_time_" + i, sleepInfo.getWakeTime());
            checked += "," + i;
        }
        // Drop the leading comma of the day list.
        checked = checked.isEmpty() ? "" : checked.substring(1);
        // With no day set, wifi_sleep_week is sent as an empty string.
        params.put("wifi_sleep_week", checked);
        return params;
    }
}
