package com.talletia.ztelink.lib;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.update.AutoUpdateSetting;
import com.talletia.ztelink.bean.update.DownloadProgress;
import com.talletia.ztelink.bean.update.PackageInfo;
import com.talletia.ztelink.bean.update.data.UpdateStatusCode;
import com.talletia.ztelink.bean.update.data.UserChoice;
import com.talletia.ztelink.reserved.manager.UpdateManager;

/**
 * 更新软件模块的接口定义
 */
public final class ZteUpdateManager {
    /**
     * Created on first call to the synchronized getInstance and never reset here.
     */
    private static ZteUpdateManager _instance;

    /**
     * 获取UpdateManager的单实例。
     * @return 单实例对象
     */
    public synchronized static ZteUpdateManager getInstance(){
        if(_instance == null)
            _instance = new ZteUpdateManager();
        return _instance;
    }

    /**
     * Protected, but the class is final, so only code in com.talletia.ztelink.lib can make instances
     * beside the singleton.
     */
    protected ZteUpdateManager(){
    }

    /**
     * 获取更新状态
     * @param callback callback<UpdateStatusCode>
     */
    public void getUpdateStatus(SdkCallback<UpdateStatusCode> callback){
        // Every method forwards to UpdateManager and returns nothing. The outcome arrives only
        // through the callback.
        UpdateManager.getInstance().getUpdateStatus(callback);
    }

    /**
     * 获取更新包信息
     * @param callback callback<PackageInfo>
     */
    public void getPackageInfo(SdkCallback<PackageInfo> callback){
        UpdateManager.getInstance().getPackageInfo(callback);
    }

    /**
     * 执行用户选择的更新操作
     * @param userChoice 用户选择的操作
     * @param callback callback<Result>
     */
    public void selectOperation(UserChoice userChoice, SdkCallback<Result> callback){
        // userChoice is passed through as given; null is not rejected here.
        UpdateManager.getInstance().selectOperation(userChoice, callback);
    }

    /**
     * 获取软件包下载进度
     * @param callback callback<DownloadProgress>
     */
    public void getDownloadProgress(SdkCallback<DownloadProgress> callback){
        UpdateManager.getInstance().getDownloadProgress(callback);
    }

    /**
     * 获取自动更新参数
     * @param callback callback<AutoUpdateSetting>
     */
    public void getAutoUpdateSetting(SdkCallback<AutoUpdateSetting> callback){
        UpdateManager.getInstance().getAutoUpdateSetting(callback);
    }


    /**
     * 设置自动更新参数
     * @param autoUpdateSetting 自动更新参数
     * @param callback callback<Result>
     */
    public void setAutoUpdateSetting(AutoUpdateSetting autoUpdateSetting, SdkCallback<Result> callback){
        UpdateManager.getInstance().setAutoUpdateSetting(autoUpdateSetting, callback);
    }

    /**
     * 查询上次更新检测时间
     * @param callback callback<String>
     */
    public void getLastUpdateCheckTime(SdkCallback<String> callback){
        // The callback receives a String; no date parsing happens in this class.
        UpdateManager.getInstance().getLastUpdateCheckTime(callback);
    }

}
