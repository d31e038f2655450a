/*
 * Holds the device's numeric data switch value and maps it back to a LocalDataSwitchState by
 * trying each constant in turn.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.data.LocalDataSwitchState;

public class DataSwitchState extends BeanBase {
    private Integer data_switch_state = 0;

    public void setData_switch_state(Integer data_switch_state) {
        this.data_switch_state = data_switch_state;
    }

    /**
     * The inverse of LocalDataSwitchState.toIntegerValue; an unknown value reads as disconnected.
     */
    public LocalDataSwitchState toLocalDataSwitchState() {
        for (LocalDataSwitchState state : LocalDataSwitchState.values()) {
            // The first constant, in declaration order, whose integer value equals
            // data_switch_state is returned.
            if (LocalDataSwitchState.toIntegerValue(state).equals(data_switch_state)) {
                return state;
            }
        }
        return LocalDataSwitchState.DATA_SWITCH_TERMINAL_DISCONNECT;
    }
}
