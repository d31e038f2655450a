package com.talletia.ztelink.bean.ussd;

/**
 * A USSD answer and whether the network accepts a reply to it.
 */
public class UssdDataInfo {
    private String data = "";
    private boolean enabled = false;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
