/*
 * Lazily creates one shared instance that passes each SMS operation unchanged to the shared
 * SmsManager instance, keeping no state of its own. Results reach the caller through the given
 * SdkCallback, except the length calculation, which returns its value directly.
 */
package com.talletia.ztelink.h3g;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.sms.SmsCapacityInfo;
import com.talletia.ztelink.bean.sms.SmsContent;
import com.talletia.ztelink.bean.sms.SmsLengthInfo;
import com.talletia.ztelink.reserved.manager.SmsManager;

import java.util.List;

public final class H3gSmsManager {
    /**
     * Stays null until the first getInstance call and is never reset afterwards.
     */
    private static H3gSmsManager _instance = null;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private H3gSmsManager() {
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances; every
     * later call still takes the lock.
     */
    public static synchronized H3gSmsManager getInstance() {
        if (_instance == null) {
            _instance = new H3gSmsManager();
        }
        return _instance;
    }

    // 发送短信
    public void sendSms(List<String> recipients, String content, SdkCallback<Result> callback) {
        // Arguments pass through as given, so any checks on null or empty recipient lists are left
        // to SmsManager.
        SmsManager.getInstance().sendSms(recipients, content, callback);
    }

    // 保存短信
    public void saveSms(List<String> recipients, String content, SdkCallback<Result> callback) {
        SmsManager.getInstance().saveSms(recipients, content, callback);
    }

    // 删除指定ID短信
    public void deleteSms(List<Long> smsIds, SdkCallback<Result> callback) {
        SmsManager.getInstance().deleteSms(smsIds, callback);
    }

    // 设置部分短信已读状态
    public void setSmsRead(List<Long> smsIds, SdkCallback<Result> callback) {
        SmsManager.getInstance().setSmsRead(smsIds, callback);
    }

    // 获取设备短信
    public void getDeviceSmsData(SdkCallback<List<SmsContent>> callback) {
        SmsManager.getInstance().getDeviceSmsData(callback);
    }

    // 获取SIM卡短信
    public void getSimSmsData(SdkCallback<List<SmsContent>> callback) {
        SmsManager.getInstance().getSimSmsData(callback);
    }

    // 获取全部短信
    public void getAllSmsData(SdkCallback<List<SmsContent>> callback) {
        SmsManager.getInstance().getAllSmsData(callback);
    }

    // 获取新的短信
    public void getNewSmsData(SdkCallback<List<SmsContent>> callback) {
        SmsManager.getInstance().getNewSmsData(callback);
    }

    // 获取短信容量信息
    public void getSmsCapacityInfo(SdkCallback<SmsCapacityInfo> callback) {
        SmsManager.getInstance().getSmsCapacityInfo(callback);
    }

    // 计算短信内容长度
    public SmsLengthInfo calculateSmsLength(String input) {
        // The only synchronous method here: the caller's thread waits for SmsManager's result.
        return SmsManager.getInstance().calculateSmsLength(input);
    }

}
