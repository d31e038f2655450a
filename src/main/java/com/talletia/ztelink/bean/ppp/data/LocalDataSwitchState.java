package com.talletia.ztelink.bean.ppp.data;

/**
 * The device-side mobile data switch (data_switch_state: 1 off, 2 on).
 */
public enum LocalDataSwitchState {
    DATA_SWITCH_TERMINAL_DISCONNECT,
    DATA_SWITCH_TERMINAL_CONNECT;

    public static Integer toIntegerValue(LocalDataSwitchState state) {
        return state == DATA_SWITCH_TERMINAL_CONNECT ? 2 : 1;
    }
}
