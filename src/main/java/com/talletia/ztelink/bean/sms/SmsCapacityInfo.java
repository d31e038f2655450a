package com.talletia.ztelink.bean.sms;

/**
 * How many messages the device can store, and how many it holds.
 */
public class SmsCapacityInfo {
    private int deviceSmsMax;
    private int deviceSmsTotal;

    public SmsCapacityInfo(int deviceSmsMax, int deviceSmsTotal) {
        this.deviceSmsMax = deviceSmsMax;
        this.deviceSmsTotal = deviceSmsTotal;
    }

    public int getDeviceSmsMax() {
        return deviceSmsMax;
    }

    public int getDeviceSmsTotal() {
        return deviceSmsTotal;
    }
}
