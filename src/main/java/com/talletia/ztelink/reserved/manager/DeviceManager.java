/*
 * Exposes device operations (basic and extended info, login and password, SIM PIN and PUK, body
 * light, battery, reboot, factory reset, shutdown and capability) through one lazily created
 * shared instance. Each overriding method passes its arguments unchanged to the inherited
 * handleData, in declaration order with any callback last, so results reach callers only through
 * that callback. A few members instead read values synchronously from static methods of
 * DeviceManagerImplement. SdkManager drives the lifecycle by calling deinitManager and then
 * initManagerForCallback.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.reserved.manager.impl.DeviceManagerImplement;
import com.talletia.ztelink.reserved.manager.interfaces.DeviceManagerInterface;

/**
 * 设备相关接口manager
 *
 */
public class DeviceManager extends BaseManager implements DeviceManagerInterface {

    private static DeviceManager _instance;

    protected DeviceManager() {
    }

    /**
     * Synchronized so that two threads making the first call together cannot each create an
     * instance; later calls return the stored one.
     */
    public synchronized static DeviceManager getInstance() {
        if (_instance == null) {
            _instance = new DeviceManager();
        }
        return _instance;
    }

    @Override
    public void getDeviceBasicInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getDeviceExtendInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Takes no callback and passes nothing to handleData, so the caller gets no result or error
     * back through this class; rebootDevice works the same way.
     */
    @Override
    public void restoreFactorySettings() {
        super.handleData();
    }

    @Override
    public void rebootDevice() {
        super.handleData();
    }

    @Override
    public void shutDown(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void login(String password, CallbackInterface callback) {
        super.handleData(password, callback);
    }

    @Override
    public void logout(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getLoginStatus(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void modifyLoginPassword(String newPassword, String oldPassword, CallbackInterface callback) {
        // The new password comes first and the old one second, the reverse of modifyPin; both are
        // Strings, so a swapped call still compiles.
        super.handleData(newPassword, oldPassword, callback);
    }

    @Override
    public void getSimCardStatus(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void enablePin(String password, boolean enable, CallbackInterface callback) {
        super.handleData(password, enable, callback);
    }

    @Override
    public void modifyPin(String oldPin, String newPin, CallbackInterface callback) {
        super.handleData(oldPin, newPin, callback);
    }

    @Override
    public void unlockPin(String pin, CallbackInterface callback) {
        super.handleData(pin, callback);
    }

    @Override
    public void unlockPuk(String puk, String puk1, CallbackInterface callback) {
        // puk and puk1 are forwarded in the order received, and the compiler cannot catch them
        // being swapped.
        super.handleData(puk, puk1, callback);
    }

    @Override
    public void getBodyLightSetting(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setBodyLightSetting(boolean on, CallbackInterface callback) {
        super.handleData(on, callback);
    }

    @Override
    public void getBatteryEnableState(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setBatteryEnableState(boolean on, CallbackInterface callback) {
        super.handleData(on, callback);
    }

    /**
     * 此接口不需要在外层对外提供,在sdkManager中提供
     * @param callback 回调
     */
    public void initManagerForCallback(SdkCallback<Result> callback) {
        // SdkManager.initSdk calls this right after deinitManager and passes its own callback
        // through, even when that callback is null.
        super.handleData(callback);
    }

    /**
     * Runs both from SdkManager.deinitSdk and before every initManagerForCallback in initSdk.
     */
    public void deinitManager() {
        super.handleData();
    }

    /**
     * SdkManager.isSdkInited requires this to be true as well as its own state.
     */
    public boolean isInited() {
        return DeviceManagerImplement.isInited();
    }

    /**
     * Returned directly rather than through a callback, as is getWebConfigValue with the key
     * passed as given.
     */
    public String getWebApiVersion() {
        return DeviceManagerImplement.getWebApiVersion();
    }

    public String getWebConfigValue(String key) {
        return DeviceManagerImplement.getWebConfigValue(key);
    }

    @Override
    public void getDeviceCapacity(CallbackInterface callback) {
        super.handleData(callback);
    }
}
