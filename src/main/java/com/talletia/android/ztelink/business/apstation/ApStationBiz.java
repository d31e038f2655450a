/*
 * Keeps one lazily created, in-memory copy of the router's Wi-Fi station state (saved profiles,
 * scanned nearby networks, current connection and the switch flag) and changes it through
 * InternetWifiManager and PppManager. Every request is asynchronous: an anonymous callback updates
 * the cached fields and broadcasts a result string from ApStationConstants through
 * SystemUtils.sendIndent. On each timer tick, doTimerTask runs doBasic, which loads the switch
 * state and saved profiles once and then, while the switch is on, refreshes scan results,
 * connection info and saved profiles. Connecting is a chain of steps: drop any current link, make
 * sure a saved profile exists, drop PPP, then connect.
 */
package com.talletia.android.ztelink.business.apstation;

import android.util.Log;

import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.component.SurroundApComparator;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectStatus;
import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectionInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiModifyAction;
import com.talletia.ztelink.bean.internetwifi.InternetWifiSavedProfileInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiScanInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiSwitchState;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.reserved.manager.DeviceManager;
import com.talletia.ztelink.reserved.manager.InternetWifiManager;
import com.talletia.ztelink.reserved.manager.PppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.talletia.android.ztelink.business.apstation.ApStationConstants.*;

public class ApStationBiz extends BaseBiz implements ApStationInterface {

    /**
     * Saved profiles as last reported by the router, kept agent-set first; refreshSavedProfile
     * refills this list in place, but initData swaps in a new list object.
     */
    private List<InternetWifiInfo> _savedProfile = new ArrayList<>();
    /**
     * Scan results from the last refreshSurroundAp, ordered by SurroundApComparator against the
     * saved list and connection info.
     */
    private List<InternetWifiInfo> _surroundProfile = new ArrayList<>();
    /**
     * Replaced as a whole by each refreshConnectAp; connectAp, isConnected and isConnectting read
     * its status and SSID.
     */
    private InternetWifiConnectionInfo _connectInfo = new InternetWifiConnectionInfo();
    /**
     * Set from the router by loadBasicData and after a successful operateSwitch; doBasic polls
     * only while this is true.
     */
    private boolean _apSwitch = false;
    /**
     * Moves notLoad, then Loading, then Loaded or Failure; doBasic resets Failure to notLoad so
     * the load is retried on the next tick.
     */
    private LoadStatus _basicLoadStatus;
    private static ApStationBiz _instance;
    /**
     * Router's saved-profile limit from the last refresh; it stays 0 until then, and doAddHotspot
     * treats 0 as no limit.
     */
    private int maxProfileSize;

    public static synchronized ApStationBiz getInstance() {
        if (_instance == null) {
            _instance = new ApStationBiz();
        }
        return _instance;
    }

    private ApStationBiz() {
        initData();
    }

    /**
     * Also called by doBasic after a failed load, which drops all cached lists and the switch flag
     * before reloading.
     */
    @Override
    protected void initData() {
        _basicLoadStatus = LoadStatus.notLoad;
        _savedProfile = new ArrayList<>();
        _surroundProfile = new ArrayList<>();
        _connectInfo = new InternetWifiConnectionInfo();
        _apSwitch = false;
    }

    @Override
    public boolean isSupportAp() {
        // Gates the timer as well, through checkOnTimerWithWifi.
        return DeviceManager.getInstance().getWebConfigValue("AP_STATION_SUPPORT").equalsIgnoreCase("true");
    }

    @Override
    public List<InternetWifiInfo> getSurroundAp() {
        return _surroundProfile;
    }

    @Override
    public List<InternetWifiInfo> getProfileList() {
        return _savedProfile;
    }

    /**
     * Records the new state only on a successful result, and only switching on broadcasts success
     * and starts a scan; a failed result broadcasts the open-failure action even when switching
     * off.
     */
    @Override
    public void operateSwitch(final boolean aSwitch) {
        ZTECallback zteCallback = new ZTECallback<Result>() {


            @Override
            public void onSuccess(Result data) {
                if (data.isSuccess()) {
                    _apSwitch = aSwitch;
                    if (_apSwitch) {
                        SystemUtils.sendIndent(ACT_ApStation_Open_Success);
                        scanSurroundAp();
                    }

                } else {
                    SystemUtils.sendIndent(ACT_ApStation_Open_Failures);
                }
            }
        };
        InternetWifiManager.getInstance().setInternetWifiSwitchState(aSwitch, zteCallback);
    }

    /**
     * Only asks the router to start scanning; the nearby list is filled later by refreshSurroundAp
     * on a timer tick.
     */
    @Override
    public void scanSurroundAp() {

        ZTECallback zteCallback = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result data) {
                Log.v("apstation_test", "scanSurroundAp:" + data.isSuccess());
                if (data.isSuccess()) {
                    SystemUtils.sendIndent(ACT_ApStation_Scan_Success);
                } else {
                    SystemUtils.sendIndent(ACT_ApStation_Scan_Failure);
                }
            }
        };
        InternetWifiManager.getInstance().startScanWifi(zteCallback);
    }

    /**
     * Mutates the caller's object, using its SSID as the profile name. If the cached status is
     * connected or connecting, the rest of the chain runs only after a successful disconnect;
     * otherwise it runs at once with a synthetic success.
     */
    @Override
    public void connectAp(final InternetWifiInfo surround) {
        surround.setProfileName(surround.getSsid());
        Log.v("apstation_test", "connectAp:" + surround.toString());
        ZTECallback<Result> callback = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result data) {
                checkSavedProfile(surround);
            }

        };
        if (_connectInfo.getConnectedStatus() == InternetWifiConnectStatus.connect
                || _connectInfo.getConnectedStatus() == InternetWifiConnectStatus.connecting) {
            doDisconnectAp(callback);
        } else {
            callback.onSuccess(new Result(true));
        }
    }

    /**
     * A saved match by SSID gives its profile name and password to the nearby entry, so the router
     * connects with the stored entry. With no match, the network is added first and the connect
     * runs only after the add succeeds.
     */
    private void checkSavedProfile(final InternetWifiInfo surround) {
        InternetWifiInfo saved = getSaved(surround.getSsid());
        if (saved != null) {
            surround.setProfileName(saved.getProfileName());
            surround.setPassword(saved.getPassword());
            doConnectAp(surround);
        } else {
            doAddHotspot(surround, new ZTECallback<Result>() {
                @Override
                public void onSuccess(Result data) {
                    doConnectAp(surround);
                }
            });
        }
    }

    /**
     * The connect request is sent only after checkPppState passes, and a successful connect
     * reloads the saved list, which may have changed.
     */
    private void doConnectAp(final InternetWifiInfo surround) {
        checkPppState(new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result data) {

                ZTECallback zteCallback = new ZTECallback<Result>() {


                    @Override
                    public void onSuccess(Result data) {
                        if (data.isSuccess()) {
                            Log.v("apstation_test", "doConnectAp:onSuccess");
                            refreshSavedProfile(null);
                            SystemUtils.sendIndent(ACT_ApStation_Connect_Success);
                        } else {
                            SystemUtils.sendIndent(ACT_ApStation_Connect_Failure);
                        }
                    }

                    @Override
                    public void onFailure(int e) {
                        SystemUtils.sendIndent(ACT_ApStation_Connect_Failure);
                    }
                };
                InternetWifiManager.getInstance().connectWifi(surround, zteCallback);
            }
        });
    }

    /**
     * Continues at once when PPP is neither connected nor connecting; otherwise it continues only
     * once the PPP disconnect succeeds.
     */
    private void checkPppState(final SdkCallback<Result> callback) {
        if (HomeBiz.getInstance().isPPPConnected()
                || HomeBiz.getInstance().getCurrStatus().getPppInfo().getConnectionState() == PppStatus.PPP_CONNECTING) {
            disconnectPpp(callback);
        } else {
            callback.onSuccess(new Result(true));
        }
    }

    @Override
    public void disconnectAp() {
        doDisconnectAp(null);
    }

    /**
     * A result that is not successful never calls the callback, so the chain that waits on it
     * stops with no broadcast.
     */
    private void disconnectPpp(final SdkCallback<Result> callback) {

        ZTECallback zteCallback = new ZTECallback<Result>() {


            @Override
            public void onSuccess(Result data) {
                if (data.isSuccess()) {
                    callback.onSuccess(new Result(true));
                }
            }
        };
        PppManager.getInstance().disconnect(zteCallback);
    }

    /**
     * The result callback may be null, as from disconnectAp. The caller's continuation runs before
     * the saved list is refreshed and the disconnect broadcast is sent.
     */
    private void doDisconnectAp(final SdkCallback<Result> result) {

        ZTECallback zteCallback = new ZTECallback<Result>() {


            @Override
            public void onSuccess(Result data) {
                if (data.isSuccess()) {
                    if (result != null) {
                        result.onSuccess(new Result(true));
                    }
                    refreshSavedProfile(null);
                    SystemUtils.sendIndent(ACT_ApStation_Disconnect_Success);
                } else {
                    SystemUtils.sendIndent(ACT_ApStation_Disconnect_Failure);
                }
            }
        };
        InternetWifiManager.getInstance().disconnectWifi(zteCallback);
    }

    /**
     * A profile that is connected right now is disconnected first, and it is deleted only if that
     * succeeds.
     */
    @Override
    public void modifyProfile(InternetWifiInfo wiFiProfile, InternetWifiModifyAction action) {
        switch (action) {
            case add:
                doAddHotspot(wiFiProfile, null);
                break;
            case delete:
                if (isConnected(wiFiProfile)) {
                    doDisconnectAp(new ZTECallback<Result>() {
                        @Override
                        public void onSuccess(Result data) {
                            doDeleteHotspot(wiFiProfile, null);
                        }
                    });
                } else {
                    doDeleteHotspot(wiFiProfile, null);
                }
                break;
            case modify:
                doSetHotspot(wiFiProfile, null);
                break;
            default:
                break;
        }

    }

    /**
     * When the SSID is in the scan list, the scanned entry is used instead, with the given
     * password and SSID as profile name, so its scanned fields go to the router.
     */
    private void doAddHotspot(InternetWifiInfo profile, SdkCallback<Result> callback) {
        Log.v("apstation_test", "doAddHotspot:" + profile.toString());
        InternetWifiInfo surroundAp = getSuround(profile.getSsid());
        if (surroundAp != null) {
            surroundAp.setPassword(profile.getPassword());
            surroundAp.setProfileName(profile.getSsid());
            profile = surroundAp;
        }
        // An open network with an empty password gets "0" in place of the empty value.
        if (profile.getAuthMode() == AuthMode.OPEN && profile.getPassword().isEmpty()) {
            profile.setPassword("0");
        }
        List<InternetWifiInfo> profileInfos = new ArrayList<>(_savedProfile);
        // Makes room for the new entry by cutting trailing profiles down to limit minus one. With
        // limit 5 and 5 saved, the loop removes index 4 only, leaving 4 plus the new one. With 6
        // saved, it removes 5 and 4.
        if (maxProfileSize > 0 && profileInfos.size() >= maxProfileSize) {
            for (int index = profileInfos.size() - 1; index >= maxProfileSize - 1; index--) {
                profileInfos.remove(index);
            }
        }
        // Puts the new profile at the front while the others keep their order: [a,b,c] becomes
        // [c,b,a], then [c,b,a,p], then [p,a,b,c].
        Collections.reverse(profileInfos);
        profileInfos.add(profile);
        Collections.reverse(profileInfos);
        operateModifyProfile(profileInfos, profile, InternetWifiModifyAction.add, callback);
    }

    /**
     * Removes the first saved entry with the same SSID and sends the rest; with no match, nothing
     * is sent or broadcast.
     */
    private void doDeleteHotspot(InternetWifiInfo profile, SdkCallback<Result> callback) {
        List<InternetWifiInfo> profileInfos = new ArrayList<>(_savedProfile);
        int index = 0;
        for (InternetWifiInfo saved : profileInfos) {
            if (saved.getSsid().equals(profile.getSsid())) {
                profileInfos.remove(index);
                operateModifyProfile(profileInfos, profile, InternetWifiModifyAction.delete, callback);
                break;
            }
            index++;
        }
    }

    /**
     * Replaces the matching saved entry but keeps its stored profile name; with no match, nothing
     * is sent.
     */
    private void doSetHotspot(InternetWifiInfo profile, SdkCallback<Result> callback) {
        List<InternetWifiInfo> profileInfos = new ArrayList<>(_savedProfile);
        int index = 0;
        for (InternetWifiInfo saved : profileInfos) {
            if (saved.getSsid().equals(profile.getSsid())) {
                profile.setProfileName(saved.getProfileName());
                profileInfos.set(index, profile);
                operateModifyProfile(profileInfos, profile, InternetWifiModifyAction.modify, callback);
                break;
            }
            index++;
        }
    }

    @Override
    public InternetWifiConnectionInfo getConnectInfo() {
        return _connectInfo;
    }

    /**
     * Sends the full resulting list together with the changed profile and the action. Only a
     * successful result refreshes the saved list, broadcasts success and then runs the optional
     * continuation.
     */
    private void operateModifyProfile(final List<InternetWifiInfo> profileList, final InternetWifiInfo updateProfile, final InternetWifiModifyAction action, final SdkCallback<Result> callback) {
        Log.v("apstation_test", "operateModifyProfile:" + profileList.toString() + " updateProfile:" + updateProfile + " " + action);
        ZTECallback<Result> modifyCallback = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result data) {
                Log.v("apstation_test", "operateModifyProfile:onSuccess:" + data);
                if (data.isSuccess()) {
                    refreshSavedProfile(null);
                    SystemUtils.sendIndent(ACT_ApStation_ModifyProfile_Success);
                    if (callback != null) {
                        callback.onSuccess(new Result(true));
                    }
                } else {
                    SystemUtils.sendIndent(ACT_ApStation_ModifyProfile_Failure);
                }
            }
        };
        // Collections.sort is stable, so agent-set entries move to the front while each group
        // keeps its order; a profile just added at index 0 stays first among the entries that are
        // not agent-set.
        Collections.sort(profileList, new ProfileComparator());
        InternetWifiManager.getInstance().modifyWifi(profileList, updateProfile, action, modifyCallback);
    }

    @Override
    public boolean getSwitch() {
        return _apSwitch;
    }

    /**
     * Each tick does at most one stage. While loadBasicData is still waiting for answers, the
     * status is Loading and nothing runs, so polling starts on a later tick.
     */
    private void doBasic() {
        if (_basicLoadStatus == LoadStatus.Failure) {
            initData();
        }
        if (_basicLoadStatus == LoadStatus.notLoad) {
            loadBasicData();
        }
        if (_basicLoadStatus == LoadStatus.Loaded && _apSwitch) {
            runTimerTask();
        }
    }

    /**
     * Marks Loaded only after both the switch state and the saved profiles arrive; a failure in
     * either step marks Failure.
     */
    private void loadBasicData() {
        _basicLoadStatus = LoadStatus.Loading;
        SdkCallback zteCallback = new SdkCallback<InternetWifiSwitchState>() {

            @Override
            public void onSuccess(InternetWifiSwitchState data) {
                _apSwitch = data.isSwitchState();
                SdkCallback profileCallback = new SdkCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        _basicLoadStatus = LoadStatus.Loaded;
                        SystemUtils.sendIndent(ACT_ApStation_LoadBasic_Success);
                    }

                    @Override
                    public void onFailure(int e) {
                        _basicLoadStatus = LoadStatus.Failure;
                        SystemUtils.sendIndent(ACT_ApStation_LoadBasic_Failure);
                    }
                };
                refreshSavedProfile(profileCallback);
            }

            @Override
            public void onFailure(int e) {
                _basicLoadStatus = LoadStatus.Failure;
                SystemUtils.sendIndent(ACT_ApStation_LoadBasic_Failure);
            }
        };
        InternetWifiManager.getInstance().getInternetWifiSwitchState(zteCallback);
    }

    /**
     * Besides the list, this also updates maxProfileSize, which doAddHotspot relies on.
     */
    private void refreshSavedProfile(final SdkCallback<Result> callback) {
        ZTECallback zteCallback = new ZTECallback<InternetWifiSavedProfileInfo>() {

            @Override
            public void onSuccess(InternetWifiSavedProfileInfo data) {
                _savedProfile.clear();
                _savedProfile.addAll(data.getProfileList());
                Collections.sort(_savedProfile, new ProfileComparator());
                Log.v("apstation_test", "refreshSavedProfile:" + String.valueOf(_savedProfile));
                maxProfileSize = data.getMaxProfileNumber();
                if (callback != null) {
                    callback.onSuccess(new Result(true));
                }
            }

            @Override
            public void onFailure(int e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        };
        InternetWifiManager.getInstance().getInternetWifiSavedProfileList(zteCallback);
    }

    /**
     * The sort uses the saved list and connection info cached when the response arrives, which may
     * predate this tick's other refreshes.
     */
    private void refreshSurroundAp(final SdkCallback<Result> callback) {
        ZTECallback zteCallback = new ZTECallback<InternetWifiScanInfo>() {

            @Override
            public void onSuccess(InternetWifiScanInfo data) {
                _surroundProfile.clear();
                _surroundProfile.addAll(data.getScanedList());
                SurroundApComparator arrayComparator = new SurroundApComparator(_savedProfile, _connectInfo);
                Collections.sort(_surroundProfile, arrayComparator);
                Log.v("apstation_test", "refreshSurroundAp:" + String.valueOf(_surroundProfile));
                if (callback != null) {
                    callback.onSuccess(new Result(true));
                }
            }
        };
        InternetWifiManager.getInstance().getScanInternetWifiInfo(zteCallback);
    }

    private void refreshConnectAp(final SdkCallback<Result> callback) {
        ZTECallback zteCallback = new ZTECallback<InternetWifiConnectionInfo>() {

            @Override
            public void onSuccess(InternetWifiConnectionInfo result) {
                Log.v("apstation_test", "refreshConnectAp:" + result.getConnectedStatus() + " " + result.getConnectedSsid());
                _connectInfo = result;
                if (callback != null) {
                    callback.onSuccess(new Result(true));
                }
            }
        };
        InternetWifiManager.getInstance().getInternetWifiConnectionInfo(zteCallback);
    }


    /**
     * The three requests are sent in sequence without waiting for each other, so their responses
     * can arrive in any order.
     */
    private void runTimerTask() {
        refreshSurroundAp(new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result data) {
                if (data.isSuccess()) {
                    SystemUtils.sendIndent(ACT_ApStation_Update_ScanData_Success);
                }
            }
        });
        refreshConnectAp(null);
        refreshSavedProfile(null);
    }

    /**
     * Timer ticks also require the router to report the station feature as supported.
     */
    @Override
    protected boolean checkOnTimerWithWifi() {
        return super.checkOnTimerWithWifi() && isSupportAp();
    }

    @Override
    protected void doTimerTask() {
        doBasic();
    }

    public LoadStatus getLoadStatus() {
        return _basicLoadStatus;
    }

    public boolean isConnected(InternetWifiInfo profile) {
        // True only for a completed connection whose SSID equals the profile's; isConnectting is
        // the same check for the connecting state.
        return InternetWifiConnectStatus.connect == _connectInfo.getConnectedStatus()
                && _connectInfo.getConnectedSsid().equals(profile.getSsid());
    }

    public boolean isConnectting(InternetWifiInfo profile) {
        return InternetWifiConnectStatus.connecting == _connectInfo.getConnectedStatus()
                && _connectInfo.getConnectedSsid().equals(profile.getSsid());
    }

    /**
     * Matches by exact SSID; the three lookups below all return the first match.
     */
    public boolean isSaved(InternetWifiInfo surround) {
        for (InternetWifiInfo saved : _savedProfile) {
            if (saved.getSsid().equals(surround.getSsid())) {
                return true;
            }
        }
        return false;
    }

    public InternetWifiInfo getSaved(String ssid) {
        for (InternetWifiInfo saved : _savedProfile) {
            if (saved.getSsid().equals(ssid)) {
                return saved;
            }
        }
        return null;
    }

    public InternetWifiInfo getSuround(String ssid) {
        for (InternetWifiInfo saved : _surroundProfile) {
            if (saved.getSsid().equals(ssid)) {
                return saved;
            }
        }
        return null;
    }

    // Puts agent-set profiles before the others
    public class ProfileComparator implements Comparator<InternetWifiInfo> {

        /**
         * Returns 0 for two entries with the same flag, so a stable sort keeps their order; an
         * agent-set left against a plain right gives -1.
         */
        @Override
        public int compare(InternetWifiInfo left, InternetWifiInfo right) {
            if (left.isAgentSet() == right.isAgentSet()) {
                return 0;
            } else {
                return left.isAgentSet() ? -1 : 1;
            }
        }
    }
}
