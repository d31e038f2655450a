package com.talletia.ztelink.reserved.ahal.bean;

/**
 * WPS state of older devices: WscModeOption is 1 while a WPS session runs.
 */
public class WpsStatus10 extends BeanBase {
    private Integer WscModeOption = 0;

    public void setWscModeOption(Integer wscModeOption) {
        WscModeOption = wscModeOption;
    }

    public boolean isWpsDoing() {
        return WscModeOption == 1;
    }
}
