package com.talletia.ztelink.reserved.manager.interfaces;

import com.talletia.ztelink.bean.callback.CallbackInterface;

/**
 *设备管理Interface
 */
public interface DeviceManagerInterface extends BaseManagerInterface {
    /**
     * 注销设备
     * @param callback
     */
    void logout(CallbackInterface callback);

    /**
     * 登录
     * @param loginPassword 密码
     * @param callback
     */
    void login(String loginPassword, CallbackInterface callback);

    /**
     * 修改登录密码
     * @param newLoginPassword 新密码
     * @param oldLoginPassword 旧密码
     * @param callback
     */
    void modifyLoginPassword(String newLoginPassword, String oldLoginPassword,
                             CallbackInterface callback);

    /**
     * 开启或关闭PIN码
     * @param pinValue PIN码
     * @param callback
     */
    void enablePin(String pinValue, boolean enable, CallbackInterface callback);

    /**
     * 移除PIN码锁操作
     * @param pinValue pin码
     * @param callback 回调函数
     */
    void unlockPin(String pinValue, CallbackInterface callback);

    /**
     * PUK解锁
     * @param pukValue puk
     * @param pinValue pin
     * @param callback 回调函数
     */
    void unlockPuk(String pukValue, String pinValue, CallbackInterface callback);

    /**
     * 修改PinPassword
     * @param oldPinValue 原始PIN码
     * @param newPinValue 新PIN码
     * @param callback 回调函数
     */
    void modifyPin(String oldPinValue, String newPinValue, CallbackInterface callback);

    /**
     * 获取sim状态
     * @param callback 回调函数
     */
    void getSimCardStatus(CallbackInterface callback);

    /**
     * 重启设备
     */
    void rebootDevice();

    /**
     * 恢复出厂设置
     */
    void restoreFactorySettings();

    /**
     * 获取设备基本信息
     * @param callback
     */
    void getDeviceBasicInfo(CallbackInterface callback);

    /**
     * 获取设备扩展信息
     * @param callback
     */
    void getDeviceExtendInfo(CallbackInterface callback);

    /**
     * 获取登录状态和是否需要登录
     * @param callback
     */
    void getLoginStatus(CallbackInterface callback);

    /**
     * 关机
     * @param callback
     */
    void shutDown(CallbackInterface callback);

    /**
     * 获取系统信息
     * @param callback
     */
    void getDeviceCapacity(CallbackInterface callback);

    /**
     * 获取氛围灯设置
     * @param callback
     */
    void getBodyLightSetting(CallbackInterface callback);

    /**
     * 设置氛围灯
     * @param switchOn
     * @param callback
     */
    void setBodyLightSetting(boolean switchOn, CallbackInterface callback);

    /**
     * 设置电池保护
     * @param callback
     */
    void setBatteryEnableState(boolean switchOn, CallbackInterface callback);

    /**
     * 获取电池保护状态
     * @param callback
     */
    void getBatteryEnableState(CallbackInterface callback);

}
