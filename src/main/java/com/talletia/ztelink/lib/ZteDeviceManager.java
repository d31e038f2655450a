package com.talletia.ztelink.lib;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.DeviceBasicInfo;
import com.talletia.ztelink.bean.device.DeviceExtendInfo;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.device.LoginStatusInfo;
import com.talletia.ztelink.bean.device.SimCardStatus;
import com.talletia.ztelink.reserved.manager.DeviceManager;

/**
 * 设备管理
 */
public final class ZteDeviceManager
{
    /***************************************************************************************************/
    // Singleton declaration
    private static ZteDeviceManager _instance;

    /**
     * The constructor is protected on a final class, so only code in this package can create
     * instances other than the shared one.
     */
    protected ZteDeviceManager() { }

    /**
     * Creates the single instance lazily. The class lock keeps concurrent first calls from
     * building two instances.
     */
    public static synchronized ZteDeviceManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new ZteDeviceManager();
        }
        return _instance;
    }
    /***************************************************************************************************/

    /**
     * 获取设备基础信息
     *
     * @param callback 回调
     * @see DeviceBasicInfo
     */
    public void getDeviceBasicInfo(SdkCallback<DeviceBasicInfo> callback)
    {
        // Every method here forwards to the internal DeviceManager singleton. Results come back
        // only through the callback.
        DeviceManager.getInstance().getDeviceBasicInfo(callback);
    }

    /**
     * 获取设备扩展信息
     *
     * @param callback 回调
     * @see DeviceExtendInfo
     */
    public void getDeviceExtendInfo(SdkCallback<DeviceExtendInfo> callback)
    {
        DeviceManager.getInstance().getDeviceExtendInfo(callback);
    }

    /**
     * 恢复出厂设置
     */
    public void restoreFactorySettings()
    {
        // Takes no callback, so the caller gets no result or error from this call.
        DeviceManager.getInstance().restoreFactorySettings();
    }

    /**
     * 设备重启
     */
    public void rebootDevice()
    {
        // Takes no callback. The outcome has to be observed by other means, such as polling the
        // login status.
        DeviceManager.getInstance().rebootDevice();
    }

    /**
     * 登录
     *
     * @param password 登录密码
     * @param callback 回调
     * @see LoginResult
     */
    public void login(String password, SdkCallback<LoginResult> callback)
    {
        // The password is passed through unchanged.
        DeviceManager.getInstance().login(password, callback);
    }

    /**
     * 退出登录
     *
     * @param callback
     */
    public void logout(SdkCallback<Result> callback)
    {
        DeviceManager.getInstance().logout(callback);
    }

    /**
     * 获取登录状态
     *
     * @param callback 回调
     * @see LoginStatusInfo
     */
    public void getLoginStatus(SdkCallback<LoginStatusInfo> callback)
    {
        DeviceManager.getInstance().getLoginStatus(callback);
    }

    /**
     * 修改登录密码
     *
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @param callback 回调
     * @see Result
     */
    public void modifyLoginPassword(String oldPassword, String newPassword, SdkCallback<Result> callback)
    {
        // DeviceManager takes (new, old), as the app and H3gDeviceManager pass them
        DeviceManager.getInstance().modifyLoginPassword(newPassword, oldPassword, callback);
    }

    /**
     * 获取SIM卡状态
     *
     * @param callback 回调
     * @see SimCardStatus
     */
    public void getSimCardStatus(SdkCallback<SimCardStatus> callback)
    {
        DeviceManager.getInstance().getSimCardStatus(callback);
    }

    /**
     * 开启或关闭PIN码
     *
     * @param pinCode PIN码
     * @param isEnable
     * @param callback 回调
     *
     * @see SimCardStatus
     */
    public void enablePin(String pinCode, boolean isEnable, SdkCallback<SimCardStatus> callback)
    {
        // isEnable chooses between switching the PIN check on and switching it off. The same
        // pinCode is required either way.
        DeviceManager.getInstance().enablePin(pinCode, isEnable, callback);
    }

    /**
     * 修改 SIM 卡密码
     *
     * @param oldPin
     * @param newPin
     * @param callback
     * @see SimCardStatus
     */
    public void modifyPin(String oldPin, String newPin, SdkCallback<SimCardStatus> callback)
    {
        DeviceManager.getInstance().modifyPin(oldPin, newPin, callback);
    }

    /**
     * 解锁pin
     *
     * @param pinCode PIN码
     * @param callback 回调
     * @see SimCardStatus
     */
    public void unlockPin(String pinCode, SdkCallback<SimCardStatus> callback)
    {
        DeviceManager.getInstance().unlockPin(pinCode, callback);
    }

    /**
     * SIM 卡解锁
     *
     * @param pukCode PUK码
     * @param newPinCode 新PIN码
     * @param callback
     * @see SimCardStatus
     */
    public void unlockPuk(String pukCode, String newPinCode, SdkCallback<SimCardStatus> callback)
    {
        // newPinCode replaces the PIN once the PUK has been accepted.
        DeviceManager.getInstance().unlockPuk(pukCode, newPinCode, callback);
    }
}
