/*
 * Holds the idle time before sleep. It is 0 until set, and the setter unboxes, so passing null
 * throws.
 */
package com.talletia.ztelink.reserved.ahal.bean;

public class SleepMode extends BeanBase {
    private int sysIdleTimeToSleep;

    public int getSysIdleTimeToSleep() {
        return sysIdleTimeToSleep;
    }

    public void setSysIdleTimeToSleep(Integer sysIdleTimeToSleep) {
        this.sysIdleTimeToSleep = sysIdleTimeToSleep;
    }
}
