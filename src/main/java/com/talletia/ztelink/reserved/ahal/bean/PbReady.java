/*
 * Holds pbm_init_flag and the modem main state. The getter supplies a fixed value when the flag is
 * unset, and the state is converted from text when set.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.device.data.ModemStatusCode;

public class PbReady extends BeanBase{


    private Integer pbm_init_flag;
    private ModemStatusCode modem_main_state;


    /**
     * Returns 6 both before any setter call and after setting null, so callers never get null from
     * this getter.
     */
    public Integer getPbm_init_flag() {
        if (pbm_init_flag == null) {
            return 6;
        } else {
            return pbm_init_flag;
        }
    }

    public void setPbm_init_flag(Integer pbm_init_flag) {
        this.pbm_init_flag = pbm_init_flag;
    }

    public ModemStatusCode getModem_main_state() {
        return modem_main_state;
    }

    /**
     * Converts the string through ModemStatusCode.fromStringValue. Before the first call the state
     * is null.
     */
    public void setModem_main_state(String modem_main_state) {
        this.modem_main_state = ModemStatusCode.fromStringValue(modem_main_state);
    }
}
