package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Login nonce the device hands out before a login of the LD kind.
 */
public class LD extends BeanBase {
    private String LD = "";

    public String getLD() {
        return LD;
    }

    public void setLD(String LD) {
        this.LD = LD;
    }
}
