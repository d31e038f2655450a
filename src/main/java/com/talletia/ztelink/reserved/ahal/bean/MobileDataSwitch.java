/*
 * Turns the device's mobile_data_switch string into a SwitchStatus inside the setter, so the
 * getter returns the enum; it reads as off until set.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.extra.data.SwitchStatus;

public class MobileDataSwitch extends BeanBase {
    private SwitchStatus mobile_data_switch = SwitchStatus.SWITCH_OFF;

    public SwitchStatus getMobile_data_switch() {
        return mobile_data_switch;
    }

    public void setMobile_data_switch(String mobile_data_switch) {
        this.mobile_data_switch = SwitchStatus.fromStringValue(mobile_data_switch);
    }
}
