/*
 * Maps the hotspot calls of HotSpotManagerWorkBase onto the HttpApiWlan requests of devices that
 * already answer in the chip and access point model. Most reads hand the answer's list or flag
 * straight to the callback, and most writes pass the caller's object to the request with the base
 * class's getCommonResultHandler, without index checks. Two paths chain requests: the MAC filter
 * read asks for the module capability once the lists have arrived, and a channel scan starts the
 * scan, polls its status through an Android Handler and then fetches the result. The shared
 * instance keeps no fields; the state of a scan lives in the arguments of each scheduled poll.
 */
package com.talletia.ztelink.reserved.manager.impl.hotspotwork;

import android.os.Handler;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;
import com.talletia.ztelink.reserved.ahal.base.HttpApiWlan;
import com.talletia.ztelink.reserved.ahal.bean.AccessPointList;
import com.talletia.ztelink.reserved.ahal.bean.ChipAdvancedInfoList;
import com.talletia.ztelink.reserved.ahal.bean.ChipCapabilityList;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.DeviceConnectedDuration;
import com.talletia.ztelink.reserved.ahal.bean.DfsStatus;
import com.talletia.ztelink.reserved.ahal.bean.DfsSwitch;
import com.talletia.ztelink.reserved.ahal.bean.GuestHotspotAccessLimitation;
import com.talletia.ztelink.reserved.ahal.bean.HotSpotCoverage;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability;
import com.talletia.ztelink.reserved.ahal.bean.MacFilterList;
import com.talletia.ztelink.reserved.ahal.bean.OptimizeChannelAutoStatus;
import com.talletia.ztelink.reserved.ahal.bean.ScanChannelResult;
import com.talletia.ztelink.reserved.ahal.bean.ScanChannelStatus;
import com.talletia.ztelink.reserved.ahal.bean.WpsStatus;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

import java.util.List;

/**
 * Hotspot work of devices with the query/set WiFi commands (wifi_nv_api_version 2): several chips
 * with their access points, DFS, channel scan and optimisation, and guest limits.
 */
public class HotSpotManagerWork20 extends HotSpotManagerWorkBase {

    /**
     * A channel scan is polled once a second, this many times at most before it fails with -1.
     */
    private static final int SCAN_CHECK_ROUNDS = 60;

    private static HotSpotManagerWork20 instance;

    private HotSpotManagerWork20() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized HotSpotManagerWork20 getInstance() {
        if (instance == null) {
            instance = new HotSpotManagerWork20();
        }
        return instance;
    }

    /**
     * The lists come first; the filter mode follows from the module's access control mode, 2
     * (black list) on devices that support blocking, else 1 (white list).
     */
    @Override
    public void getMacFilterInfo(final CallbackInterface callback) {
        // Two requests run one after the other, and the callback hears nothing until the second
        // answers; both handlers are built with the same callback.
        RespHandler<MacFilterList> respHandler = new RespHandler<MacFilterList>(callback) {
            @Override
            public void onSuccess(MacFilterList macFilterList) {
                // Both lists are built before the capability request and captured as finals so the
                // inner handler can use them.
                final List<HostItem> whiteList = getHostItem(macFilterList.getWhiteMacList(), macFilterList.getWhiteNameList());
                final List<HostItem> blackList = getHostItem(macFilterList.getBlackMacList(), macFilterList.getBlackNameList());
                RespHandler<HotspotModuleCapability> capabilityHandler = new RespHandler<HotspotModuleCapability>(callback) {
                    @Override
                    public void onSuccess(HotspotModuleCapability capability) {
                        // Only the mode depends on the capability: a module that supports blocking
                        // gives 2 and any other gives 1, and both lists are passed either way.
                        getMacFilterInfo(capability.isSupportBlock() ? 2 : 1, whiteList, blackList, callback);
                    }
                };
                HttpApiWlan.getInstance().getWiFiModuleCapbility(capabilityHandler);
            }
        };
        HttpApiWlan.getInstance().getMacFilterInfo(respHandler);
    }

    @Override
    public void getConnectedDeviceDuration(final CallbackInterface callback) {
        RespHandler<DeviceConnectedDuration> respHandler = new RespHandler<DeviceConnectedDuration>(callback) {
            @Override
            public void onSuccess(DeviceConnectedDuration duration) {
                // The list from the duration answer goes on unconverted.
                callback.operateSuccess(duration.getAllTimeList());
            }
        };
        HttpApiWlan.getInstance().getConnectedDeviceDuration(respHandler);
    }

    @Override
    public void getHotspotModuleCapability(final CallbackInterface callback) {
        RespHandler<HotspotModuleCapability> respHandler = new RespHandler<HotspotModuleCapability>(callback) {
            @Override
            public void onSuccess(HotspotModuleCapability capability) {
                // The answer bean itself is handed on, whereas the version 1 path converts its own
                // bean first.
                callback.operateSuccess(capability);
            }
        };
        HttpApiWlan.getInstance().getWiFiModuleCapbility(respHandler);
    }

    @Override
    public void getAccessPointList(final CallbackInterface callback) {
        RespHandler<AccessPointList> respHandler = new RespHandler<AccessPointList>(callback) {
            @Override
            public void onSuccess(AccessPointList accessPointList) {
                // The bean already holds AccessPointInfo entries, so no reshaping like the version
                // 1 flags is done.
                callback.operateSuccess(accessPointList.getAccessPointInfoList());
            }
        };
        HttpApiWlan.getInstance().getAccessPointList(respHandler);
    }

    @Override
    public void getChipCapabilityList(final CallbackInterface callback) {
        RespHandler<ChipCapabilityList> respHandler = new RespHandler<ChipCapabilityList>(callback) {
            @Override
            public void onSuccess(ChipCapabilityList chipCapabilityList) {
                // Handed on as the bean holds it.
                callback.operateSuccess(chipCapabilityList.getChipCapabilityList());
            }
        };
        HttpApiWlan.getInstance().getChipCapabilityList(respHandler);
    }

    @Override
    public void getChipAdvancedInfoList(final CallbackInterface callback) {
        RespHandler<ChipAdvancedInfoList> respHandler = new RespHandler<ChipAdvancedInfoList>(callback) {
            @Override
            public void onSuccess(ChipAdvancedInfoList chipAdvancedInfoList) {
                callback.operateSuccess(chipAdvancedInfoList.getChipAdvancedInfoList());
            }
        };
        HttpApiWlan.getInstance().getChipAdvancedInfoList(respHandler);
    }

    @Override
    public void getHotspotCoverage(final CallbackInterface callback) {
        RespHandler<HotSpotCoverage> respHandler = new RespHandler<HotSpotCoverage>(callback) {
            @Override
            public void onSuccess(HotSpotCoverage coverage) {
                // The coverage code comes from the bean, as in the version 1 path.
                callback.operateSuccess(coverage.getHotspotCoverageCode());
            }
        };
        HttpApiWlan.getInstance().getHotSpotCoverage(respHandler);
    }

    @Override
    public void closeHotspotModule() {
        // A null callback is passed, so the outcome of the close is reported to no caller.
        HttpApiWlan.getInstance().closeHotspotModule(getCommonResultHandler(null));
    }

    @Override
    public void setHotspotCoverage(HotspotCoverageCode hotspotCoverageCode, CallbackInterface callback) {
        HttpApiWlan.getInstance().setHotSpotCoverage(hotspotCoverageCode, getCommonResultHandler(callback));
    }

    @Override
    public void setChipAdvancedInfo(ChipAdvancedInfo chipAdvanceInfo, CallbackInterface callback) {
        // The ChipAdvancedInfo goes to the request as the caller built it.
        HttpApiWlan.getInstance().setChipAdvancedInfo(chipAdvanceInfo, getCommonResultHandler(callback));
    }

    @Override
    public void setAccessPointInfo(AccessPointInfo accessPointInfo, CallbackInterface callback) {
        // Unlike the version 1 path, no chip or access point index is checked before the request.
        HttpApiWlan.getInstance().saveAccessPointData(accessPointInfo, getCommonResultHandler(callback));
    }

    @Override
    public void openWps(AccessPointInfo accessPointInfo, WpsModeCode wpsModeCode, String pin, CallbackInterface callback) {
        // Parameters are built through getWpsParameters as in version 1; only the request differs.
        HttpApiWlan.getInstance().openWps(getWpsParameters(accessPointInfo, wpsModeCode, pin),
                getCommonResultHandler(callback));
    }

    @Override
    public void getWpsStatus(final CallbackInterface callback) {
        RespHandler<WpsStatus> respHandler = new RespHandler<WpsStatus>(callback) {
            @Override
            public void onSuccess(WpsStatus wpsStatus) {
                // Only the running flag is reported, as a boolean.
                callback.operateSuccess(wpsStatus.isWpsDoing());
            }
        };
        HttpApiWlan.getInstance().getWpsStatus(respHandler);
    }

    @Override
    public void setMacFilterInfo(MacFilterInfo macFilterInfo, WhiteListoperation whiteListoperation, CallbackInterface callback) {
        HttpApiWlan.getInstance().setMacFilterInfo(macFilterInfo, getCommonResultHandler(callback));
    }

    @Override
    public void switchAccessPoint(AccessPointInfo accessPointInfo, CallbackInterface callback) {
        // Any chip and access point index goes to the request, whereas version 1 accepts only the
        // second SSID.
        HttpApiWlan.getInstance().switchAccessPoint(accessPointInfo, getCommonResultHandler(callback));
    }

    @Override
    public void getDfsStatus(final CallbackInterface callback) {
        RespHandler<DfsStatus> respHandler = new RespHandler<DfsStatus>(callback) {
            @Override
            public void onSuccess(DfsStatus dfsStatus) {
                // Reports the status code from the bean, not the bean itself.
                callback.operateSuccess(dfsStatus.getDfsStatusCode());
            }
        };
        HttpApiWlan.getInstance().getHotspotDfsStatus(respHandler);
    }

    @Override
    public void switchWifiDfs(boolean on, CallbackInterface callback) {
        // The on flag goes unchanged to the request; the current setting can be read back with
        // getWifiDfsSwitch.
        HttpApiWlan.getInstance().switchHotspotDfs(on, getCommonResultHandler(callback));
    }

    @Override
    public void getWifiDfsSwitch(final CallbackInterface callback) {
        RespHandler<DfsSwitch> respHandler = new RespHandler<DfsSwitch>(callback) {
            @Override
            public void onSuccess(DfsSwitch dfsSwitch) {
                // Only the switch state is reported, as a boolean.
                callback.operateSuccess(dfsSwitch.isEnable());
            }
        };
        HttpApiWlan.getInstance().getHotspotDfsSwitch(respHandler);
    }

    /**
     * Starts the scan, polls its status, then delivers the access points heard as
     * List<ApChannelInfo>. A scan the device refuses fails with -300.
     */
    @Override
    public void scanWifiChannel(final int accessPointIndex, final CallbackInterface callback) {
        // Runs on the thread that delivers responses. The Handler created here binds to that
        // thread's Looper, so every poll round runs there too; on a thread without a Looper, the
        // no-argument Handler constructor would throw.
        RespHandler<CommonResult> respHandler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult commonResult) {
                if (commonResult.isSuccess()) {
                    // accessPointIndex is passed on as the chip index of the status and result
                    // requests, and the scan gets the full SCAN_CHECK_ROUNDS budget.
                    checkScanFinished(accessPointIndex, new Handler(), SCAN_CHECK_ROUNDS, callback);
                } else {
                    callback.operateFailure(-300);
                }
            }
        };
        HttpApiWlan.getInstance().scanHotspotChannel(accessPointIndex, respHandler);
    }

    /**
     * Each round sends one status request. A finished scan leads to getScanResult; an unfinished
     * one with rounds above 1 posts the next round 1000 ms later with rounds - 1. Starting from
     * 60, the 60th unfinished answer ends the poll, so the wait is about a minute plus the time of
     * the requests.
     */
    private void checkScanFinished(final int chipIndex, final Handler handler, final int rounds,
                                   final CallbackInterface callback) {
        RespHandler<ScanChannelStatus> respHandler = new RespHandler<ScanChannelStatus>(callback) {
            @Override
            public void onSuccess(ScanChannelStatus scanChannelStatus) {
                if (scanChannelStatus.isScanFinished()) {
                    getScanResult(chipIndex, callback);
                } else if (rounds <= 1) {
                    // A rounds value of 1 or less marks the last allowed check, so no further
                    // round is posted and the timeout code goes to the callback.
                    callback.operateFailure(RespHandler.ERROR_CODE_TIMEOUT);
                } else {
                    // The same Handler is reused so all rounds run on one thread, with a delay of
                    // 1000 milliseconds between them.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkScanFinished(chipIndex, handler, rounds - 1, callback);
                        }
                    }, 1000);
                }
            }
        };
        HttpApiWlan.getInstance().getScanHotspotChannelStatus(chipIndex, respHandler);
    }

    private void getScanResult(int chipIndex, final CallbackInterface callback) {
        // Called only after the status reports the scan finished; the list is handed on
        // unconverted.
        RespHandler<ScanChannelResult> respHandler = new RespHandler<ScanChannelResult>(callback) {
            @Override
            public void onSuccess(ScanChannelResult scanChannelResult) {
                callback.operateSuccess(scanChannelResult.getApChannelInfoList());
            }
        };
        HttpApiWlan.getInstance().getScanHotspotChannelResult(chipIndex, respHandler);
    }

    @Override
    public void selectWifiChannelManually(int accessPointIndex, int channelID, CallbackInterface callback) {
        // Both values go unchanged to the request; no range check is made here.
        HttpApiWlan.getInstance().selectWifiChannelManually(accessPointIndex, channelID, getCommonResultHandler(callback));
    }

    @Override
    public void optimizeWifiChannelAutomatically(int accessPointIndex, CallbackInterface callback) {
        // A one-off optimisation of the given index, separate from the automatic mode set below.
        HttpApiWlan.getInstance().optimizeWiFiChannelAutomatically(accessPointIndex, getCommonResultHandler(callback));
    }

    @Override
    public void setAutoOptimizeWifiChannelStatus(boolean enabled, CallbackInterface callback) {
        // Turns the device's own automatic channel optimisation on or off;
        // getAutoOptimizeWifiChannelStatus reads it back.
        HttpApiWlan.getInstance().enableOptimizeWiFiChannelAutomatically(enabled, getCommonResultHandler(callback));
    }

    @Override
    public void getAutoOptimizeWifiChannelStatus(final CallbackInterface callback) {
        RespHandler<OptimizeChannelAutoStatus> respHandler = new RespHandler<OptimizeChannelAutoStatus>(callback) {
            @Override
            public void onSuccess(OptimizeChannelAutoStatus status) {
                // Only the enabled flag is reported.
                callback.operateSuccess(status.isEnable());
            }
        };
        HttpApiWlan.getInstance().getOptimizeWiFiChannelAutomatically(respHandler);
    }

    @Override
    public void getGuestHotspotAccessLimitation(final CallbackInterface callback) {
        RespHandler<GuestHotspotAccessLimitation> respHandler = new RespHandler<GuestHotspotAccessLimitation>(callback) {
            @Override
            public void onSuccess(GuestHotspotAccessLimitation limitation) {
                // Converted with toGuestLimitationInfo before the callback sees it.
                callback.operateSuccess(limitation.toGuestLimitationInfo());
            }
        };
        HttpApiWlan.getInstance().getGuestHotspotAccessLimitation(respHandler);
    }

    @Override
    public void removeMacFromGuestBlockList(List<HostItem> macList, CallbackInterface callback) {
        // The HostItem list goes to the request as given; the callback hears the outcome through
        // the common result handler.
        HttpApiWlan.getInstance().removeMacFromGuestBlockList(macList, getCommonResultHandler(callback));
    }

    @Override
    public void switchHotspotChip(ChipGroup chipGroup, boolean on, CallbackInterface callback) {
        // chipGroup selects the chips the switch applies to; on goes unchanged.
        HttpApiWlan.getInstance().switchHotspotChip(chipGroup, on, getCommonResultHandler(callback));
    }

    @Override
    public void setGuestAccessTime(int guestAccessTimeInMinute, CallbackInterface callback) {
        // The minute count goes unchanged to the request; no range check is made here.
        HttpApiWlan.getInstance().setGuestAccessTime(guestAccessTimeInMinute, getCommonResultHandler(callback));
    }
}
