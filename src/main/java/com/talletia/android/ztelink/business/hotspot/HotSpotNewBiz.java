/*
 * Keeps a cached model of a device's Wi-Fi hotspot and updates it through asynchronous
 * HotSpotManager callbacks. The model covers capabilities, access points, QR images, coverage,
 * sleep and wake schedules, guest time, MAC filter lists and attached clients. Loading starts from
 * doTimerTask once both load statuses are notLoad. A capability query then fans out into two
 * paths: a chained basic-data read that ends by marking the basic status Loaded, and a MAC-filter
 * read that leads into the first client poll. Two status fields, one for hotspot settings and one
 * for clients, move through Loading, Loaded and Operating, and they gate both polling and the
 * success checks. Setters store or reload values only when the device reports a successful Result,
 * and they announce each outcome with a SystemUtils.sendIndent broadcast string.
 */
package com.talletia.android.ztelink.business.hotspot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.business.NotificationsData;
import com.talletia.android.ztelink.business.hotspot.common.AccessPointList;
import com.talletia.android.ztelink.business.hotspot.common.AttachInformation;
import com.talletia.android.ztelink.business.hotspot.common.ChipAdvancedInfoList;
import com.talletia.android.ztelink.business.hotspot.common.ChipCapabilityList;
import com.talletia.android.ztelink.business.hotspot.common.WiFiSetPageData;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.MacManufactureUtil;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.ChipCapability;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.GuestLimitationInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.SsidInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.HotspotSecurityMode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability;
import com.talletia.ztelink.reserved.manager.HotSpotManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class HotSpotNewBiz extends BaseBiz {
    /**
     * Created lazily by getInstance, so every caller shares this one object and therefore the same
     * cached state and load statuses.
     */
    private static HotSpotNewBiz _instance;

    private AccessPointList _accessPointList;
    private HotspotModuleCapability _hotspotModeleCapablity;
    private ChipCapabilityList _chipCapabilityList;
    /**
     * Replaced wholesale by loadAdvancedInfo; getAdvancedInfoList hands out this object itself,
     * not a copy.
     */
    private ChipAdvancedInfoList _Chip_advancedInfoList;
    /**
     * QR images keyed by chip and access point index, filled asynchronously by loadQRCode and
     * updateQrcode.
     */
    private QRCBitmapList _qrcList;
    /**
     * short_mode is the value both here and after initBasicData, until loadWiFiCoverage reads the
     * device's value.
     */
    private HotspotCoverageCode _wifi_coverage;
    private WakeupAndSleepTime _wakeupAndSleepTime;
    private HotspotWakeSleepWeekInfo _weekWakeSleepTime;
    /**
     * Sleep time in seconds, as last read by getWifiSleepMode or stored by setWifiSleepTimeInSec
     * after a successful write.
     */
    private int _sleepTime;
    private int _guestAccessTime;

    /**
     * Raw connection-duration string for the client last looked up by checkClientsConnectedTime;
     * getClientConnectedTime parses it.
     */
    protected String _sellectMacTime;
    protected MacFilterInfo _macFilterInfo;
    protected AttachInformation _attachInformation;
    /**
     * Status of the hotspot settings: notLoad, then Loading through the chained reads, Loaded at
     * the end, and Operating while a write is pending; doTimerTask turns Failure back into
     * notLoad.
     */
    protected BaseBiz.LoadStatus _basicLoadStatus;
    /**
     * Status of the client list and MAC filters; it moves from Loading to Loaded on the first
     * connected-devices result after loadMacFilterInfo, and doClientsInformation polls only while
     * it is Loaded or Operating.
     */
    protected BaseBiz.LoadStatus _clientsLoadStatus;
    /**
     * Holds the chip index and access point index of the access point whose SSID matches the SSID
     * this phone is connected to; it stays {0, 0} until a match is found.
     */
    private int[] _userLinkIndex;

    public final String SYSTIME_MODE_NITZ = "nitz";
    public final String SYSTIME_MODE_SNTP = "sntp";

    protected HotSpotNewBiz() {
        super();
        _accessPointList = new AccessPointList();
        _hotspotModeleCapablity = new HotspotModuleCapability();
        _chipCapabilityList = new ChipCapabilityList();
        _Chip_advancedInfoList = new ChipAdvancedInfoList();
        _qrcList = new QRCBitmapList();
        _wifi_coverage = HotspotCoverageCode.short_mode;
        _wakeupAndSleepTime = new WakeupAndSleepTime();
        _weekWakeSleepTime = new HotspotWakeSleepWeekInfo();
        _sleepTime = 0;
        _guestAccessTime = 0;

        _sellectMacTime = "";
        _macFilterInfo = new MacFilterInfo();
        _attachInformation = new AttachInformation();

        _userLinkIndex = new int[] { 0, 0 };// chip,accessPoint

        // initData clears the holders created above in place and sets both statuses to notLoad, so
        // it has to run after they exist; otherwise its clear calls would hit null fields.
        initData();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; a new instance
     * starts with both statuses notLoad.
     */
    public static synchronized HotSpotNewBiz getInstance() {
        if(_instance == null) {
            _instance = new HotSpotNewBiz();
        }

        return _instance;
    }

    /**
     * get a copy of the hotspot module capability.
     * @return HotspotModuleCapability instance
     */
    public HotspotModuleCapability getWiFiModuleCapablity() {
        // Callers get a clone and cannot alter the cached capability that loadWiFiCapablity
        // stored.
        return _hotspotModeleCapablity.clone();
    }

    public ChipCapabilityList getChipCapabilityList() {
        return _chipCapabilityList;
    }

    public AccessPointList getAccessPointList() {
        // Hands out the clone rather than the cached list that loadAccessPointData replaces and
        // saveAccessPoint updates.
        return (AccessPointList) _accessPointList.clone();
    }

    public QRCBitmapList getQRCList() {
        return (QRCBitmapList) _qrcList.clone();
    }

    public ChipAdvancedInfoList getAdvancedInfoList() {
        return _Chip_advancedInfoList;
    }

    public boolean isSupportDevice() {
        // Reads the capability loaded in loadWiFiCapablity; before that load, the cleared
        // capability is consulted.
        return _hotspotModeleCapablity.isSupportDevice();
    }

    public int getFilterSupportMode() {
        return _macFilterInfo.getFilterMode();
    }

    public AttachInformation getAttachInformation() {
        return (AttachInformation) _attachInformation.clone();
    }

    public long getClientConnectedTime() {
        long connectDeviceTime = 0;

        try {
            // Example: "120" gives 120. The initial empty string, or a null left when no duration
            // was found, throws NumberFormatException, and the method then returns -1.
            connectDeviceTime = Long.parseLong(_sellectMacTime);
        } catch (NumberFormatException e) {
            connectDeviceTime = -1L;
        }

        return connectDeviceTime;
    }

    public WakeupAndSleepTime getHibernateAndResumeTime() {
        return (WakeupAndSleepTime) _wakeupAndSleepTime.clone();
    }

    public HotspotWakeSleepWeekInfo getHotspotWakeSleepWeekInfo() {
        return (HotspotWakeSleepWeekInfo) _weekWakeSleepTime.clone();
    }

    public int getSleepTimeInSec() {
        return _sleepTime;
    }

    public List<HostItem> getMacFilterList() {
        // filter mode 2 is the black list
        if(_macFilterInfo.getFilterMode() == 2) {
            // Any other mode, including that of a cleared filter, returns the white list; both
            // branches read from a clone.
            return ((MacFilterInfo) _macFilterInfo.clone()).getBlackList();
        } else {
            return ((MacFilterInfo) _macFilterInfo.clone()).getWhiteList();
        }
    }

    public int getGuestAccessTime() {
        return _guestAccessTime;
    }

    public boolean isWiFiModuleLoadSuccess() {
        // True only after the whole basic-data chain has finished; Operating during a write counts
        // as not loaded.
        return _basicLoadStatus == BaseBiz.LoadStatus.Loaded;
    }

    public boolean isClientsListLoadSuccess() {
        return _clientsLoadStatus == BaseBiz.LoadStatus.Loaded;
    }

    public void reloadBasicData() {
        // Restarts the chain at the chip capability read; the basic status becomes Loading and
        // returns to Loaded only when loadWeekWakeSleepTime succeeds.
        loadBasicData();
    }

    public ChipCapability findChipCapablityByChipIndex(int chipIndex) throws Exception {
        // Searches the live chip capability list; exceptions from the lookup propagate to the
        // caller.
        return getChipCapabilityList().findChipCapabilityByChipIndex(chipIndex);
    }

    public AccessPointInfo findWiFiInfoByIndex(int chipIndex, int accessPointIndex) throws Exception {
        // Looks the pair up in the copy from getAccessPointList; lookup exceptions reach the
        // caller.
        return getAccessPointList().findAccessPointInfoByIndex(chipIndex, accessPointIndex);
    }

    public HotspotCoverageCode getWifiCoverage() {
        return _wifi_coverage;
    }

    public int[] getUserLinkIndex() {
        // Returns the array itself, so callers see the later values that loadAccessPointData
        // writes into it.
        return _userLinkIndex;
    }

    public void checkClientsConnectedTime(final String clientMac) {
        ZTECallback<Map<String, String>> sucCallback = new ZTECallback<Map<String,String>>() {

            @Override
            public void onSuccess(Map<String, String> repDate) {

                // The duration map is read with the upper-cased MAC; a direct hit stores that
                // duration and broadcasts.
                _sellectMacTime = repDate.get(clientMac.toUpperCase());

                if(_sellectMacTime != null) {
                    SystemUtils.sendIndent("HotSpotBiz Load Connect Time");
                } else {
                    // Otherwise the device list is walked in order, counting devices whose MAC is
                    // not a key in the map, and the n-th such device (counting from zero) is
                    // paired with the key "lose_mac_" + n. Example: with devices A (in the map), B
                    // and C (both absent) and clientMac C, B raises the index to 1 and C matches,
                    // so "lose_mac_1" is read.
                    List<ConnectedDeviceInfo> list = getAttachInformation().getConnectedDeviceInfoList();

                    if (null != list && list.size() > 0) {
                        int loseMatchIndex = 0;
                        for (int index = 0; index < list.size(); index++) {
                            ConnectedDeviceInfo deviceInfo = list.get(index);
                            if (!repDate.containsKey(deviceInfo.getMacAddr()
                                    .toUpperCase())){
                                if(clientMac.toUpperCase().equals(deviceInfo.getMacAddr().toUpperCase())){
                                    _sellectMacTime = repDate.get("lose_mac_" + loseMatchIndex);
                                    break;
                                } else {
                                    loseMatchIndex++;
                                }
                            }

                        }
                    }

                    // If nothing matched, including when the device list is empty, "lose_mac_0" is
                    // used; if that key is also missing, no broadcast is sent and _sellectMacTime
                    // stays null or empty.
                    if (TextUtils.isEmpty(_sellectMacTime)) {
                        _sellectMacTime = repDate.get("lose_mac_0");
                    }

                    if(!TextUtils.isEmpty(_sellectMacTime)) {
                        SystemUtils.sendIndent("HotSpotBiz Load Connect Time");
                    }
                }
            }
        };
        // Only onSuccess is handled; the whole duration map is inspected there for this one MAC.
        HotSpotManager.getInstance().getConnectedDeviceDuration(sucCallback);
    }

    /**
     * Only a successful result stores the coverage; the status returns to Loaded whatever the
     * result.
     */
    public void setWifiCoverage(final HotspotCoverageCode coverage) {
        // Set before the WPS check; if WPS is on, doSetWifiCoverageHandler returns the status to
        // Loaded and the change is never sent.
        _basicLoadStatus = BaseBiz.LoadStatus.Operating;

        ZTECallback<Result> handler = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                if(result.isSuccess()) {
                    _wifi_coverage = coverage;
                }
                _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                SystemUtils.sendIndent("HotSpotBiz Change WiFi Coverage");
            }
        };

        doSetWifiCoverageHandler(handler, coverage);
    }

    /**
     * The white list sent ends with this host when it is added and lacks it when it is deleted.
     * The black list and filter mode are kept as they are.
     */
    public void operateWhiteInfo(HostItem info, boolean isDeleteItem) {
        operateWhiteInfo(buildSetFilterInfo(false, !isDeleteItem, info), isDeleteItem);
    }

    private void operateWhiteInfo(final MacFilterInfo filterInfo, final boolean isDeleteItem) {
        // The full filter, with both lists and the mode, is sent; the cache takes filterInfo only
        // on success, so a failed write leaves the old lists in place.
        _clientsLoadStatus = BaseBiz.LoadStatus.Operating;

        ZTECallback<Result> handler = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                if(!result.isSuccess()) {
                    _clientsLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz operation failed");
                } else {
                    _macFilterInfo = filterInfo;
                    _clientsLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz Option Block List Finished");
                }
            }
        };
        // Unlike operateFilterInfo, which passes None, an explicit Add or Delete operation
        // accompanies the white-list change.
        HotSpotManager.getInstance().setMacFilterInfo(filterInfo, isDeleteItem ? WhiteListoperation.Delete : WhiteListoperation.Add, handler);
    }

    public void operateFilterInfo(final boolean isBlackList, final boolean isAddItem, final HostItem info) {
        // The new filter rebuilds the list chosen by isBlackList and keeps the other list and the
        // filter mode from the cache.
        final MacFilterInfo filterInfo = buildSetFilterInfo(isBlackList, isAddItem, info);

        _clientsLoadStatus = BaseBiz.LoadStatus.Operating;

        ZTECallback<Result> handler = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                if(!result.isSuccess()) {
                    _clientsLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz operation failed");
                } else {
                    _macFilterInfo = filterInfo;
                    // Adding a host to the black list, or removing it from the white list, also
                    // drops it from the cached attached devices before the next poll. Example:
                    // black list plus add removes it; black list plus delete keeps it.
                    if((isBlackList && isAddItem) || (!isBlackList && !isAddItem)) {
                        _attachInformation.remove(info.getMac());
                    }
                    _clientsLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz Option Block List Finished");
                }
            }
        };
        // Sent with WhiteListoperation.None; the whole filter info is the payload.
        HotSpotManager.getInstance().setMacFilterInfo(filterInfo, WhiteListoperation.None, handler);
    }

    private MacFilterInfo buildSetFilterInfo(final boolean isBlackList, final boolean isAddItem, final HostItem info) {
        List<HostItem> fList = generatorFilter(isBlackList, isAddItem, info);
        MacFilterInfo filterInfo = new MacFilterInfo();
        // The filter mode is copied from the cache; only the list chosen by isBlackList comes from
        // generatorFilter.
        filterInfo.setFilterMode(_macFilterInfo.getFilterMode());

        if(isBlackList) {
            filterInfo.setMacFilterList(fList, _macFilterInfo.getWhiteList());
        } else {
            filterInfo.setMacFilterList(_macFilterInfo.getBlackList(), fList);
        }

        return filterInfo;
    }

    public void switchAccessPoint(int chipIndex, int accessPointIndex) {

        try {

            // A missing index throws and is caught below before the status changes, so nothing is
            // sent.
            AccessPointInfo oldInfo = _accessPointList.findAccessPointInfoByIndex(chipIndex, accessPointIndex);

            final AccessPointInfo info = new AccessPointInfo(chipIndex, accessPointIndex);
            info.setSsidInfo(oldInfo.getSsidInfo());
            // The new info carries the same SSID settings and the opposite switch state, so each
            // call toggles the access point.
            info.enableHotSpotSwitch(!oldInfo.isEnableHotSpotSwitch());
            _basicLoadStatus = BaseBiz.LoadStatus.Operating;

            ZTECallback<Result> handler = new ZTECallback<Result>() {

                @Override
                public void onSuccess(Result result) {
                    if(result.isSuccess()) {
                        // Success reloads all basic data from the device instead of patching the
                        // cache, which also reapplies the filter in loadAccessPointData that drops
                        // access points whose switch is off.
                        reloadBasicData();
                    } else {
                        _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                        SystemUtils.sendIndent("HotSpotBiz operation failed");
                    }
                }
            };
            doSetSwitchAccessPoint(info, handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveAccessPoint(WiFiSetPageData pageData, int chipIndex, int accessPointIndex) {

        try {
            // Built from the page fields before the lookup; getSsidInfo shows how the flags are
            // mapped.
            final SsidInfo ssidInfo = getSsidInfo(pageData);

            final AccessPointInfo info = _accessPointList.findAccessPointInfoByIndex(chipIndex, accessPointIndex);
            // The request carries a clone holding the new SSID settings; the looked-up info
            // changes only in the success handler, so a failed save leaves the cached values as
            // they were.
            AccessPointInfo apInfo = info.clone().setSsidInfo(ssidInfo);

            _basicLoadStatus = BaseBiz.LoadStatus.Operating;

            ZTECallback<Result> handler = new ZTECallback<Result>() {

                @Override
                public void onSuccess(Result result) {
                    if(result.isSuccess()) {
                        info.setSsidInfo(ssidInfo);
                        // After the SSID settings change, a fresh QR image is requested for this
                        // access point from its QR code URL.
                        updateQrcode(info);
                        _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                        SystemUtils.sendIndent("HotSpotBiz Save WiFiInfo Success");
                    } else {
                        _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                        SystemUtils.sendIndent("HotSpotBiz operation failed");
                    }
                }
            };
            saveAccessPointData(apInfo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeWiFiModule() {
        ZTECallback<Boolean> handler = new ZTECallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isWpsOn) {
                // The module is closed only when WPS is off; otherwise only the "Wps Is On"
                // broadcast is sent.
                if(!isWpsOn) {
                    HotSpotManager.getInstance().closeHotspotModule();
                } else {
                    SystemUtils.sendIndent("HotSpotBiz Wps Is On");
                }
            }
        };
        checkWpsStatus(handler);
    }

    public void setWifiSleepTimeInSec(final int second) {
        _basicLoadStatus = BaseBiz.LoadStatus.Operating;

        ZTECallback<Result> handler = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                // Loaded is set before the result check, so the status returns to Loaded whether
                // or not the sleep time was stored.
                _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                if(result.isSuccess()) {
                    _sleepTime = second;
                }
                SystemUtils.sendIndent("HotSpotBiz Change WiFi SleepTime");
            }
        };
        doSetWiFiSleepTimeHandler(handler, second);
    }

    public void setHibernateAndResumeTime(final WakeupAndSleepTime hourModule) {
        _basicLoadStatus = BaseBiz.LoadStatus.Operating;

        ZTECallback<Result> handler = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                if(result.isSuccess()) {
                    _wakeupAndSleepTime = hourModule;
                }
                _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                SystemUtils.sendIndent("HotSpotBiz Change WiFi SleepTime");
            }

            @Override
            public void onFailure(int code) {
                // A failure returns the status to Loaded; code -501 also sends the "Systime Not
                // Init" broadcast, and other codes send nothing from here.
                super.onFailure(code);
                _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                if(code == -501) {
                    SystemUtils.sendIndent("HotSpotBiz Change WiFi Systime Not Init");
                }
            }
        };
        doSetWiFiWakeUpTimeHandler(handler, hourModule);
    }

    public void setWeekWakeSleepTime(final HotspotWakeSleepWeekInfo hourModule) {

        // Unlike setHibernateAndResumeTime, this setter goes straight to HotSpotManager without a
        // WPS check.
        _basicLoadStatus = BaseBiz.LoadStatus.Operating;

        ZTECallback<Result> handler = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                if(result.isSuccess()) {
                    _weekWakeSleepTime = hourModule;
                }
                _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                SystemUtils.sendIndent("HotSpotBiz Change WiFi SleepTime");
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                if(code == -501) {
                    SystemUtils.sendIndent("HotSpotBiz Change WiFi Systime Not Init");
                }
            }
        };
        HotSpotManager.getInstance().setHotspotWakeSleepWeekInfo(hourModule, handler);
    }

    public void setHostName(final String hostName, String macAddress) {
        try {
            final ConnectedDeviceInfo info = _attachInformation.findConnectedDeviceInfoByMac(macAddress);

            // An unchanged name sends the reload broadcast without any request; any exception from
            // the lookup or the comparison is caught below and logged, and nothing is sent.
            if(info.getHostname().equals(hostName)) {
                SystemUtils.sendIndent("HotSpotBiz Reload HostName");
                return ;
            }

            _clientsLoadStatus = BaseBiz.LoadStatus.Operating;

            ZTECallback<Result> handler = new ZTECallback<Result>() {

                @Override
                public void onSuccess(Result result) {
                    if(result.isSuccess()) {
                        _clientsLoadStatus = BaseBiz.LoadStatus.Loaded;
                        // Only the success branch updates the cached hostname; both branches
                        // return the status to Loaded and send the same reload broadcast.
                        info.setHostname(hostName);
                        SystemUtils.sendIndent("HotSpotBiz Reload HostName");
                    } else {
                        _clientsLoadStatus = BaseBiz.LoadStatus.Loaded;
                        SystemUtils.sendIndent("HotSpotBiz Reload HostName");
                    }
                }
            };
            HotSpotManager.getInstance().setCurrentlyConnectedDeviceAlias(macAddress, hostName, handler);
        } catch (Exception e) {
            Log.e("HotSpotBiz", e.toString());
        }

    }

    public boolean startWps(final WpsPageData wpsPageData) {
        try {
            final AccessPointInfo info = _accessPointList.findAccessPointInfoByIndex(wpsPageData.getChipIndex(), wpsPageData.getAccessPointIndex());

            // Refused security combinations return false with no request; disableToStartWps lists
            // them.
            if(disableToStartWps(info.getSsidInfo())) {
                return false;
            }

            ZTECallback<Result> handler = new ZTECallback<Result>() {

                @Override
                public void onSuccess(Result result) {
                    if(result.isSuccess()) {
                        SystemUtils.sendIndent("HotSpotBiz Start Wps Success");
                    }
                }
            };
            doStartWpsHandler(wpsPageData, info, handler);

            // True means the request was queued behind the WPS status check, not that WPS started;
            // if WPS is already on, only the "Wps Is On" broadcast follows.
            return true;
        } catch (Exception e) {
            Log.e("HotSpotBiz", e.toString());
            // A lookup failure is logged and reported as false.
            return false;
        }
    }

    public void checkWpsStatus(ZTECallback<Boolean> callback) {
        final ZTECallback<Boolean> innerCallback = callback;
        // Only onSuccess is overridden, and it passes the device's WPS state straight to the
        // caller; a failure goes to ZTECallback's own onFailure, and the caller's callback is not
        // called.
        ZTECallback<Boolean> innerHhandler = new ZTECallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isOn) {
                if(isOn) {
                    innerCallback.onSuccess(true);
                } else {
                    innerCallback.onSuccess(false);
                }
            }
        };

        HotSpotManager.getInstance().getWpsStatus(innerHhandler);
    }

    @Override
    protected void doTimerTask() {
        // Each call first tries the initial load, then turns a failed basic status back to
        // notLoad, then handles client failure and polling; loadWiFiCapablity acts only while both
        // statuses are notLoad.
        super.doTimerTask();
        loadWiFiCapablity();

        doWiFiInformation();

        doClientsInformation();
    }

    @Override
    protected void initData() {
        // After the base class data, both groups are cleared, which leaves both statuses notLoad
        // so the next doTimerTask starts a full load.
        super.initData();
        initBasicData();
        initClientsData();
    }

    private void doSetSwitchAccessPoint(final AccessPointInfo info, final ZTECallback<Result> handler) {
        ZTECallback<Boolean> innerHhandler = new ZTECallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isOn) {
                // The switch request is sent only when WPS is off; with WPS on, the status goes
                // back to Loaded and the caller's handler is never called.
                if(!isOn) {
                    HotSpotManager.getInstance().switchAccessPoint(info, handler);
                } else {
                    _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz Wps Is On");
                }
            }
        };
        checkWpsStatus(innerHhandler);
    }

    private void doSetWifiCoverageHandler(final ZTECallback<Result> handler, final HotspotCoverageCode coverage) {
        ZTECallback<Boolean> innerHhandler = new ZTECallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isOn) {
                if(!isOn) {
                    // Coverage is written only with WPS off; the passed handler then stores it and
                    // returns the status to Loaded.
                    HotSpotManager.getInstance().setHotspotCoverage(coverage, handler);
                } else {
                    _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz Wps Is On");
                }
            }
        };
        checkWpsStatus(innerHhandler);
    }

    private List<HostItem> generatorFilter(boolean isBlackList, boolean isAddItem, HostItem info) {
        List<HostItem> fList = new ArrayList<HostItem>();
        // Copies the chosen list without any entry whose MAC equals info's, ignoring case, so an
        // add never duplicates a MAC and a delete removes every copy. Example: black list [A, B];
        // adding b gives [A, b] with info's hostname, and deleting B gives [A].
        for(HostItem item: isBlackList ? _macFilterInfo.getBlackList() : _macFilterInfo.getWhiteList()) {
            if(item.getMac().equalsIgnoreCase(info.getMac())) {
                continue;
            } else {
                fList.add(item);
            }
        }

        // The added entry is a new HostItem holding only the MAC and hostname, and it goes at the
        // end of the list.
        if(isAddItem) {
            HostItem blackItem = new HostItem();
            blackItem.setMac(info.getMac());
            blackItem.setHostname(info.getHostname());
            fList.add(blackItem);
        }
        return fList;
    }

    private SsidInfo getSsidInfo(WiFiSetPageData pageData) {
        final SsidInfo ssidInfo = new SsidInfo();
        ssidInfo.setSsid(pageData.getSsidName());
        ssidInfo.setPassword(pageData.getPassphrase());
        // Each flag is true only when its page value is exactly 1; any other value gives false.
        ssidInfo.setNoForwarding(pageData.getNoForwarding() == 1);
        ssidInfo.setHideSSID(pageData.getBoradcast() == 1);
        ssidInfo.setMaxConnectedCount(pageData.getMaxAccessNum());
        ssidInfo.setAuthMode(pageData.getAuthMode());

        return ssidInfo;
    }

    private void updateQrcode(final AccessPointInfo info) {
        ZTECallback<Bitmap> qrcHandler = new ZTECallback<Bitmap>() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The image is stored under a new QRCInfo for the same chip index and access point
                // index.
                QRCInfo qrcInfo = new QRCInfo(info.getChipIndex(), info.getAccessPointIndex());
                qrcInfo.setImage(bitmap);
                _qrcList.put(qrcInfo);
            }
        };
        HotSpotManager.getInstance().getQrcImage(info.getQrCodeUrl(), qrcHandler);
    }

    private void saveAccessPointData(final AccessPointInfo info, final ZTECallback<Result> handler) {
        ZTECallback<Boolean> innerHhandler = new ZTECallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isOn) {
                if(!isOn) {
                    HotSpotManager.getInstance().setAccessPointInfo(info, handler);
                } else {
                    _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz Wps Is On");
                }
            }
        };
        checkWpsStatus(innerHhandler);
    }

    private void doStartWpsHandler(final WpsPageData wpsPageData, final AccessPointInfo info, final ZTECallback<Result> handler) {
        ZTECallback<Boolean> innerHhandler = new ZTECallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isOn) {
                // With WPS already on, nothing is sent and no status changes, because startWps
                // never set Operating.
                if(!isOn) {
                    HotSpotManager.getInstance().openWps(info, wpsPageData.getMode(), wpsPageData.getPin(), handler);
                } else {
                    SystemUtils.sendIndent("HotSpotBiz Wps Is On");
                }
            }
        };
        checkWpsStatus(innerHhandler);
    }

    private void doSetWiFiSleepTimeHandler(final ZTECallback<Result> handler, final int second) {
        ZTECallback<Boolean> innerHhandler = new ZTECallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isOn) {
                if(!isOn) {
                    HotSpotManager.getInstance().setSleepTime(second, handler);
                } else {
                    _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz Wps Is On");
                }
            }
        };
        checkWpsStatus(innerHhandler);
    }

    private void doSetWiFiWakeUpTimeHandler(final ZTECallback<Result> handler, final WakeupAndSleepTime info) {
        ZTECallback<Boolean> innerHhandler = new ZTECallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isOn) {
                if(!isOn) {
                    HotSpotManager.getInstance().setWakeupAndSleepTime(info, handler);
                } else {
                    _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                    SystemUtils.sendIndent("HotSpotBiz Wps Is On");
                }
            }
        };
        checkWpsStatus(innerHhandler);
    }

    private void loadWiFiCapablity() {
        // Runs only from the fully reset state, so once loading has started, later calls do not
        // repeat the capability query.
        if(_basicLoadStatus == BaseBiz.LoadStatus.notLoad && _clientsLoadStatus == BaseBiz.LoadStatus.notLoad) {
            _basicLoadStatus = BaseBiz.LoadStatus.Loading;
            _clientsLoadStatus = BaseBiz.LoadStatus.Loading;

            ZTECallback<HotspotModuleCapability> repHandler = new ZTECallback<HotspotModuleCapability>() {
                @Override
                public void onSuccess(HotspotModuleCapability capability) {

                    // The device's capability replaces the cache; when the device is unsupported,
                    // neither load runs and both statuses stay Loading.
                    _hotspotModeleCapablity = capability;

                    if(_hotspotModeleCapablity.isSupportDevice()) {
                        // Both loads run side by side: the basic chain ends in
                        // loadBasicInformationSuccess, and the filter load ends in the first
                        // client poll.
                        loadBasicData();
                        loadMacFilterInfo();
                    }
                }
            };

            HotSpotManager.getInstance().getHotspotModuleCapability(repHandler);
        }
    }

    private void loadBasicData() {
        // Marks Loading even when called through reloadBasicData after a switch, so
        // isWiFiModuleLoadSuccess is false until the chain completes.
        _basicLoadStatus = BaseBiz.LoadStatus.Loading;
        ZTECallback<List<ChipCapability>> repHandler = new ZTECallback<List<ChipCapability>>() {
            @Override
            public void onSuccess(List<ChipCapability> chipCapabilities) {
                // Each step starts the next only from its onSuccess, in this order: chip
                // capabilities, access points, advanced info, coverage, wake and sleep time, sleep
                // time, guest limitation, week schedule.
                _chipCapabilityList = new ChipCapabilityList(chipCapabilities);
                loadAccessPointData();
            }
        };
        HotSpotManager.getInstance().getChipCapabilityList(repHandler);
    }

    private void loadAccessPointData() {
        ZTECallback<List<AccessPointInfo>> repHandler = new ZTECallback<List<AccessPointInfo>>() {
            @Override
            public void onSuccess(List<AccessPointInfo> accessPointInfos) {
                //获取到所有数据成功，此处需要对数据进行过滤，只显示打开WiFi开关的数据。
                accessPointInfos.removeIf(new Predicate<AccessPointInfo>() {
                    @Override
                    public boolean test(AccessPointInfo accessPointInfo) {
                        return !accessPointInfo.isEnableHotSpotSwitch();
                    }
                });

                // The filtered list replaces the cache, so later lookups by index find only access
                // points with their switch on.
                _accessPointList = new AccessPointList(accessPointInfos);

                for(AccessPointInfo info: accessPointInfos) {
                    // The first access point whose SSID equals the phone's connected SSID sets
                    // _userLinkIndex; without a match, the previous values stay.
                    if(info.getSsidInfo().getSSID().equals(HostWifiBiz.getInstance().getConnectSsid())) {
                        _userLinkIndex[0] = info.getChipIndex();
                        _userLinkIndex[1] = info.getAccessPointIndex();
                        break;
                    }
                }

                // QR images load alongside the rest of the chain; loadAdvancedInfo continues the
                // chain without waiting for them.
                loadQRCode();
                loadAdvancedInfo();
            }
        };
        HotSpotManager.getInstance().getAccessPointList(repHandler);
    }

    private void loadQRCode() {
        // When QR codes are unsupported, no images are requested and _qrcList keeps whatever it
        // already held.
        if(!_hotspotModeleCapablity.isSupportQRCode()) {
            return;
        }
        List<AccessPointInfo> list = _accessPointList.getAccessPointList();
        for(int index = 0; index < list.size(); index++) {
            final AccessPointInfo info = list.get(index);
            // Each access point's QRCInfo is captured by its own callback, so replies arriving in
            // any order are stored under the right indexes.
            final QRCInfo qrcInfo = new QRCInfo(info.getChipIndex(), info.getAccessPointIndex());
            ZTECallback<Bitmap> qrcHandler = new ZTECallback<Bitmap>() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    qrcInfo.setImage(bitmap);
                    _qrcList.put(qrcInfo);
                }
            };
            HotSpotManager.getInstance().getQrcImage(info.getQrCodeUrl(), qrcHandler);
        }
    }

    private void loadAdvancedInfo() {
        ZTECallback<List<ChipAdvancedInfo>> repHandler = new ZTECallback<List<ChipAdvancedInfo>>() {
            @Override
            public void onSuccess(List<ChipAdvancedInfo> chipAdvancedInfos) {
                _Chip_advancedInfoList = new ChipAdvancedInfoList(chipAdvancedInfos);

                loadWiFiCoverage();
            }
        };

        HotSpotManager.getInstance().getChipAdvancedInfoList(repHandler);
    }

    private void loadWiFiCoverage() {
        ZTECallback<HotspotCoverageCode> repHandler = new ZTECallback<HotspotCoverageCode>() {
            @Override
            public void onSuccess(HotspotCoverageCode code) {
                _wifi_coverage = code;
                loadWiFiTimeData();
            }
        };

        HotSpotManager.getInstance().getHotspotCoverage(repHandler);
    }

    private void loadWiFiTimeData() {
        ZTECallback<WakeupAndSleepTime> handler = new ZTECallback<WakeupAndSleepTime>() {

            @Override
            public void onSuccess(WakeupAndSleepTime retDate) {
                _wakeupAndSleepTime = retDate;

                getWifiSleepMode();
            }
        };
        HotSpotManager.getInstance().getWakeupAndSleepTime(handler);
    }

    private void getWifiSleepMode() {
        ZTECallback<Integer> handler = new ZTECallback<Integer>() {

            @Override
            public void onSuccess(Integer retDate) {
                _sleepTime = retDate;

                loadGuestLimitationInfo();
            }
        };
        HotSpotManager.getInstance().getSleepTime(handler);
    }

    private void loadGuestLimitationInfo() {
        ZTECallback<GuestLimitationInfo> handler = new ZTECallback<GuestLimitationInfo>() {

            @Override
            public void onSuccess(GuestLimitationInfo retDate) {
                // Only the expire span is kept from the guest limitation info.
                _guestAccessTime = retDate.getGuestAccessExpireSpan();

                loadWeekWakeSleepTime();
            }
        };
        HotSpotManager.getInstance().getGuestLimitationInfo(handler);
    }

    private void loadWeekWakeSleepTime() {
        ZTECallback<HotspotWakeSleepWeekInfo> handler = new ZTECallback<HotspotWakeSleepWeekInfo>() {

            @Override
            public void onSuccess(HotspotWakeSleepWeekInfo retDate) {
                _weekWakeSleepTime = retDate;

                // Last step of the chain: marks the basic data Loaded and broadcasts success.
                loadBasicInformationSuccess();
            }
        };
        HotSpotManager.getInstance().getHotspotWakeSleepWeekInfo(handler);
    }

    private void loadMacFilterInfo() {
        _clientsLoadStatus = BaseBiz.LoadStatus.Loading;
        ZTECallback<MacFilterInfo> handler = new ZTECallback<MacFilterInfo>() {

            @Override
            public void onSuccess(MacFilterInfo info) {
                // The filter lists are cached before the first poll because
                // handleConnectedDeviceInfo builds AttachInformation from them.
                _macFilterInfo = info;
                runOnTimerTask();
            }
        };
        HotSpotManager.getInstance().getMacFilterInfo(handler);
    }

    private void initBasicData() {
        // Holders are cleared in place, so objects already handed out by the non-copying getters
        // are emptied too.
        _basicLoadStatus = BaseBiz.LoadStatus.notLoad;
        _accessPointList.clear();
        _hotspotModeleCapablity.clear();
        _chipCapabilityList.clear();
        _Chip_advancedInfoList.clear();
        _wifi_coverage = HotspotCoverageCode.short_mode;
        _wakeupAndSleepTime.clear();
        _weekWakeSleepTime.clear();
        _guestAccessTime = 0;
    }

    private void initClientsData() {
        _clientsLoadStatus = BaseBiz.LoadStatus.notLoad;
        _attachInformation.clear();
        _macFilterInfo.clear();
    }

    private void doWiFiInformation() {
        // A Failure status goes back to notLoad; the full reload in loadWiFiCapablity still waits
        // until the client status is also notLoad.
        if(_basicLoadStatus == BaseBiz.LoadStatus.Failure) {
            initBasicData();
        }
    }

    private void doClientsInformation() {
        if(_clientsLoadStatus == BaseBiz.LoadStatus.Failure) {
            initClientsData();
        }

        // Polling runs on every call while the client list is Loaded or Operating on a supported
        // device; while it is Loading, the first poll from loadMacFilterInfo is awaited instead.
        if(isSupportDevice() && (_clientsLoadStatus == BaseBiz.LoadStatus.Loaded || _clientsLoadStatus == BaseBiz.LoadStatus.Operating)) {
            runOnTimerTask();
        }
    }

    private void runOnTimerTask() {
        ZTECallback<List<ConnectedDeviceInfo>> repHandler = new ZTECallback<List<ConnectedDeviceInfo>>() {

            @Override
            public void onSuccess(List<ConnectedDeviceInfo> retData) {
                handleConnectedDeviceInfo(retData);
            }
        };
        HotSpotManager.getInstance().getCurrentlyConnectedDevicesInfo(repHandler);
    }

    public void refreshCurrentlyConnectedDevicesInfo(){
        // Public trigger for an immediate poll; if the client status is Loading, its result also
        // completes the client load.
        runOnTimerTask();
    }

    private void handleConnectedDeviceInfo(List<ConnectedDeviceInfo> retData) {
        // The new snapshot is built with the current filter lists; both comparisons below read the
        // previous _attachInformation, so they must run before it is replaced.
        AttachInformation information = new AttachInformation(retData, _macFilterInfo);

        boolean isNameChanged = isNameChanged(information);

        boolean isAttachChanged = whetherNewUser(information);

        _attachInformation = information;

        boolean retBool = _clientsLoadStatus == BaseBiz.LoadStatus.Loading;

        // At most one broadcast is sent per poll: the first completion of loading, else a joined
        // or departed device, else a hostname change.
        if(retBool) {
            loadDeviceInformationSuccess();
        } else if(isAttachChanged){
            SystemUtils.sendIndent("HotSpotBiz Load AttachDevice Once");
        } else if(isNameChanged){
            SystemUtils.sendIndent("HotSpotBiz Reload HostName");
        }
    }

    private boolean isNameChanged(AttachInformation newAttachInformation) {
        Map<String, String> newList = generateMacToNameMap(newAttachInformation.getConnectedDeviceInfoList());
        Map<String, String> oldList = generateMacToNameMap(_attachInformation.getConnectedDeviceInfoList());
        boolean nameChanged = false;

        // Only MACs present in both snapshots are compared, as exact-case keys, so a device that
        // joined or left never counts. Example: old {M: "phone"} and new {M: "tablet"} give true.
        for(String mac : oldList.keySet()){
            if(newList.containsKey(mac)){
                if(!oldList.get(mac).equals(newList.get(mac))){
                    nameChanged = true;
                    break;
                }
            }
        }
        return nameChanged;
    }

    private Map<String,String> generateMacToNameMap(List<ConnectedDeviceInfo> infos){
        Map<String,String> map = new HashMap<String, String>();
        for(ConnectedDeviceInfo info : infos){
            // A MAC listed twice keeps the later hostname.
            map.put(info.getMacAddr(),info.getHostname());
        }
        return map;
    }

    /**
     * Scratch state for one whetherNewUser call; containsConnectedInfo checks against the outer
     * _attachInformation as it is at the moment of the call.
     */
    private class NewUserData {
        String newGuest = "";
        int index = 0;
        String oneName = "";
        String quoteBefore = "\"";
        String quoteAfter = "\"";
        int count = 0;

        private boolean containsConnectedInfo(ConnectedDeviceInfo info) {
            List<ConnectedDeviceInfo> list = _attachInformation.getConnectedDeviceInfoList();
            for(ConnectedDeviceInfo temp: list) {
                if(temp.getMacAddr().equalsIgnoreCase(info.getMacAddr())) {
                    return true;
                }
            }

            return false;
        }
    }

    private boolean whetherNewUser(AttachInformation information) {

        NewUserData newUserData = new NewUserData();
        boolean isChange = false;

        List<ConnectedDeviceInfo> retDevices = information.getConnectedDeviceInfoList();
        List<ConnectedDeviceInfo> oldDevices = _attachInformation.getConnectedDeviceInfoList();

        // A change in device count alone marks a change, even when the only newcomer is this
        // phone.
        if(retDevices.size() != oldDevices.size()){
            isChange = true;
        }

        for(int index = 0; index < retDevices.size(); index ++) {
            ConnectedDeviceInfo info = retDevices.get(index);
            // A device is new when its MAC, ignoring case, is absent from the previous snapshot
            // and differs from this phone's own MAC. Names are appended in quotes: new devices
            // "tv" and "pad" give "\"tv\"\"pad\"", with count 2 and index pointing at the last
            // one.
            if(!newUserData.containsConnectedInfo(info)) {
                if(!HostWifiBiz.getInstance().getLocalMacAddress().equalsIgnoreCase(info.getMacAddr())) {
                    newUserData.oneName = info.getHostname();
                    newUserData.newGuest += (newUserData.quoteBefore + newUserData.oneName + newUserData.quoteAfter);
                    newUserData.index = index;
                    newUserData.count++;
                    isChange = true;
                }
            }
        }

        // No notification is sent while the client list is still Loading, so the devices found on
        // the first poll are not announced.
        if((newUserData.count > 0) && (_clientsLoadStatus == BaseBiz.LoadStatus.Loaded || _clientsLoadStatus == BaseBiz.LoadStatus.Operating)) {
            // The notification looks the new device's name up in the attached list.
            _attachInformation = information;
            doSendBroadcast(retDevices.get(newUserData.index).getMacAddr(), newUserData.count, newUserData.newGuest);
        }

        return isChange;
    }

    private void doSendBroadcast(String macAddress, int num, String name) {
        MacManufactureUtil macUtil = new MacManufactureUtil(getContext());
        String devModel;
        try {
            // The manufacturer comes from the MAC of the last new device; the system notification
            // and the "STATION_LIST" broadcast follow. An exception at any step is logged and
            // stops the remaining steps.
            devModel = macUtil.getManufacture(macAddress);
            String content = getContext().getResources().getString(R.string.there_new_link);
            NotificationsData nfdata = new NotificationsData(macAddress, devModel, content);
            MyNotifications myNotifications = MyNotifications.getInstance();
            myNotifications.handleNotifications(MyNotifications.NOTIFICATION_LINK, getContext(), nfdata);
            sendIndent("STATION_LIST", "count", num, "name", name);
        } catch (Exception e) {
            Log.e("HotSpotNewBiz", "get Resource String \"there_new_link\" error!!!\n" + e.toString());
        }
    }

    private void sendIndent(String broadcastType, String key1, Serializable value1, String key2, Serializable value2) {
        // Broadcast through the app context with the given action and two extras; the values are
        // Serializable so putExtra can carry them.
        Intent intent = new Intent();
        intent.setAction(broadcastType);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        getContext().sendBroadcast(intent);
    }

    private void loadBasicInformationSuccess() {
        _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
        SystemUtils.sendIndent("HotSpotBiz LoadBasicInformationSuccess");
    }

    private void loadDeviceInformationSuccess() {
        // Called only from handleConnectedDeviceInfo while the client status is Loading, which
        // marks the end of the first client load.
        _clientsLoadStatus = BaseBiz.LoadStatus.Loaded;
        SystemUtils.sendIndent("HotSpotBiz LoadDeviceInformationSuccess");
    }

    private boolean disableToStartWps(SsidInfo ssidInfo) {
        AuthMode authMode = ssidInfo.getAuthMode();
        HotspotSecurityMode hotspotSecurityMode = ssidInfo.getEncrypType();
        // WPS is refused for WEP under OPEN or SHARED, for WPAPSK with TKIP or any TKIP mix, for
        // WPA2PSK with TKIP, and for WPAPSKWPA2PSK with TKIP. Other pairs, such as WPA2PSK with
        // TkipAes, are allowed.
        return (authMode == AuthMode.OPEN && hotspotSecurityMode == HotspotSecurityMode.Wep)
                || (authMode == AuthMode.SHARED && hotspotSecurityMode == HotspotSecurityMode.Wep)
                || (authMode == AuthMode.WPAPSK && hotspotSecurityMode == HotspotSecurityMode.Tkip)
                || (authMode == AuthMode.WPAPSK && hotspotSecurityMode == HotspotSecurityMode.TkipAes)
                || (authMode == AuthMode.WPAPSK && hotspotSecurityMode == HotspotSecurityMode.TkipCcmp)
                || (authMode == AuthMode.WPA2PSK && hotspotSecurityMode == HotspotSecurityMode.Tkip)
                || (authMode == AuthMode.WPAPSKWPA2PSK && hotspotSecurityMode == HotspotSecurityMode.Tkip);

    }

    public void setGuestAccessTime(final int second) {
        // Sent without a WPS check; the cached time changes only on success, and the status
        // returns to Loaded either way.
        _basicLoadStatus = BaseBiz.LoadStatus.Operating;
        ZTECallback<Result> handler = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                if(result.isSuccess()) {
                    _guestAccessTime = second;
                }
                _basicLoadStatus = BaseBiz.LoadStatus.Loaded;
                SystemUtils.sendIndent("HotSpotBiz Change Access Time");
            }
        };

        HotSpotManager.getInstance().setGuestAccessTime(second, handler);
    }

}
