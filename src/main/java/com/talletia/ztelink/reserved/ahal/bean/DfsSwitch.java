package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Answer to queryWiFiDfsSwitch: {"SwitchOption":"1"} when DFS is on, the key switchWiFiDfs sets.
 */
public class DfsSwitch extends BeanBase {
    private Integer SwitchOption = 0;

    public void setSwitchOption(Integer switchOption) {
        SwitchOption = switchOption;
    }

    public boolean isEnable() {
        return SwitchOption == 1;
    }
}
