/*
 * Read-only pair of SSID and link state; a default instance has an empty SSID and the disconnect
 * state.
 */
package com.talletia.ztelink.bean.internetwifi;

/**
 * The network the station link is on, and the link state.
 */
public class InternetWifiConnectionInfo {
    private String connectedSsid = "";
    private InternetWifiConnectStatus connectedStatus = InternetWifiConnectStatus.disconnect;

    public InternetWifiConnectionInfo() {
    }

    /**
     * Both values are stored as given with no null check, so a null reaches the getters.
     */
    public InternetWifiConnectionInfo(String connectedSsid, InternetWifiConnectStatus connectedStatus) {
        this.connectedSsid = connectedSsid;
        this.connectedStatus = connectedStatus;
    }

    public String getConnectedSsid() {
        return connectedSsid;
    }

    public InternetWifiConnectStatus getConnectedStatus() {
        return connectedStatus;
    }
}
