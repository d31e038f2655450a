/*
 * Exposes update operations (update status, package info, a UserChoice selection, download
 * progress, automatic update settings and the last check time) through one lazily created shared
 * instance. Each method passes its arguments unchanged to the inherited handleData, callback last,
 * so results come back only through that callback.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.update.AutoUpdateSetting;
import com.talletia.ztelink.bean.update.data.UserChoice;
import com.talletia.ztelink.reserved.manager.interfaces.UpdateManagerInterface;

/**
 * 升级相关接口manager
 *
 */
public class UpdateManager extends BaseManager implements UpdateManagerInterface {

    private static UpdateManager _instance;

    protected UpdateManager() {
    }

    /**
     * Synchronized so that two threads making the first call together cannot each create an
     * instance.
     */
    public synchronized static UpdateManager getInstance() {
        if (_instance == null) {
            _instance = new UpdateManager();
        }
        return _instance;
    }

    @Override
    public void getUpdateStatus(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getPackageInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * The UserChoice is forwarded as given, and this class keeps no record of status or progress,
     * so any order with getUpdateStatus or getDownloadProgress is up to the caller.
     */
    @Override
    public void selectOperation(UserChoice userChoice, CallbackInterface callback) {
        super.handleData(userChoice, callback);
    }

    @Override
    public void getDownloadProgress(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void getAutoUpdateSetting(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setAutoUpdateSetting(AutoUpdateSetting autoUpdateSetting, CallbackInterface callback) {
        super.handleData(autoUpdateSetting, callback);
    }

    @Override
    public void getLastUpdateCheckTime(CallbackInterface callback) {
        super.handleData(callback);
    }

}
