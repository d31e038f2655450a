/*
 * Lazily creates one shared instance that forwards each firmware update query and setting
 * unchanged to the shared UpdateManager instance, holding no state itself. Every method returns
 * nothing and delivers its result through the caller's SdkCallback.
 */
package com.talletia.ztelink.h3g;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.update.AutoUpdateSetting;
import com.talletia.ztelink.bean.update.DownloadProgress;
import com.talletia.ztelink.bean.update.PackageInfo;
import com.talletia.ztelink.bean.update.data.UpdateStatusCode;
import com.talletia.ztelink.bean.update.data.UserChoice;
import com.talletia.ztelink.reserved.manager.UpdateManager;

public final class H3gUpdateManager {
    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static H3gUpdateManager _instance = null;

    /**
     * Protected on a final class, so apart from getInstance only code in this package can
     * construct another instance.
     */
    protected H3gUpdateManager() {
    }

    /**
     * Synchronized so concurrent first calls cannot each create an instance.
     */
    public static synchronized H3gUpdateManager getInstance() {
        if (_instance == null) {
            _instance = new H3gUpdateManager();
        }
        return _instance;
    }

    // 获取更新状态
    public void getUpdateStatus(SdkCallback<UpdateStatusCode> callback) {
        UpdateManager.getInstance().getUpdateStatus(callback);
    }

    // 获取升级包信息
    public void getPackageInfo(SdkCallback<PackageInfo> callback) {
        UpdateManager.getInstance().getPackageInfo(callback);
    }

    // 升级流程中的用户选择操作
    public void selectOperation(UserChoice code, SdkCallback<Result> callback) {
        // The choice is handed to UpdateManager as is; no check against the current update status
        // happens here.
        UpdateManager.getInstance().selectOperation(code, callback);
    }

    // 获取下载进度
    public void getDownloadProgress(SdkCallback<DownloadProgress> callback) {
        UpdateManager.getInstance().getDownloadProgress(callback);
    }

    // 获取自动升级开关状态
    public void getAutoUpdateSetting(SdkCallback<AutoUpdateSetting> callback) {
        UpdateManager.getInstance().getAutoUpdateSetting(callback);
    }

    // 设置自动升级开关
    public void setAutoUpdateSetting(AutoUpdateSetting setting, SdkCallback<Result> callback) {
        UpdateManager.getInstance().setAutoUpdateSetting(setting, callback);
    }

    // 获取最近一次升级检查时间
    public void getLastUpdateCheckTime(SdkCallback<String> callback) {
        // The time arrives as a String exactly as UpdateManager supplies it, with no parsing here.
        UpdateManager.getInstance().getLastUpdateCheckTime(callback);
    }
}
