package com.talletia.ztelink.h3g;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ApChannelInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.ChipCapability;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.GuestLimitationInfo;
import com.talletia.ztelink.bean.hotspot.H3gHotspotModuleCapability;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.DfsStatusCode;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;
import com.talletia.ztelink.reserved.ahal.base.HttpApiWlan;
import com.talletia.ztelink.reserved.ahal.base.HttpApiWlanForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.AccessPointListForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.ChipAdvancedInfoListForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.ChipCapabilityList10;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.DfsStatusForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.DfsSwitchForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.GuestForbiddenListForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.GuestLimitationForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.GuestSwitchForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.VersionInfoForHuiTube;
import com.talletia.ztelink.reserved.ahal.bean.WpsStatusForHuiTube;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.HotSpotManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thin facade over the hotspot SDK. Some calls go to HttpApiWlanForHuiTube and convert its
 * response beans to the public types; the rest pass straight to the shared HotSpotManager. Results
 * arrive only through the SdkCallback, never as return values.
 */
public class H3gHotspotManagerForHuiTube {
    private H3gHotspotManagerForHuiTube() {}

    /**
     * Created lazily by getInstance, and the private constructor keeps it the only instance.
     */
    private static H3gHotspotManagerForHuiTube _instance;

    /**
     * Synchronized so two threads calling this at first use cannot create two instances.
     */
    public static synchronized H3gHotspotManagerForHuiTube getInstance() {
        if (_instance == null) {
            _instance = new H3gHotspotManagerForHuiTube();
        }
        return _instance;
    }

    /**
     * Get hotspot module capability.
     * 
     * @param callback Class<H3gHotspotModuleCapability>
     */
    public void getHotspotModuleCapability(final SdkCallback<H3gHotspotModuleCapability> callback) {
        // Answered locally with fixed values and no device request, so the callback runs on the
        // caller's thread before this method returns.
        callback.operateSuccess(new H3gHotspotModuleCapability(2, true));
    }

    /**
     * Get hotspot chip capability.
     * 
     * @param callback Class<List<ChipCapability>>
     */
    public void getChipCapabilityList(final SdkCallback<List<ChipCapability>> callback) {
        // The device reports one capability record, and it is expanded into one ChipCapability per
        // chip.
        RespHandler<ChipCapabilityList10> handler =
                new RespHandler<ChipCapabilityList10>(callback) {
                    @Override
                    public void onSuccess(ChipCapabilityList10 data) {
                        // two hotspot chips, both with the same station number constraint
                        int connectStationNumberConstraint = data.getMaxStationNumber();

                        // The second argument is the reported multi-SSID value plus one, so a
                        // reported 1 becomes 2. The last argument tells the two chips apart, 0
                        // here and 1 below.
                        ChipCapability chipCapability1 =
                                new ChipCapability(connectStationNumberConstraint,
                                        data.getSupportMultiSsid() + 1, 0);
                        ChipCapability chipCapability2 =
                                new ChipCapability(connectStationNumberConstraint,
                                        data.getSupportMultiSsid() + 1, 1);

                        // The entry built with 0 is added first, so its list position matches that
                        // argument.
                        List<ChipCapability> list = new ArrayList<ChipCapability>();
                        list.add(chipCapability1);
                        list.add(chipCapability2);
                        callback.operateSuccess(list);
                    }
                };
        // This call uses the shared HttpApiWlan endpoint, unlike the other requests here, which
        // use the HuiTube variant.
        HttpApiWlan.getInstance().getChipCapabilityList10(handler);
    }

    /**
     * Get access point list.
     * 
     * @param callback Class<List<AccessPointInfo>>
     */
    public void getAccessPointList(final SdkCallback<List<AccessPointInfo>> callback) {
        RespHandler<AccessPointListForHuiTube> handler =
                new RespHandler<AccessPointListForHuiTube>(callback) {
                    @Override
                    public void onSuccess(AccessPointListForHuiTube data) {
                        // The list is passed on as the bean returns it, with no filtering here.
                        callback.operateSuccess(data.getAccessPointInfoList());
                    }
                };
        HttpApiWlanForHuiTube.getInstance().getAccessPointList(handler);
    }

    /**
     * Get hotspot chip advanced info list.
     * 
     * @param callback Class<List<ChipAdvancedInfo>>
     */
    public void getChipAdvancedInfoList(final SdkCallback<List<ChipAdvancedInfo>> callback) {
        RespHandler<ChipAdvancedInfoListForHuiTube> handler =
                new RespHandler<ChipAdvancedInfoListForHuiTube>(callback) {
                    @Override
                    public void onSuccess(ChipAdvancedInfoListForHuiTube data) {
                        callback.operateSuccess(data.getChipAdvancedInfoList());
                    }
                };
        HttpApiWlanForHuiTube.getInstance().getChipAdvancedInfoList(handler);
    }

    /**
     * Set hotspot chip advanced info.
     * 
     * @param info ChipAdvancedInfo
     * @param callback Class<Result>
     */
    public void setChipAdvancedInfo(final ChipAdvancedInfo info, final SdkCallback<Result> callback) {
        RespHandler<CommonResult> handler = getCommonResultHandler(callback);
        HttpApiWlanForHuiTube.getInstance().setChipAdvancedInfo(info, handler);
    }

    /**
     * Get hotspot coverage.
     * 
     * @param callback Class<HotspotCoverageCode>
     */
    public void getHotspotCoverage(final SdkCallback<HotspotCoverageCode> callback) {
        // Delegated unchanged, so request building and parsing are done by the shared manager.
        HotSpotManager.getInstance().getHotspotCoverage(callback);
    }

    /**
     * Set hotspot coverage.
     * 
     * @param coverage the coverage code
     * @param callback Class<Result>
     */
    public void setHotspotCoverage(final HotspotCoverageCode coverage,
            final SdkCallback<Result> callback) {
        HotSpotManager.getInstance().setHotspotCoverage(coverage, callback);
    }

    /**
     * Get wakeup and sleep time.
     * 
     * @param callback Class<WakeupAndSleepTime>
     */
    public void getWakeupAndSleepTime(final SdkCallback<WakeupAndSleepTime> callback) {
        HotSpotManager.getInstance().getWakeupAndSleepTime(callback);
    }

    /**
     * Set wakeup and sleep time.
     * 
     * @param wakeupAndSleepTime The wakeup and sleep time to set.
     * @param callback Class<Result>
     */
    public void setWakeupAndSleepTime(final WakeupAndSleepTime wakeupAndSleepTime,
            final SdkCallback<Result> callback) {
        HotSpotManager.getInstance().setWakeupAndSleepTime(wakeupAndSleepTime, callback);
    }

    /**
     * Get MacFilter info.
     * 
     * @param callback Class<MacFilterInfo>
     */
    public void getMacFilterInfo(final SdkCallback<MacFilterInfo> callback) {
        HotSpotManager.getInstance().getMacFilterInfo(callback);
    }

    /**
     * Set MacFilter info.
     * 
     * @param macFilterInfo MacFilterInfo
     * @param callback Class<Result>
     */
    public void setMacFilterInfo(MacFilterInfo macFilterInfo, final SdkCallback<Result> callback) {
        // The whitelist operation is fixed to None, so callers of this facade cannot request a
        // different one.
        HotSpotManager.getInstance().setMacFilterInfo(macFilterInfo, WhiteListoperation.None,
                callback);
    }

    /**
     * Close hotspot module.
     */
    public void closeHotspotModule() {
        // There is no caller callback, so the handler is built with null, and
        // getCommonResultHandler skips the success report.
        final RespHandler<CommonResult> postHandler = getCommonResultHandler(null);
        // read the guest switch first, then close the hotspot module with it
        RespHandler<GuestSwitchForHuiTube> handler = new RespHandler<GuestSwitchForHuiTube>() {

            @Override
            public void onSuccess(GuestSwitchForHuiTube data) {
                // The close request carries the guest switch value just read, so it can only be
                // sent after getGuestSwitch has answered.
                HttpApiWlanForHuiTube.getInstance().closeHotspotModule(data.getGuest_switch(),
                        postHandler);
            }
        };
        // The method returns before either request completes, and the caller gets no result.
        HttpApiWlanForHuiTube.getInstance().getGuestSwitch(handler);
    }

    /**
     * Open wps.
     * 
     * @param accesspointInfo AccessPointInfo
     * @param mode WpsModeCode
     * @param pin Wps pin
     * @param callback Class<Result>
     */
    public void openWps(final AccessPointInfo accesspointInfo, WpsModeCode mode, String pin,
            SdkCallback<Result> callback) {
        RespHandler<CommonResult> handler = getCommonResultHandler(callback);
        // Mode and pin are forwarded unchanged, and nothing here checks that a pin is given for a
        // mode that needs one.
        HttpApiWlanForHuiTube.getInstance().openWps(accesspointInfo, mode, pin, handler);
    }

    /**
     * set accesspoint info.
     * 
     * @param info AccessPointInfo
     * @param callback Class<Result>
     */
    public void setAccessPointInfo(AccessPointInfo info, SdkCallback<Result> callback) {
        RespHandler<CommonResult> handler = getCommonResultHandler(callback);
        HttpApiWlanForHuiTube.getInstance().setAccessPointInfo(info, handler);
    }

    /**
     * Get wps status.
     * 
     * @param callback Class<Boolean>
     */
    public void getWpsStatus(final SdkCallback<Boolean> callback) {
        RespHandler<WpsStatusForHuiTube> handler = new RespHandler<WpsStatusForHuiTube>(callback) {

            @Override
            public void onSuccess(WpsStatusForHuiTube data) {
                // Only the in-progress flag is reported, and the rest of the status bean is
                // dropped.
                callback.operateSuccess(data.isWpsDoing());
            }
        };
        HttpApiWlanForHuiTube.getInstance().getWpsStatus(handler);
    }

    /**
     * Get currently connected devices info.
     * 
     * @param callback Class<List<ConnectedDeviceInfo>>
     */
    public void getCurrentlyConnectedDevicesInfo(
            final SdkCallback<List<ConnectedDeviceInfo>> callback) {
        HotSpotManager.getInstance().getCurrentlyConnectedDevicesInfo(callback);
    }

    /**
     * Set currently connect device alias.
     * 
     * @param macAddress mac address
     * @param newName new name
     * @param callback Class<Result>
     */
    public void setCurrentlyConnectedDeviceAlias(String macAddress, String newName,
            SdkCallback<Result> callback) {
        HotSpotManager.getInstance().setCurrentlyConnectedDeviceAlias(macAddress, newName,
                callback);
    }

    /**
     * Switch hotspot chip
     * 
     * @param chipGroup Hotspot chip id
     * @param guestEnable Guest enable
     * @param callback Class<Result>
     */
    public void switchHotspotChip(ChipGroup chipGroup, boolean guestEnable,
            SdkCallback<Result> callback) {
        RespHandler<CommonResult> handler = getCommonResultHandler(callback);
        // The chip and the guest flag travel in the same request.
        HttpApiWlanForHuiTube.getInstance().switchHotspotChip(chipGroup, guestEnable, handler);
    }

    /**
     * Shared adapter that turns a CommonResult into a Result for calls that only report success. A
     * null callback is accepted, as closeHotspotModule passes one, and then the success is
     * dropped.
     */
    protected RespHandler<CommonResult> getCommonResultHandler(final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                if (callback != null) {
                    callback.operateSuccess(new Result(data.isSuccess()));
                }
            }
        };
        return handler;
    }

    /**
     * Static pass-throughs to HotSpotManager's utils. Unlike the manager's instance methods, they
     * return values directly instead of through callbacks.
     */
    public static class Utils {

        /**
         * Get 2.4G country list.
         * 
         * @return Country list, { 'key' = country code , 'value' = country name }
         */
        public static Map<String, String> getCountryList24G() {
            return HotSpotManager.getInstance().utils.getCountryList24G();
        }

        /**
         * get 5G country list.
         * 
         * @return Country list, { 'key' = country code , 'value' = country name }
         */
        public static Map<String, String> getCountryList5G() {
            return HotSpotManager.getInstance().utils.getCountryList5G();
        }

        /**
         * Get 2.4G channel list by country code.
         * 
         * @param countryCode Country code
         * @return Channel list, { 'key' = Channel index , 'value' = Display name }
         */
        public static Map<Integer, Integer> getChannelList24GByCountryCode(String countryCode) {
            return HotSpotManager.getInstance().utils.getChannelList24GByCountryCode(countryCode);
        }

        /**
         * Get 5G channel list by country code.
         * 
         * @param countryCode Country code
         * @return Channel list, { 'key' = Channel index , 'value' = Display name }
         */
        public static Map<Integer, Integer> getChannelList5GByCountryCode(String countryCode) {
            return HotSpotManager.getInstance().utils.getChannelList5GByCountryCode(countryCode);
        }

        /**
         * Get 2.4G network list.
         * 
         * @return Network list
         */
        public static int[] getWifiNetworkModeList24G() {
            return HotSpotManager.getInstance().utils.getWifiNetworkModeList24G();
        }

        /**
         * get 5G network list.
         * 
         * @return Network list
         */
        public static int[] getWifiNetworkModeList5G() {
            return HotSpotManager.getInstance().utils.getWifiNetworkModeList5G();
        }

        /**
         * get bandwidth list by network mode.
         * 
         * @param wifiNetworkMode Wifi network mode.
         * @return Bandwidth list.
         */
        public static int[] getBandwidthListByWifiNetworkMode(int wifiNetworkMode) {
            return HotSpotManager.getInstance().utils.getBandwidthListByWifiNetworkMode(wifiNetworkMode);
        }
    }

    /**
     * Not a singleton. It holds no state, so callers may create instances freely and every
     * instance behaves the same.
     */
    public static class Guest {

        /**
         * Two requests run in sequence, the limitation first and then the forbidden list. The
         * callback fires once, only after both succeed. If the second request fails, the first
         * result is not delivered.
         */
        public void getGuestHotspotAccessLimitation(final SdkCallback<GuestLimitationInfo> callback) {
            RespHandler<GuestLimitationForHuiTube> handler =
                    new RespHandler<GuestLimitationForHuiTube>(callback) {

                        @Override
                        public void onSuccess(final GuestLimitationForHuiTube data) {
                            RespHandler<GuestForbiddenListForHuiTube> forbiddenHandler =
                                    new RespHandler<GuestForbiddenListForHuiTube>(callback) {

                                @Override
                                public void onSuccess(
                                        GuestForbiddenListForHuiTube forbiddenList) {
                                    // The block list from the second response is written into the
                                    // info object from the first response before it is handed
                                    // over.
                                    GuestLimitationInfo info = data.getGuestLimitationInfo();
                                    info.setGuestBlockList(forbiddenList.guestBlockList());
                                    callback.operateSuccess(info);
                                }
                            };
                            HttpApiWlanForHuiTube.getInstance()
                                    .getGuestForbiddenList(forbiddenHandler);
                        }
                    };
            HttpApiWlanForHuiTube.getInstance().getGuestHotspotAccessLimitation(handler);
        }

        /**
         * Remove mac from guest block list.
         * 
         * @param removedMacList Mac list to be removed.
         * @param callback Class<Result>
         */
        public void removeMacFromGuestBlockList(List<HostItem> removedMacList,
                SdkCallback<Result> callback) {
            // This repeats the conversion in getCommonResultHandler, because this class is static
            // and has no outer instance to call that method on.
            RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {

                @Override
                public void onSuccess(CommonResult data) {
                    if (callback != null) {
                        callback.operateSuccess(new Result(data.isSuccess()));
                    }
                }
            };
            HttpApiWlanForHuiTube.getInstance().removeMacFromGuestBlockList(removedMacList,
                    handler);
        }

        /**
         * set guest access expire span.
         * 
         * @param enable GuestAccessExpireSpanEnable
         * @param expireTime GuestAccessExpireSpan
         * @param callback Class<Result>
         */
        public void setGuestHotspotAccessExpireSpan(boolean enable, int expireTime,
                SdkCallback<Result> callback) {
            RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {

                @Override
                public void onSuccess(CommonResult data) {
                    if (callback != null) {
                        callback.operateSuccess(new Result(data.isSuccess()));
                    }
                }
            };
            // enable and expireTime are forwarded unchanged, with no range check on expireTime
            // here.
            HttpApiWlanForHuiTube.getInstance().setGuestHotspotAccessExpireSpan(enable, expireTime,
                    handler);
        }
    }

    /**
     * Stateless delegation to HotSpotManager, and chipIndex is passed on without a check.
     */
    public static class Optimization {

        /**
         * Scan wifi channel.
         * 
         * @param chipIndex chip index
         * @param callback Class<List<ApChannelInfo>>
         */
        public void scanWifiChannel(int chipIndex, final SdkCallback<List<ApChannelInfo>> callback) {
            HotSpotManager.getInstance().scanWifiChannel(chipIndex, callback);
        }

        /**
         * Select wifi channel manually.
         * 
         * @param chipIndex chip index
         * @param selectedChannel selectedChannel
         * @param callback Class<Result>
         */
        public void selectWifiChannelManually(int chipIndex, int selectedChannel,
                SdkCallback<Result> callback) {
            HotSpotManager.getInstance().selectWifiChannelManually(chipIndex, selectedChannel,
                    callback);
        }

        /**
         * Optimize wifi channel automatically.
         * 
         * @param chipIndex chip index
         * @param callback Class<Result>
         */
        public void optimizeWifiChannelAutomatically(int chipIndex,
                final SdkCallback<Result> callback) {
            HotSpotManager.getInstance().optimizeWifiChannelAutomatically(chipIndex, callback);
        }

        /**
         * Set auto optimize wifi channel status.
         * 
         * @param enable Auto optimize wifi channel status
         * @param callback Class<Result>
         */
        public void setAutoOptimizeWifiChannelStatus(boolean enable, SdkCallback<Result> callback) {
            HotSpotManager.getInstance().setAutoOptimizeWifiChannelStatus(enable, callback);
        }

        /**
         * Get auto optimize wifi channel status.
         * 
         * @param callback Class<Boolean>
         */
        public void getAutoOptimizeWifiChannelStatus(final SdkCallback<Boolean> callback) {
            HotSpotManager.getInstance().getAutoOptimizeWifiChannelStatus(callback);
        }
    }

    /**
     * Every call fetches version info first and continues only if DFS is supported, so each
     * operation costs two device requests.
     */
    public static class Dfs {

        /**
         * get wifi dfs status.
         * 
         * @param callback Class<DfsStatusCode>
         */
        public void getDfsStatus(final SdkCallback<DfsStatusCode> callback) {
            // Built before the version check, but used only if checkVersion decides to run the
            // work.
            final RespHandler<DfsStatusForHuiTube> dfsHandler =
                    new RespHandler<DfsStatusForHuiTube>(callback) {
                        @Override
                        public void onSuccess(DfsStatusForHuiTube data) {
                            callback.operateSuccess(data.getDfsStatusCode());
                        }
                    };
            checkVersion(new ExtraWork() {

                @Override
                public void doWork() {
                    HttpApiWlanForHuiTube.getInstance().getDfsStatus(dfsHandler);
                }
            }, callback);
        }

        /**
         * switch the wifi dfs.
         *
         * @param enable enable
         * @param callback Class<Result>
         */
        public void switchWifiDfs(final boolean enable, final SdkCallback<Result> callback) {
            final RespHandler<CommonResult> dfsHandler = new RespHandler<CommonResult>(callback) {
                @Override
                public void onSuccess(CommonResult data) {
                    if (callback != null) {
                        callback.operateSuccess(new Result(data.isSuccess()));
                    }
                }
            };
            checkVersion(new ExtraWork() {
                @Override
                public void doWork() {
                    HttpApiWlanForHuiTube.getInstance().switchWifiDfs(enable, dfsHandler);
                }
            }, callback);
        }

        /**
         * get dfs switch.
         * 
         * @param callback Class<Boolean>
         */
        public void getWifiDfsSwitch(final SdkCallback<Boolean> callback) {
            final RespHandler<DfsSwitchForHuiTube> dfsHandler =
                    new RespHandler<DfsSwitchForHuiTube>(callback) {
                        @Override
                        public void onSuccess(DfsSwitchForHuiTube data) {
                            callback.operateSuccess(data.isEnable());
                        }
                    };
            checkVersion(new ExtraWork() {
                @Override
                public void doWork() {
                    HttpApiWlanForHuiTube.getInstance().getWifiDfsSwitch(dfsHandler);
                }
            }, callback);
        }

        /**
         * Deferred action that checkVersion runs after the version answer arrives.
         */
        private interface ExtraWork {
            void doWork();
        }

        // runs the work only if the device version supports DFS, otherwise reports failure
        private void checkVersion(final ExtraWork extraWork, final SdkCallback callback) {
            // The callback is raw-typed so one helper can serve callers expecting DfsStatusCode,
            // Result and Boolean.
            RespHandler<VersionInfoForHuiTube> handler = new RespHandler<VersionInfoForHuiTube>(callback) {
                @Override
                public void onSuccess(VersionInfoForHuiTube data) {
                    if (data.isSupportDfs()) {
                        extraWork.doWork();
                    } else {
                        // This failure code is reported when DFS is unsupported, and in that case
                        // the deferred request is never sent.
                        callback.operateFailure(-7);
                    }
                }
            };
            HttpApiWlanForHuiTube.getInstance().getVersionInfo(handler);
        }
    }
}
