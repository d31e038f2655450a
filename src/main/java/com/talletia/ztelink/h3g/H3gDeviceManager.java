package com.talletia.ztelink.h3g;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.DeviceBasicInfo;
import com.talletia.ztelink.bean.device.DeviceExtendInfo;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.device.LoginStatusInfo;
import com.talletia.ztelink.bean.device.SimCardStatus;
import com.talletia.ztelink.reserved.manager.DeviceManager;

/**
 * A thin facade: every method forwards its arguments unchanged to the DeviceManager singleton.
 * Results come back only through the supplied callback, never as return values.
 */
public final class H3gDeviceManager {
    /*****************************
     * 设备基本信息管理
     *****************************/

    protected H3gDeviceManager() {
    }

    private static H3gDeviceManager _instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance. The constructor
     * is protected, so classes in this package can still create their own instances.
     */
    public static synchronized H3gDeviceManager getInstance() {
        if (_instance == null) {
            _instance = new H3gDeviceManager();
        }
        return _instance;
    }

    /**
     * 接口：获取设备基本信息
     * 
     * @param callback 回调：获取设备基本信息返回的实例{@link com.talletia.ztelink.bean.device.DeviceBasicInfo}
     */
    public void getDeviceBasicInfo(SdkCallback<DeviceBasicInfo> callback) {
        DeviceManager.getInstance().getDeviceBasicInfo(callback);
    }
	
	/**
	 * 接口：获取设备拓展信息
	 *
	 * @param callback 回调：获取设备拓展信息返回的实例{@link com.talletia.ztelink.bean.device.DeviceExtendInfo}
	 */
    public void getDeviceExtendInfo(SdkCallback<DeviceExtendInfo> callback) {

        DeviceManager.getInstance().getDeviceExtendInfo(callback);
    }
	
	/**
	 * 接口：恢复出厂设置
	 */
    public void restoreFactorySettings() {
        // There is no callback, so the caller gets no result or failure from this request.
        DeviceManager.getInstance().restoreFactorySettings();
    }
	
	/**
	 * 接口：重启设备
	 */
    public void rebootDevice() {

        // Like the factory reset, this request has no callback and reports nothing back.
        DeviceManager.getInstance().rebootDevice();
    }
	
	/**
	 * 接口：登录设备
	 *
	 * @param password 参数：用于登录的密码
	 * @param callback 回调：登录设备的结果
	 */
    public void login(final String password, SdkCallback<LoginResult> callback) {

        DeviceManager.getInstance().login(password, callback);
    }
	
	/**
	 * 接口：登出页面
	 * 
	 * @param callback 回调：登出结果
	 */
    public void logout(SdkCallback<Result> callback) {

        DeviceManager.getInstance().logout(callback);
    }

    /**
     * 接口：获取登录状态
     *
     * @param callback 回调：获取登录状态返回的实例{@link com.talletia.ztelink.bean.device.LoginStatusInfo}
     */
    public void getLoginStatus(SdkCallback<LoginStatusInfo> callback) {

        DeviceManager.getInstance().getLoginStatus(callback);
    }
	
	/**
	 * 接口：更改登陆密码
	 * 
	 * @param newPassword 参数：新密码
	 * @param oldPassword 参数：旧密码
	 * @param callback 回调：更改登陆密码的结果
	 */
    public void modifyLoginPassword(final String newPassword, final String oldPassword, SdkCallback<Result> callback) {

        // The new password comes before the old one, in the same order DeviceManager expects.
        // Swapping them still compiles, because both are strings.
        DeviceManager.getInstance().modifyLoginPassword(newPassword, oldPassword, callback);
    }
	
	/**
	 * 接口：获取SIM卡状态
	 * 
	 * @param callback 回调：获取SIM卡状态返回实例{@link com.talletia.ztelink.bean.device.SimCardStatus}
	 */
    public void getSimCardStatus(SdkCallback<SimCardStatus> callback) {

        DeviceManager.getInstance().getSimCardStatus(callback);
    }
	
	/**
	 * 接口：开关PIN保护功能
	 * 
	 * @param pin 参数：PIN码
	 * @param enable 参数：PIN保护功能状态
	 * @param callback 回调：开关PIN保护功能的结果
	 */
    public void enablePin(final String pin, final boolean enable, SdkCallback<SimCardStatus> callback)
    {
        // The enable flag picks between turning PIN protection on and off. The same PIN argument
        // is sent either way.
        DeviceManager.getInstance().enablePin(pin, enable, callback);
    }
	
	/**
	 * 接口：修改PIN码
	 * 
	 * @param oldPin 参数：旧PIN码
	 * @param newPin 参数：新PIN码
	 * @param callback 回调：修改PIN码的结果
	 */
    public void modifyPin(final String oldPin, final String newPin, SdkCallback<SimCardStatus> callback)
    {
        DeviceManager.getInstance().modifyPin(oldPin, newPin, callback);
    }
	
	/**
	 * 接口：解锁Pin码
	 * 
	 * @param pin 参数：PIN码
	 * @param callback 回调：解锁Pin码返回的实例
	 */
    public void unlockPin(final String pin, SdkCallback<SimCardStatus> callback)
    {
        DeviceManager.getInstance().unlockPin(pin, callback);
    }
	
	/**
	 * 接口：解锁Puk码
	 * 
	 * @param puk 参数：PUK码
	 * @param newPin 参数：新PIN码
	 * @param callback 回调：解锁Puk码返回的实例
	 */
    public void unlockPuk(final String puk, final String newPin, SdkCallback<SimCardStatus> callback)
    {
        // The PUK comes first and the new PIN second. Both are plain strings, so a swapped order
        // still compiles.
        DeviceManager.getInstance().unlockPuk(puk, newPin, callback);
    }
	
	/**
	 * 接口：查询设备主体灯设置
	 * 
	 * @param callback 回调：查询设备主体灯设置返回的实例
	 */
    public void getBodyLightSetting(SdkCallback<Boolean> callback)
    {
        DeviceManager.getInstance().getBodyLightSetting(callback);
    }
	
	/**
	 * 接口：设置设备主体灯开关
	 * 
	 * @param enableLight 参数：主体灯是否开启
	 * @param callback 回调：设置设备主体灯开关返回的实例
	 */
    public void setBodyLightSetting(boolean enableLight, SdkCallback<Result> callback)
    {
        DeviceManager.getInstance().setBodyLightSetting(enableLight, callback);
    }
}
