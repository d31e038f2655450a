/*
 * Wraps a switch status and reduces it to a boolean for the roaming data setting.
 */
package com.talletia.ztelink.bean.ppp;

import com.talletia.ztelink.bean.extra.data.SwitchStatus;

/**
 * Whether mobile data may be used while roaming.
 */
public class DataRoamSwitchStatus {
    private SwitchStatus switchStatus;

    public DataRoamSwitchStatus(SwitchStatus switchStatus) {
        this.switchStatus = switchStatus;
    }

    /**
     * Any status other than SWITCH_ON, including null, reads as off.
     */
    public boolean isDataRoamSwitchOn() {
        return switchStatus == SwitchStatus.SWITCH_ON;
    }
}
