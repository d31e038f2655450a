package com.talletia.ztelink.bean.sms;

/**
 * Size of a message text: the number of SMS parts and the characters left in the last part.
 */
public class SmsLengthInfo {
    private int smsCount;
    private int leftCount;

    public SmsLengthInfo(int smsCount, int leftCount) {
        this.smsCount = smsCount;
        this.leftCount = leftCount;
    }
}
