package com.talletia.ztelink.bean.ppp;

/**
 * APN version of the device; "1" means an APN may change while connected.
 */
public class APNVer {
    private String apnVersion;

    public APNVer(String apnVersion) {
        this.apnVersion = apnVersion;
    }

    public String getApnVersion() {
        return apnVersion;
    }
}
