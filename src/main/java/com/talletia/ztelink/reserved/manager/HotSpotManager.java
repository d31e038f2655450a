/*
 * Hotspot facade: every interface method forwards its arguments, with primitives boxed, through
 * handleData to the same-named public method of HotSpotManagerImplement's singleton in the impl
 * subpackage. That method is chosen by name, argument count and argument types. Utils is separate
 * and local: it builds the country, channel, mode and bandwidth choices for advanced WiFi settings
 * from fixed tables and returns a new map or array on each call.
 */
package com.talletia.ztelink.reserved.manager;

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
import com.talletia.ztelink.reserved.manager.interfaces.HotspotManagerInterface;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 热点相关接口manager
 *
 */
public class HotSpotManager extends BaseManager implements HotspotManagerInterface {

    /**
     * Set on the first getInstance call and then kept; guarded by the class lock of the
     * synchronized getInstance.
     */
    private static HotSpotManager _instance;

    /**
     * Regulatory tables for the advanced WiFi settings; they make no request.
     */
    public Utils utils = new Utils();

    /**
     * Protected, so outside the package only subclasses can create instances; others go through
     * getInstance.
     */
    protected HotSpotManager() {
    }

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public synchronized static HotSpotManager getInstance() {
        if (_instance == null) {
            _instance = new HotSpotManager();
        }
        return _instance;
    }

    @Override
    public void getHotspotModuleCapability(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getH3gHotspotModuleCapability(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * switchAccessPoint and setAccessPointInfo take the same argument types; only the method name
     * read from the call stack tells them apart.
     */
    @Override
    public void switchAccessPoint(AccessPointInfo accessPointInfo, CallbackInterface callback) {
        super.handleData(accessPointInfo, callback);
    }

    @Override
    public void switchHotspotChip(ChipGroup chipGroup, boolean needOpen, CallbackInterface callback) {
        // needOpen arrives as a Boolean; findMethod accepts any non-null argument for the
        // implement's primitive parameter, so boxing never blocks the match.
        super.handleData(chipGroup, needOpen, callback);
    }

    @Override
    public void getAccessPointList(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getChipCapabilityList(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getChipAdvancedInfoList(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getHotspotCoverage(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * With no arguments handleData looks for a zero-parameter implement method; there is no
     * callback, so a failure inside it surfaces only as the exception handleData rethrows.
     */
    @Override
    public void closeHotspotModule() {
        super.handleData();
    }

    @Override
    public void setHotspotCoverage(HotspotCoverageCode hotspotCoverageCode, CallbackInterface callback) {
        super.handleData(hotspotCoverageCode, callback);
    }

    @Override
    public void setChipAdvancedInfo(ChipAdvancedInfo chipAdvanceInfo, CallbackInterface callback) {
        super.handleData(chipAdvanceInfo, callback);
    }

    @Override
    public void setAccessPointInfo(AccessPointInfo accessPointInfo, CallbackInterface callback) {
        super.handleData(accessPointInfo, callback);
    }

    /**
     * A null pin still matches the implement's String parameter, since null matches any object
     * parameter.
     */
    @Override
    public void openWps(AccessPointInfo accessPointInfo, WpsModeCode wpsModeCode, String pin,
                        CallbackInterface callback) {
        super.handleData(accessPointInfo, wpsModeCode, pin, callback);
    }

    @Override
    public void getWpsStatus(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getGuestHotspotAccessLimitation(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Generic types are erased, so the lookup checks only that macList is a List, not its
     * elements.
     */
    @Override
    public void removeMacFromGuestBlockList(List<HostItem> macList, CallbackInterface callback) {
        super.handleData(macList, callback);
    }

    @Override
    public void getGuestLimitationInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Minutes go as an Integer to the implement's primitive parameter.
     */
    @Override
    public void setGuestAccessTime(int guestAccessTimeInMinute, CallbackInterface callback) {
        super.handleData(guestAccessTimeInMinute, callback);
    }

    /**
     * Arguments go in declared order, a Boolean then an Integer then the callback, and are matched
     * to the implement's parameters by position.
     */
    @Override
    public void setGuestHotspotAccessExpireSpan(boolean isClearBlockList, int guestAccessTimeInMinutes,
                                                CallbackInterface callback) {
        super.handleData(isClearBlockList, guestAccessTimeInMinutes, callback);
    }

    @Override
    public void getWakeupAndSleepTime(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setWakeupAndSleepTime(WakeupAndSleepTime wakeupAndSleepTime, CallbackInterface callback) {
        super.handleData(wakeupAndSleepTime, callback);
    }

    @Override
    public void getSleepTime(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setSleepTime(int autoSleepTime, CallbackInterface callback) {
        super.handleData(autoSleepTime, callback);
    }

    @Override
    public void getCurrentlyConnectedDevicesInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getConnectedDeviceDuration(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * The caller's stack frame gives the name setCurrentlyConnectedDeviceAlias, which must exist
     * on the implement with three parameters.
     */
    @Override
    public void setCurrentlyConnectedDeviceAlias(String mac, String newAlias, CallbackInterface callback) {
        super.handleData(mac, newAlias, callback);
    }

    @Override
    public void getQrcImage(String url, CallbackInterface callback) {
        super.handleData(url, callback);
    }

    /**
     * Both the filter info and the whitelist operation may be null and still match object
     * parameters.
     */
    @Override
    public void setMacFilterInfo(MacFilterInfo macFilterInfo, WhiteListoperation whiteListoperation,
                                 CallbackInterface callback) {
        super.handleData(macFilterInfo, whiteListoperation, callback);
    }

    @Override
    public void getMacFilterInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getHotspotWakeSleepWeekInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setHotspotWakeSleepWeekInfo(HotspotWakeSleepWeekInfo hotspotWakeSleepWeekInfo,
                                            CallbackInterface callback) {
        super.handleData(hotspotWakeSleepWeekInfo, callback);
    }

    @Override
    public void getDfsStatus(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void switchWifiDfs(boolean on, CallbackInterface callback) {
        super.handleData(on, callback);
    }

    @Override
    public void getWifiDfsSwitch(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * scanWifiChannel and optimizeWifiChannelAutomatically share argument types; the caller's
     * method name picks between them.
     */
    @Override
    public void scanWifiChannel(int accessPointIndex, CallbackInterface callback) {
        super.handleData(accessPointIndex, callback);
    }

    /**
     * Both ints are boxed and matched by position to the implement's parameters.
     */
    @Override
    public void selectWifiChannelManually(int accessPointIndex, int channelID, CallbackInterface callback) {
        super.handleData(accessPointIndex, channelID, callback);
    }

    @Override
    public void optimizeWifiChannelAutomatically(int accessPointIndex, CallbackInterface callback) {
        super.handleData(accessPointIndex, callback);
    }

    @Override
    public void setAutoOptimizeWifiChannelStatus(boolean enabled, CallbackInterface callback) {
        super.handleData(enabled, callback);
    }

    @Override
    public void getAutoOptimizeWifiChannelStatus(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Country, channel, network mode and bandwidth choices for ChipAdvancedInfo. Channels map to
     * their centre frequency in MHz; channel 0 is the device's automatic choice. Network modes:
     * 0 11b, 1 11g, 2 11n, 3 11b/g, 4 11b/g/n (2.4 GHz); 5 11a, 6 11a/n, 7 11a/n/ac (5 GHz).
     * Bandwidths: 0 20 MHz, 1 20/40 MHz, 2 20/40/80 MHz. An unknown country or mode gives an
     * empty result.
     */
    public static class Utils {
        /**
         * 5 GHz channel groups in ascending order; every channel maps to 5000 + 5 × channel MHz,
         * e.g. 36 to 5180 and 165 to 5825.
         */
        private static final int[] LOW_5G = {36, 40, 44, 48, 52, 56, 60, 64};
        private static final int[] MID_5G = {100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140};
        private static final int[] HIGH_5G = {149, 153, 157, 161, 165};

        // code, name, highest 2.4 GHz channel, 5 GHz channel groups (L low, M 100-140, X 100-144,
        // A 100-116 with 132-144, H 149-165)
        private static final String[][] COUNTRIES = {
                {"CN", "China", "13", "LH"},
                {"US", "United States", "11", "LXH"},
                {"CA", "Canada", "11", "LAH"},
                {"GB", "United Kingdom", "13", "LM"},
                {"DE", "Germany", "13", "LM"},
                {"FR", "France", "13", "LM"},
                {"IT", "Italy", "13", "LM"},
                {"ES", "Spain", "13", "LM"},
                {"JP", "Japan", "13", "LM"},
                {"AU", "Australia", "13", "LAH"},
                {"BR", "Brazil", "13", "LMH"},
                {"IN", "India", "13", "LH"}};

        /**
         * LinkedHashMap keeps the table's order, so the twelve codes come back from CN to IN; each
         * call builds a fresh map the caller may change.
         */
        public Map<String, String> getCountryList24G() {
            Map<String, String> countries = new LinkedHashMap<>();
            for (String[] country : COUNTRIES) {
                countries.put(country[0], country[1]);
            }
            return countries;
        }

        /**
         * The 5 GHz country list is the same twelve entries, again as a new map.
         */
        public Map<String, String> getCountryList5G() {
            return getCountryList24G();
        }

        /**
         * For US the highest channel is 11, giving 0→0, then 1→2412 up to 11→2462; CN goes on to
         * 13→2472. A null or unknown code leaves the map empty.
         */
        public Map<Integer, Integer> getChannelList24GByCountryCode(String countryCode) {
            Map<Integer, Integer> channels = new LinkedHashMap<>();
            String[] country = findCountry(countryCode);
            if (country != null) {
                channels.put(0, 0);
                for (int channel = 1; channel <= Integer.parseInt(country[2]); channel++) {
                    // 2.4 GHz channels are 5 MHz apart from 2412 at channel 1: 2407 + 5 × channel.
                    channels.put(channel, 2407 + 5 * channel);
                }
            }
            return channels;
        }

        /**
         * US ("LXH") yields 0, the eight low channels, 100–140 plus 144, and 149–165, for 26
         * entries; CA ("LAH") drops 120–128 and yields 23.
         */
        public Map<Integer, Integer> getChannelList5GByCountryCode(String countryCode) {
            Map<Integer, Integer> channels = new LinkedHashMap<>();
            String[] country = findCountry(countryCode);
            if (country != null) {
                // 0 is put first, so it leads the map ahead of the real channels.
                channels.put(0, 0);
                for (char group : country[3].toCharArray()) {
                    // Any letter other than L or H, so M, X and A alike, starts from the 100–140
                    // list.
                    int[] list = group == 'L' ? LOW_5G : group == 'H' ? HIGH_5G : MID_5G;
                    for (int channel : list) {
                        // Only group A skips 120, 124 and 128.
                        if (group == 'A' && channel >= 120 && channel <= 128) {
                            continue;
                        }
                        channels.put(channel, 5000 + 5 * channel);
                    }
                    // Added after the loop so 144 follows 140 in the map's order; 5720 equals 5000
                    // + 5 × 144.
                    if (group == 'X' || group == 'A') {
                        channels.put(144, 5720);
                    }
                }
            }
            return channels;
        }

        /**
         * Each call returns a fresh array, so callers may change it.
         */
        public int[] getWifiNetworkModeList24G() {
            return new int[]{0, 1, 2, 3, 4};
        }

        public int[] getWifiNetworkModeList5G() {
            return new int[]{5, 6, 7};
        }

        /**
         * Mode 4 gives {0, 1} and mode 7 gives {0, 1, 2}: the widest choice grows with n and then
         * ac.
         */
        public int[] getBandwidthListByWifiNetworkMode(int wifiNetworkMode) {
            switch (wifiNetworkMode) {
                case 0:
                case 1:
                case 3:
                case 5:
                    return new int[]{0};
                case 2:
                case 4:
                case 6:
                    return new int[]{0, 1};
                case 7:
                    return new int[]{0, 1, 2};
                default:
                    return new int[0];
            }
        }

        /**
         * Matching ignores case, so "us" finds the US row; equalsIgnoreCase is false for null, so
         * a null code returns null.
         */
        private static String[] findCountry(String countryCode) {
            for (String[] country : COUNTRIES) {
                if (country[0].equalsIgnoreCase(countryCode)) {
                    return country;
                }
            }
            return null;
        }
    }
}
