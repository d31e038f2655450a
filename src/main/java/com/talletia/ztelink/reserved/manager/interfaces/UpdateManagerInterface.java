package com.talletia.ztelink.reserved.manager.interfaces;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.update.AutoUpdateSetting;
import com.talletia.ztelink.bean.update.data.UserChoice;

/**
 *UpdateManager的Interface
 */
public interface UpdateManagerInterface extends BaseManagerInterface{

    /**
     * 获取升级设置，例如自动更新或者自动检测等设置
     * @param callback
     */
    void getAutoUpdateSetting(CallbackInterface callback);
    /**
     * 获取升级状态
     * @param callback
     */
    void getUpdateStatus(CallbackInterface callback);
    /**
     * 获取上次更新检查时间
     * @param callback
     */
    void getLastUpdateCheckTime(CallbackInterface callback);

    /**
     * 获取包说明和文件大小，apn的versionID
     * @param callback
     */
    void getPackageInfo(CallbackInterface callback);

    /**
     * 选择用户的更新选择，取消更新下载或更新
     * @param userChoice
     * @param callback
     */
    void selectOperation(UserChoice userChoice, CallbackInterface callback);
    /**
     * 获取下载升级包的进度
     * @param callback
     */
    void getDownloadProgress(CallbackInterface callback);
    /**
     * 设置升级配置，例如升级方，更新开关等等
     * @param autoUpdateSetting
     * @param callback
     */
    void setAutoUpdateSetting(AutoUpdateSetting autoUpdateSetting, CallbackInterface callback);
}
