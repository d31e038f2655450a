/*
 * Holds the device's battery_enable value, 0 until set, and returns it unboxed as an int.
 */
package com.talletia.ztelink.reserved.ahal.bean;

public class BatteryStateSetting extends BeanBase {
    private Integer battery_enable = 0;

    public int getBattery_enable() {
        return battery_enable;
    }

    public void setBattery_enable(Integer battery_enable) {
        this.battery_enable = battery_enable;
    }
}
