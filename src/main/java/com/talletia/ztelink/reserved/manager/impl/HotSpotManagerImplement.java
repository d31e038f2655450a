/*
 * Forwards every hotspot operation to one shared worker chosen by device generation, so callers
 * use a single singleton whatever the hardware. The worker lives in a static field that starts as
 * HotSpotManagerWork10's instance and that register replaces. A switch therefore takes effect for
 * all later calls through any reference to this class, including references obtained earlier.
 * Except for onLogout and the H3g capability call, every method passes its arguments and callback
 * straight to the worker. The H3g call reuses the generic capability request and reshapes its
 * answer, and results and errors arrive asynchronously through the supplied CallbackInterface
 * rather than as return values.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.H3gHotspotModuleCapability;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability;
import com.talletia.ztelink.reserved.manager.impl.hotspotwork.HotSpotManagerWork10;
import com.talletia.ztelink.reserved.manager.impl.hotspotwork.HotSpotManagerWork20;
import com.talletia.ztelink.reserved.manager.impl.hotspotwork.HotSpotManagerWorkBase;
import com.talletia.ztelink.reserved.manager.interfaces.HotspotManagerInterface;

import java.util.List;

public class HotSpotManagerImplement implements HotspotManagerInterface {

    /**
     * Private so that instances come only from getInstance.
     */
    private HotSpotManagerImplement(){}

    private static HotSpotManagerImplement instance;

    /**
     * Creates the single instance on the first call. It is static synchronized so that two threads
     * calling at once cannot each build one. The instance holds no state of its own, so what every
     * method does depends only on workImplement.
     */
    public static synchronized HotSpotManagerImplement getInstance(){
        if(instance == null){
            instance = new HotSpotManagerImplement();
        }
        return instance;
    }

    /**
     * Static, so one worker is shared by every caller. It is set to the first-generation worker
     * when the class loads, so any call made before register goes to HotSpotManagerWork10.
     */
    private static HotSpotManagerWorkBase workImplement = HotSpotManagerWork10.getInstance();

    public void getDfsStatus(CallbackInterface callback){
        workImplement.getDfsStatus(callback);
    }

    public void getWifiDfsSwitch(CallbackInterface callback){
        workImplement.getWifiDfsSwitch(callback);
    }

    public void switchWifiDfs(boolean dfs_switch, CallbackInterface callback){
        workImplement.switchWifiDfs(dfs_switch, callback);
    }

    public void scanWifiChannel(int accessPointIndex, CallbackInterface callback) {
        workImplement.scanWifiChannel(accessPointIndex, callback);
    }

    @Override
    public void selectWifiChannelManually(int accessPointIndex, int channelNumber, CallbackInterface callback) {
        workImplement.selectWifiChannelManually(accessPointIndex, channelNumber, callback);
    }

    public void optimizeWifiChannelAutomatically(int accessPointIndex, CallbackInterface callback) {
        workImplement.optimizeWifiChannelAutomatically(accessPointIndex, callback);
    }

    @Override
    public void setAutoOptimizeWifiChannelStatus(boolean status, CallbackInterface callback) {
        workImplement.setAutoOptimizeWifiChannelStatus(status, callback);
    }

    @Override
    public void getAutoOptimizeWifiChannelStatus(CallbackInterface callback) {
        workImplement.getAutoOptimizeWifiChannelStatus(callback);
    }

    public void switchHotspotChip(ChipGroup chipGroup, boolean switchState, CallbackInterface callback) {
        workImplement.switchHotspotChip(chipGroup, switchState, callback);
    }

    @Override
    public void getH3gHotspotModuleCapability(final CallbackInterface callback) {
        getHotspotModuleCapability(new SdkCallback<HotspotModuleCapability>() {
            @Override
            public void onSuccess(HotspotModuleCapability hotspotModuleCapability) {
                H3gHotspotModuleCapability h3gCapability = new H3gHotspotModuleCapability(hotspotModuleCapability.getWiFiChipCount(), hotspotModuleCapability.isSupportBlock());
                callback.operateSuccess(h3gCapability);
            }

            @Override
            public void onFailure(int error) {
                callback.operateFailure(error);
            }
        });
    }

    public void getGuestHotspotAccessLimitation(CallbackInterface callback){
        workImplement.getGuestHotspotAccessLimitation(callback);
    }

    @Override
    public void removeMacFromGuestBlockList(List<HostItem> macs, CallbackInterface callback) {
        workImplement.removeMacFromGuestBlockList(macs, callback);
    }

    @Override
    public void setGuestHotspotAccessExpireSpan(boolean enable, int unlimitedExpireSpan, CallbackInterface callback) {
        workImplement.setGuestHotspotAccessExpireSpan(enable, unlimitedExpireSpan, callback);
    }

    /**
     * Also serves as the source for getH3gHotspotModuleCapability, whose adapter casts the
     * delivered value to HotspotModuleCapability. A worker that delivered another type here would
     * break that call.
     */
    public void getHotspotModuleCapability(CallbackInterface callback){
        workImplement.getHotspotModuleCapability(callback);
    }

    @Override
    public void getChipCapabilityList(CallbackInterface callback) {
        workImplement.getChipCapabilityList(callback);
    }

    @Override
    public void getAccessPointList(CallbackInterface callback) {
        workImplement.getAccessPointList(callback);
    }

    @Override
    public void getChipAdvancedInfoList(CallbackInterface callback) {
        workImplement.getChipAdvancedInfoList(callback);
    }

    @Override
    public void setChipAdvancedInfo(ChipAdvancedInfo payload, CallbackInterface callback) {
        workImplement.setChipAdvancedInfo(payload, callback);
    }

    @Override
    public void getHotspotCoverage(CallbackInterface callback) {
        workImplement.getHotspotCoverage(callback);
    }

    @Override
    public void setHotspotCoverage(HotspotCoverageCode coverageCode, CallbackInterface callback) {
        workImplement.setHotspotCoverage(coverageCode, callback);
    }

    @Override
    public void getWakeupAndSleepTime(CallbackInterface callback) {
        workImplement.getWakeupAndSleepTime(callback);
    }

    @Override
    public void setWakeupAndSleepTime(WakeupAndSleepTime wakeupAndSleepTime, CallbackInterface callback) {
        workImplement.setWakeupAndSleepTime(wakeupAndSleepTime, callback);
    }

    @Override
    public void getHotspotWakeSleepWeekInfo(CallbackInterface callback) {
        workImplement.getHotspotWakeSleepWeekInfo(callback);
    }

    @Override
    public void setHotspotWakeSleepWeekInfo(HotspotWakeSleepWeekInfo hotspotWakeSleepWeekInfo, CallbackInterface callback) {
        workImplement.setHotspotWakeSleepWeekInfo(hotspotWakeSleepWeekInfo, callback);
    }

    @Override
    public void getMacFilterInfo(CallbackInterface callback) {
        workImplement.getMacFilterInfo(callback);
    }

    @Override
    public void setMacFilterInfo(MacFilterInfo macFilterInfo,
                                 WhiteListoperation mMacOperate, CallbackInterface callback) {
        workImplement.setMacFilterInfo(macFilterInfo, mMacOperate, callback);
    }

    @Override
    public void getConnectedDeviceDuration(CallbackInterface callback) {
        workImplement.getConnectedDeviceDuration(callback);
    }

    /**
     * Takes no callback, so the caller gets no completion or error signal from this method.
     */
    @Override
    public void closeHotspotModule() {
        workImplement.closeHotspotModule();
    }

    public void switchAccessPoint(AccessPointInfo info, CallbackInterface callback){
        workImplement.switchAccessPoint(info, callback);
    }

    @Override
    public void openWps(AccessPointInfo info, WpsModeCode mode, String pin, CallbackInterface callback) {
        workImplement.openWps(info, mode, pin, callback);
    }

    public void setAccessPointInfo(AccessPointInfo info, CallbackInterface callback){
        workImplement.setAccessPointInfo(info, callback);
    }

    public void getSleepTime(CallbackInterface callback){
        workImplement.getSleepTime(callback);
    }

    public void setSleepTime(int wakeOffMinutes, CallbackInterface callback){
        workImplement.setSleepTime(wakeOffMinutes, callback);
    }

    public void getWpsStatus(CallbackInterface callback){
        workImplement.getWpsStatus(callback);
    }

    public void getCurrentlyConnectedDevicesInfo(CallbackInterface callback){
        workImplement.getCurrentlyConnectedDevicesInfo(callback);
    }

    public void setCurrentlyConnectedDeviceAlias(String deviceMac, String newAlias, CallbackInterface callback){
        workImplement.setCurrentlyConnectedDeviceAlias(deviceMac, newAlias, callback);
    }

    public void getQrcImage(String url, CallbackInterface callback){
        workImplement.getQrcImage(url, callback);
    }

    public void getGuestLimitationInfo(CallbackInterface callback){
        workImplement.getGuestLimitationInfo(callback);
    }

    public void setGuestAccessTime(int accessMinutes, CallbackInterface callback){
        workImplement.setGuestAccessTime(accessMinutes, callback);
    }

    /**
     * Intentionally empty: logging out resets nothing here, and the registered worker stays in
     * place for the next session.
     */
    public void onLogout() {
    }

    /**
     * Chooses the worker for all later calls. A wifiModule of exactly 2 selects
     * HotSpotManagerWork20, and any other value (for example 1, 0 or -1) selects
     * HotSpotManagerWork10. As a static synchronized method it shares the class lock with
     * getInstance.
     */
    public synchronized static void register(int wifiModule){
        if(wifiModule == 2)
            workImplement = HotSpotManagerWork20.getInstance();
        else
            workImplement = HotSpotManagerWork10.getInstance();
    }

}
