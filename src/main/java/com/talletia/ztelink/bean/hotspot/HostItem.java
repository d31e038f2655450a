package com.talletia.ztelink.bean.hotspot;

/**
 * A client host named by its MAC address, with an optional host name.
 */
public class HostItem {
    private String mac = "";
    private String hostname = "";

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
}
