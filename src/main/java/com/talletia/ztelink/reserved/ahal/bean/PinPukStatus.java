/*
 * Holds PIN and PUK retry numbers, PIN status and the modem main state. The numeric getters return
 * -1 in place of unset values. The PUK getter also checks the modem state, so the order of setter
 * calls does not change what it returns.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.device.data.ModemStatusCode;

public class PinPukStatus extends BeanBase{


    private Integer pinnumber;
    private Integer pin_status;
    private Integer puknumber;
    /**
     * Starts as modem_undetected rather than null, so getPuknumber can compare it before the
     * setter runs.
     */
    private ModemStatusCode modem_main_state=ModemStatusCode.modem_undetected;

    public Integer getPinnumber() {
        return pinnumber == null ? -1 : pinnumber;
    }

    public void setPinnumber(Integer pinnumber) {
        this.pinnumber = pinnumber;
    }

    public Integer getPin_status() {
        return pin_status == null ? -1 : pin_status;
    }

    public void setPin_status(Integer pin_status) {
        this.pin_status = pin_status;
    }

    /**
     * Returns -1 whenever the modem state is modem_sim_undetected, whatever puknumber holds.
     * Otherwise it returns the stored value, or -1 if that is null.
     */
    public Integer getPuknumber() {
        if (modem_main_state == ModemStatusCode.modem_sim_undetected) {
            return -1;
        } else {
            return puknumber == null ? -1 : puknumber;
        }

    }

    public void setPuknumber(Integer puknumber) {
        this.puknumber = puknumber;
    }

    public ModemStatusCode getModem_main_state() {
        return modem_main_state;
    }

    /**
     * Converts the string through ModemStatusCode.fromStringValue, which replaces the
     * modem_undetected default.
     */
    public void setModem_main_state(String modem_main_state) {
        this.modem_main_state = ModemStatusCode.fromStringValue(modem_main_state);
    }

}
