package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Answer to queryAutoOptimizeWiFiChannelStatus: {"SwitchOption":"1"} when automatic channel
 * optimisation is on.
 */
public class OptimizeChannelAutoStatus extends BeanBase {
    private Integer SwitchOption = 0;

    public void setSwitchOption(Integer switchOption) {
        SwitchOption = switchOption;
    }

    public boolean isEnable() {
        return SwitchOption == 1;
    }
}
