package com.talletia.ztelink.reserved.ahal.bean;

public class SystimeMode extends BeanBase {
    private String systime_mode = "";

    public void setSystime_mode(String systime_mode) {
        this.systime_mode = systime_mode;
    }

    /**
     * True when the device takes its time from SNTP ("sntp"); "manual" gives false.
     */
    public boolean isSNTPAuto() {
        return "sntp".equalsIgnoreCase(systime_mode);
    }
}
