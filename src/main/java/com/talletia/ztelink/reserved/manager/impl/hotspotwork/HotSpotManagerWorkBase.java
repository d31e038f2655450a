/*
 * Implements the shared and default behaviour of the hotspot manager, handing each result to a
 * CallbackInterface instead of returning it. Operations that are not supported at this level call
 * operateFailure(-7) at once. Abstract methods leave model-specific work to subclasses, and
 * protected helpers give those subclasses shared building blocks. Each implemented request goes
 * through the HttpApiWlan singleton with a RespHandler, whose onSuccess turns the response bean
 * into a public bean before calling operateSuccess. Some operations chain two requests, where the
 * second is sent only from the first one's success path, so the callback hears from the chain as a
 * whole.
 */
package com.talletia.ztelink.reserved.manager.impl.hotspotwork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;
import com.talletia.ztelink.reserved.ahal.AhalFactoryBase;
import com.talletia.ztelink.reserved.ahal.base.HttpApiWlan;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.ConnectedDeviceList;
import com.talletia.ztelink.reserved.ahal.bean.GuestLimitation;
import com.talletia.ztelink.reserved.ahal.bean.HostNameList;
import com.talletia.ztelink.reserved.ahal.bean.SleepMode;
import com.talletia.ztelink.reserved.ahal.bean.StationItem;
import com.talletia.ztelink.reserved.ahal.bean.SystimeMode;
import com.talletia.ztelink.reserved.ahal.bean.WakeSleepWeekInfo;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public abstract class HotSpotManagerWorkBase {
    public abstract void getMacFilterInfo(CallbackInterface callback);

    public abstract void getConnectedDeviceDuration(CallbackInterface callback);

    /**
     * Fails at once with -7, without sending any request, as does every other non-abstract method
     * here whose body only calls operateFailure(-7); a subclass must override it to support the
     * feature.
     */
    public void getDfsStatus(CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void switchWifiDfs(boolean on, CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void getWifiDfsSwitch(CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void scanWifiChannel(int accessPointIndex, CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void selectWifiChannelManually(int accessPointIndex, int channelID,
                                          CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void optimizeWifiChannelAutomatically(int accessPointIndex, CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void setAutoOptimizeWifiChannelStatus(boolean enabled, CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void getAutoOptimizeWifiChannelStatus(CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void getGuestHotspotAccessLimitation(CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void removeMacFromGuestBlockList(List<HostItem> macList,
                                            CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void setGuestHotspotAccessExpireSpan(boolean clearBlockList, int expireSpanMinute,
                                                CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void switchHotspotChip(ChipGroup chipGroup, boolean on, CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    /**
     * The WakeupAndSleepTime response bean is passed to the callback unchanged, with no conversion
     * step, unlike getSleepTime and the guest and week-schedule getters.
     */
    public void getWakeupAndSleepTime(final CallbackInterface callback) {
        RespHandler<WakeupAndSleepTime> respHandler = new RespHandler<WakeupAndSleepTime>(callback) {
            @Override
            public void onSuccess(WakeupAndSleepTime wakeupAndSleepTime) {
                callback.operateSuccess(wakeupAndSleepTime);
            }
        };
        HttpApiWlan.getInstance().getWakeUpAndSleepTime(respHandler);
    }

    /**
     * Runs in two steps, reading the system time mode before it writes, so the write goes out only
     * after the mode check has passed. The CommonResult handler is built first and shared by both
     * outcomes, so the -501 refusal and the device's answer to the write both reach the caller
     * through the same handler.
     */
    public void setWakeupAndSleepTime(final WakeupAndSleepTime wakeupAndSleepTime, final CallbackInterface callback) {
        final RespHandler<CommonResult> respHandler = getCommonResultHandler(callback);
        RespHandler<SystimeMode> systimeModeRespHandler = new RespHandler<SystimeMode>(callback) {
            @Override
            public void onSuccess(SystimeMode systimeMode) {
                // only allowed while the system time is synchronised automatically
                if (systimeMode.isSNTPAuto()) {
                    HttpApiWlan.getInstance().setWakeUpAndSleepTime(wakeupAndSleepTime, respHandler);
                } else {
                    // No write request is sent on this path; the refusal is injected into the
                    // result handler's failure path with -501.
                    respHandler.onFailure(-501);
                }
            }
        };
        HttpApiWlan.getInstance().getSystimeMode(systimeModeRespHandler);
    }

    public void getSleepTime(final CallbackInterface callback) {
        RespHandler<SleepMode> respHandler = new RespHandler<SleepMode>(callback) {
            @Override
            public void onSuccess(SleepMode sleepMode) {
                // Only the idle-time-to-sleep field is reported, not the whole SleepMode bean.
                callback.operateSuccess(sleepMode.getSysIdleTimeToSleep());
            }
        };
        HttpApiWlan.getInstance().getSleepTime(respHandler);
    }

    public void setSleepTime(int sleepTime, final CallbackInterface callback) {
        RespHandler<CommonResult> respHandler = getCommonResultHandler(callback);
        // The value is forwarded as given; no range check is made here.
        HttpApiWlan.getInstance().setSleepTime(sleepTime, respHandler);
    }

    /**
     * Chains two requests: the attached-station list first, then the hostname list from the
     * success path of the first. The callback therefore receives one merged list, built only after
     * both requests have succeeded.
     */
    public void getCurrentlyConnectedDevicesInfo(final CallbackInterface callback) {
        RespHandler<ConnectedDeviceList> respHandler
                = new RespHandler<ConnectedDeviceList>(callback) {
            @Override
            public void onSuccess(final ConnectedDeviceList connectedDeviceList) {
                RespHandler<HostNameList> hostnameListRespHandler = new RespHandler<HostNameList>(callback) {
                    @Override
                    public void onSuccess(HostNameList hostNameList) {
                        // connectedDeviceList is the outer response captured by this inner
                        // handler, so both responses are available here at the same moment.
                        List<StationItem> currentlyConnectedDeviceInfoList =
                                connectedDeviceList.getStation_list();
                        List<ConnectedDeviceInfo> connectedDeviceInfoList
                                = new ArrayList<ConnectedDeviceInfo>();
                        Map<String, String> hostnameMap = hostNameList.getHostNameMap();
                        for (StationItem connectedDeviceInfoItem : currentlyConnectedDeviceInfoList) {
                            ConnectedDeviceInfo connectedDeviceInfo = new ConnectedDeviceInfo();
                            connectedDeviceInfo.setMacAddr(connectedDeviceInfoItem.getMac_addr());
                            // Keys in the hostname map are looked up with the MAC in upper case;
                            // for example, a station reported as aa:bb:cc:dd:ee:ff is looked up as
                            // AA:BB:CC:DD:EE:FF.
                            String hostname = hostnameMap.get(connectedDeviceInfoItem.getMac_addr().toUpperCase());
                            // A missing or empty alias from the hostname list falls back to the
                            // hostname that the station entry itself carries.
                            if (hostname == null || hostname.isEmpty()) {
                                connectedDeviceInfo.setHostname(connectedDeviceInfoItem.getHostname());
                            } else {
                                connectedDeviceInfo.setHostname(hostname);
                            }
                            connectedDeviceInfo.setIpAddr(connectedDeviceInfoItem.getIp_addr());
                            connectedDeviceInfoList.add(connectedDeviceInfo);
                        }
                        // The list keeps the device's station order, one entry per station; an
                        // empty station list yields an empty list, not a failure.
                        callback.operateSuccess(connectedDeviceInfoList);
                    }
                };
                HttpApiWlan.getInstance().getHostNameList(hostnameListRespHandler);
            }
        };
        HttpApiWlan.getInstance().getCurrentlyAttachedDevicesInfo(respHandler);
    }

    public void setCurrentlyConnectedDeviceAlias(String mac, String newAlias,
                                                 final CallbackInterface callback) {
        RespHandler<CommonResult> respHandler = getCommonResultHandler(callback);
        HttpApiWlan.getInstance().setCurrentlyConnectedDeviceAlias(mac, newAlias, respHandler);
    }

    /**
     * Fetches raw bytes with a BinaryHttpResponseHandler through the Wlan API module, not through
     * RespHandler. Failures therefore carry the HTTP status code rather than the negative codes
     * used elsewhere; a failure with no status (0) carries the network error code.
     */
    public void getQrcImage(String url, final CallbackInterface callback) {
        BinaryHttpResponseHandler respHandler = new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
                // image, so the callback can receive a null bitmap on a successful HTTP response.
                Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                callback.operateSuccess(bitmap);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                callback.operateFailure(statusCode == 0 ? RespHandler.ERROR_CODE_NETWORK : statusCode);
            }
        };
        ((HttpApiWlan) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Wlan))
                .getQrCode(url, respHandler);
    }

    public abstract void getHotspotModuleCapability(CallbackInterface callback);

    public abstract void getAccessPointList(CallbackInterface callback);

    public abstract void getChipCapabilityList(CallbackInterface callback);

    public abstract void getChipAdvancedInfoList(CallbackInterface callback);

    public abstract void getHotspotCoverage(CallbackInterface callback);

    public abstract void closeHotspotModule();

    public abstract void setHotspotCoverage(HotspotCoverageCode hotspotCoverageCode, CallbackInterface callback);

    public abstract void setChipAdvancedInfo(ChipAdvancedInfo chipAdvanceInfo, CallbackInterface callback);

    public abstract void setAccessPointInfo(AccessPointInfo accessPointInfo, CallbackInterface callback);

    public abstract void openWps(AccessPointInfo accessPointInfo, WpsModeCode wpsModeCode, String pin, CallbackInterface callback);

    public abstract void getWpsStatus(CallbackInterface callback);

    public void getGuestLimitationInfo(final CallbackInterface callback) {
        RespHandler<GuestLimitation> respHandler = new RespHandler<GuestLimitation>(callback) {
            @Override
            public void onSuccess(GuestLimitation guestLimitation) {
                // The response bean converts itself into the public GuestLimitationInfo before it
                // is handed over.
                callback.operateSuccess(guestLimitation.toGuestLimitationInfo());
            }
        };
        HttpApiWlan.getInstance().getGuestAccessTime(respHandler);
    }

    /**
     * Only the getter for guest limits is implemented here; setting the access time still fails
     * with -7 unless a subclass overrides it.
     */
    public void setGuestAccessTime(int guestAccessTimeInMinute, CallbackInterface callback) {
        callback.operateFailure(-7);
    }

    public void getHotspotWakeSleepWeekInfo(final CallbackInterface callback) {
        RespHandler<WakeSleepWeekInfo> respHandler = new RespHandler<WakeSleepWeekInfo>(callback) {
            @Override
            public void onSuccess(WakeSleepWeekInfo wakeSleepWeekInfo) {
                callback.operateSuccess(wakeSleepWeekInfo.toHotspotWakeSleepWeekInfo());
            }
        };
        HttpApiWlan.getInstance().getHotspotWakeSleepWeekInfo(respHandler);
    }

    /**
     * Uses the same gate as setWakeupAndSleepTime: the system time mode is read first, and the
     * week schedule is written only when SNTP auto-sync is on; otherwise the shared result handler
     * fails with -501.
     */
    public void setHotspotWakeSleepWeekInfo(final HotspotWakeSleepWeekInfo hotspotWakeSleepWeekInfo,
                                            final CallbackInterface callback) {
        final RespHandler<CommonResult> respHandler = getCommonResultHandler(callback);
        RespHandler<SystimeMode> systimeModeRespHandler = new RespHandler<SystimeMode>(callback) {
            @Override
            public void onSuccess(SystimeMode systimeMode) {
                if (systimeMode.isSNTPAuto()) {
                    HttpApiWlan.getInstance()
                            .setHotspotWakeSleepWeekInfo(hotspotWakeSleepWeekInfo, respHandler);
                } else {
                    respHandler.onFailure(-501);
                }
            }
        };
        HttpApiWlan.getInstance().getSystimeMode(systimeModeRespHandler);
    }

    public abstract void setMacFilterInfo(MacFilterInfo macFilterInfo, WhiteListoperation whiteListoperation, CallbackInterface callback);

    public abstract void switchAccessPoint(AccessPointInfo accessPointInfo, CallbackInterface callback);

    /**
     * Protected overload of the abstract getMacFilterInfo, for subclasses that already hold both
     * lists; it reports success synchronously with no request. setMacFilterList takes the block
     * list first and then the allow list, which is the reverse of this method's own parameter
     * order.
     */
    protected void getMacFilterInfo(int secondFilterMode, List<HostItem> firstWhiteList, List<HostItem> firstBlackList, CallbackInterface callback) {
        MacFilterInfo macFilterInfo = new MacFilterInfo();
        macFilterInfo.setFilterMode(secondFilterMode);
        macFilterInfo.setMacFilterList(firstBlackList, firstWhiteList);
        callback.operateSuccess(macFilterInfo);
    }

    /**
     * Copies the chip index, access point index and SSID from the access point into the request
     * parameters. The PIN is copied only for WpsModeCode.PIN; for any other mode wpsPin keeps
     * whatever WpsParameters gives it by default, so a PIN passed in with a push-button mode is
     * ignored.
     */
    protected HttpApiWlan.WpsParameters getWpsParameters(AccessPointInfo accessPointInfo, WpsModeCode wpsModeCode, String pin) {
        HttpApiWlan.WpsParameters wps = new HttpApiWlan.WpsParameters();
        wps.chipIndex = accessPointInfo.getChipIndex();
        wps.accessPointIndex = accessPointInfo.getAccessPointIndex();
        wps.wpsMode = wpsModeCode;
        if (wpsModeCode == WpsModeCode.PIN) {
            wps.wpsPin = pin;
        }
        wps.wpsSSID = accessPointInfo.getSsidInfo().getSSID();
        return wps;
    }

    /**
     * Every set operation in this class that reports a plain CommonResult gets its handler from
     * here: wake/sleep time, sleep time, device alias and week schedule. Overriding it changes how
     * all of them report back.
     */
    protected RespHandler<CommonResult> getCommonResultHandler(final CallbackInterface callback) {
        return RespHandler.resultHandler(callback);
    }

    /**
     * Pairs MACs with hostnames by index. With null or empty hostnames, each MAC becomes an item
     * with only its MAC set: two MACs and null give two items. With lists of equal length each
     * item gets both values. With unequal lengths, for example three MACs and two hostnames, the
     * mismatch is logged and an empty list is returned rather than a partial one.
     */
    protected List<HostItem> getHostItem(List<String> macList, List<String> hostnameList) {
        List<HostItem> hostItemList  = new ArrayList<>();
        if ((hostnameList == null) || hostnameList.isEmpty()) {
            for (int i = 0; i < macList.size(); i++) {
                HostItem item = new HostItem();
                item.setMac(macList.get(i));
                hostItemList.add(item);
            }
        } else {
            if (macList.size() == hostnameList.size()) {
                for (int i = 0; i < macList.size(); i++) {
                    HostItem item = new HostItem();
                    item.setMac(macList.get(i));
                    item.setHostname(hostnameList.get(i));
                    hostItemList.add(item);
                }
            } else {
                Log.e("getHostItem", "size is not same : Macs(" + macList.size() + "), Hostnames(" + hostnameList.size()+ ")");
            }
        }
        return hostItemList;
    }
}
