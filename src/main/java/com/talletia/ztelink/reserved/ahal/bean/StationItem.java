/*
 * Represents one connected client as MAC, host name and IP strings, each empty until set; nothing
 * here converts them.
 */
package com.talletia.ztelink.reserved.ahal.bean;

/**
 * One entry of station_list.
 */
public class StationItem extends BeanBase {
    private String mac_addr = "";
    private String hostname = "";
    private String ip_addr = "";

    public String getMac_addr() {
        return mac_addr;
    }

    public void setMac_addr(String mac_addr) {
        this.mac_addr = mac_addr;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }
}
