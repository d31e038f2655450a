package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.sms.SmsCapacityInfo;

/**
 * How many messages the device memory holds at most, and how many it holds now.
 */
public class SmsCapacity extends BeanBase {
    private int sms_device_max = 0;
    private int sms_device_num = 0;

    public void setSms_device_max(Integer sms_device_max) {
        this.sms_device_max = sms_device_max;
    }

    public void setSms_device_num(Integer sms_device_num) {
        this.sms_device_num = sms_device_num;
    }

    public SmsCapacityInfo toSmsCapacityInfo() {
        return new SmsCapacityInfo(sms_device_max, sms_device_num);
    }
}
