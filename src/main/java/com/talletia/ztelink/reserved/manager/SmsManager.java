/*
 * SMS facade: most methods forward through handleData to the same-named methods of
 * SmsManagerImplement's singleton, while calculateSmsLength calls that singleton directly.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.sms.SmsLengthInfo;
import com.talletia.ztelink.reserved.manager.impl.SmsManagerImplement;

import java.util.List;

/**
 * 短信相关接口manager
 *
 */
public class SmsManager extends BaseManager {

    private static SmsManager _instance;

    protected SmsManager() {
    }

    public synchronized static SmsManager getInstance() {
        if (_instance == null) {
            _instance = new SmsManager();
        }
        return _instance;
    }

    /**
     * sendSms and saveSms share argument types; the caller's method name alone picks the implement
     * method.
     */
    public void sendSms(List<String> numbers, String content, CallbackInterface callback) {
        super.handleData(numbers, content, callback);
    }

    public void saveSms(List<String> numbers, String content, CallbackInterface callback) {
        super.handleData(numbers, content, callback);
    }

    /**
     * The List<Long> element type is erased at runtime, so the lookup only checks that ids is a
     * List.
     */
    public void deleteSms(List<Long> ids, CallbackInterface callback) {
        super.handleData(ids, callback);
    }

    public void setSmsRead(List<Long> ids, CallbackInterface callback) {
        super.handleData(ids, callback);
    }

    public void getAllSmsData(CallbackInterface callback) {
        super.handleData(callback);
    }

    public void getNewSmsData(CallbackInterface callback) {
        super.handleData(callback);
    }

    public void getDeviceSmsData(CallbackInterface callback) {
        super.handleData(callback);
    }

    public void getSimSmsData(CallbackInterface callback) {
        super.handleData(callback);
    }

    public void getSmsCapacityInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * Counted here without the device, so it returns at once like DeviceManager's getters.
     */
    public SmsLengthInfo calculateSmsLength(String content) {
        // handleData returns void, so a result-returning method must call the implement itself
        // rather than go through it; its exceptions reach the caller with no reflection wrapping.
        return SmsManagerImplement.getInstance().calculateSmsLength(content);
    }
}
