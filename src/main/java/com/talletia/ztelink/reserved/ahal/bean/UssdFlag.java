package com.talletia.ztelink.reserved.ahal.bean;

/**
 * State of the device's USSD session: 0 no session (what a cancel leaves), 15 waiting for the
 * network, 16 an answer is ready. Other values are failures, e.g. 1 no network service, 4 network
 * timeout.
 */
public class UssdFlag extends BeanBase {
    private int ussd_write_flag = 0;

    public int getUssd_write_flag() {
        return ussd_write_flag;
    }

    public void setUssd_write_flag(Integer ussd_write_flag) {
        this.ussd_write_flag = ussd_write_flag;
    }

    public boolean isUssdOperating() {
        return ussd_write_flag == 15;
    }

    public boolean isUssdOk() {
        return ussd_write_flag == 16;
    }

    public boolean isUssdCancelOk() {
        return ussd_write_flag == 0;
    }
}
