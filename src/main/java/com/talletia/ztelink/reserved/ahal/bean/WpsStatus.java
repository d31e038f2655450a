package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Answer to queryWpsStatus: {"WpsStatus":"1"} while a WPS session runs, "0" otherwise.
 */
public class WpsStatus extends BeanBase {
    private Integer WpsStatus = 0;

    public void setWpsStatus(Integer wpsStatus) {
        WpsStatus = wpsStatus;
    }

    public boolean isWpsDoing() {
        return WpsStatus == 1;
    }
}
